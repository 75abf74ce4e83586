package app.selection;

/**
 * Posted when an item of a selectable list was checked or unchecked.
 */
public final class ItemSelectEvent {
}
