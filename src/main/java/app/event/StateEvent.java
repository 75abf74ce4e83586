package app.event;

/**
 * Posted when the display state (sort, theme) of the library lists changes.
 */
public final class StateEvent {
}
