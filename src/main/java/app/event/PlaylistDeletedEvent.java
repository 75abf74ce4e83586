package app.event;

/**
 * Posted when a playlist was deleted.
 */
public final class PlaylistDeletedEvent extends PlaylistEvent {
}
