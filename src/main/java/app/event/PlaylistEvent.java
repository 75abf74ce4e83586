package app.event;

/**
 * Base of the events that tell a playlist was created, renamed or deleted.
 */
public class PlaylistEvent {
}
