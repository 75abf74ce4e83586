package app.event;

/**
 * Posted when the selected items of the search list change.
 */
public final class SelectEvent {
}
