/*
 * Receives the packed colour on every thumb move of a picker.
 */
package colorlistener;

/**
 * Told each time the user moves a colour picker's thumbs.
 */
public interface ColorChangeListener {

    void onColorChanged(int color);
}
