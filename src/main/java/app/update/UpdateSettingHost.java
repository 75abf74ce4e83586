package app.update;

/**
 * The settings screen while it shows the update item; AppUpdater keeps it so update checks can
 * show or hide the item's badge.
 */
public interface UpdateSettingHost {
}
