package app.event;

/**
 * Posted through PlaylistManager.broadcastUpdate when the library lists must be reloaded.
 */
public final class RefreshEvent {
}
