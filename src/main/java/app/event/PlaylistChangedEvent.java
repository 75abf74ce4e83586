package app.event;

/**
 * Posted when a playlist was created, renamed or its items changed.
 */
public final class PlaylistChangedEvent extends PlaylistEvent {
}
