/*
 * Notifications for a refresh and for changed data.
 */
package ui.dialog;

public interface ThemeListener {

    void onRefresh();

    void onDataChanged(Object data);
}
