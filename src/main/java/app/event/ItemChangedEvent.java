package app.event;

/**
 * Broadcast when a deck's player switches to another track.
 */
public final class ItemChangedEvent {
}
