package event;

/**
 * Broadcast when lesson results were saved, so lesson lists reload their scores.
 */
public final class DataChangedEvent {
}
