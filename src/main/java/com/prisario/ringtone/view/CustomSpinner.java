/*
 * Keeps a string array and a selected index in step with the text it shows. A tap builds a fresh
 * modal ListPopupWindow anchored to the view. onItemClick updates the selection, closes the popup
 * and forwards the pick.
 */
package com.prisario.ringtone.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.ListPopupWindow;

/**
 * A text field that shows the selected entry and, when tapped, drops down the list of entries.
 * Picking one selects it and reports it to the item click listener with this view as the clicked
 * view, so the listener can tell several spinners apart by id.
 */
public class CustomSpinner extends AppCompatTextView implements View.OnClickListener, AdapterView.OnItemClickListener {
    public String[] entries = new String[0];
    /**
     * -1 means nothing is selected and always goes with empty text; setEntries picks 0 whenever
     * the array is not empty.
     */
    public int selection = -1;
    public AdapterView.OnItemClickListener itemClickListener;
    public ListPopupWindow popup;

    public CustomSpinner(Context context) {
        this(context, null);
    }

    public CustomSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    public void setEntries(String[] entries) {
        // A null array becomes empty, which gives selection -1 and blank text.
        this.entries = entries != null ? entries : new String[0];
        setSelection(this.entries.length > 0 ? 0 : -1);
    }

    /**
     * Shows the entry at position; it does not call the listener.
     */
    public void setSelection(int position) {
        // A position out of range, such as 5 with three entries, clears the selection instead of
        // throwing.
        if (position >= 0 && position < entries.length) {
            selection = position;
            setText(entries[position]);
        } else {
            selection = -1;
            setText("");
        }
    }

    public int getSelection() {
        return selection;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        itemClickListener = listener;
    }

    @Override
    public void onClick(View v) {
        // With no entries a tap opens nothing.
        if (entries.length == 0) {
            return;
        }
        // A new popup is built on every tap, each with its own adapter over the current entries.
        popup = new ListPopupWindow(getContext());
        popup.setAnchorView(this);
        popup.setModal(true);
        popup.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, entries));
        popup.setOnItemClickListener(this);
        popup.show();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The selection is set before the listener runs, so getSelection already returns the
        // picked position inside it.
        setSelection(position);
        if (popup != null) {
            popup.dismiss();
            popup = null;
        }
        if (itemClickListener != null) {
            itemClickListener.onItemClick(parent, this, position, id);
        }
    }
}
