package app.event;

/**
 * Posted when the multi-selection of a library list changes.
 */
public final class SelectionChangedEvent {
}
