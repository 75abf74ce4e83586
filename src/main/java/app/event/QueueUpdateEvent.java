package app.event;

/**
 * Posted when a deck's play queue gained or lost items.
 */
public final class QueueUpdateEvent {
}
