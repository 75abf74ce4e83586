/*
 * Maps an item to column names and ContentValues, with change and clear hooks.
 */
package app.headset.util;

import android.content.ContentValues;

public interface RecordBinder<T> {
    String[] toColumns(T item);

    void fillValues(ContentValues contentValues, T item);

    void onDataChanged(Object data);

    void clear();
}
