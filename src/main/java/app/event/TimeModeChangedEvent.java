package app.event;

/**
 * Broadcast after the time display mode preference ("time_mode") changed; receivers read the new
 * mode from the preferences.
 */
public final class TimeModeChangedEvent {
}
