/*
 * Holds one child per folder level, each a path_text view whose tag holds the full path.
 * getLastPathName reads the tag of the last child. onClick trims the children after the tapped
 * one, updates atRoot and hands the tapped path to the listener. A segment acts on taps only once
 * its tag holds a path and this view is its click listener; getTextView sets neither.
 */
package com.prisario.ringtone.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import audio.dj.mixer.music.mixer.R;

/**
 * Breadcrumb bar of the folder browser: one text segment per folder level, each tagged with its
 * path. Tapping a segment drops the segments after it and asks the listener to open that path.
 * atRoot is true while the bar stands for the list of storage roots.
 */
public class FolderPathPathView extends LinearLayout implements View.OnClickListener {

    /**
     * Opens the folder of a tapped segment.
     */
    public interface FolderPathListener {
        void onPathSelected(String path);
    }

    public boolean atRoot = true;
    public FolderPathListener listener;

    public FolderPathPathView(Context context) {
        this(context, null);
    }

    public FolderPathPathView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    public void setListener(FolderPathListener listener) {
        this.listener = listener;
    }

    /**
     * The path of the last segment, or null when there is none.
     */
    public String getLastPathName() {
        int count = getChildCount();
        if (count == 0) {
            return null;
        }
        // findViewById also matches the view's own id, so a segment may be the text view itself or
        // a container holding it.
        View text = getChildAt(count - 1).findViewById(R.id.path_text);
        Object tag = text != null ? text.getTag() : null;
        // A last segment without a String tag gives null, the same as an empty bar.
        return tag instanceof String ? (String) tag : null;
    }

    /**
     * A new segment view; its text view has the id path_text (here it is the segment itself).
     */
    public View getTextView() {
        TextView text = new TextView(getContext());
        text.setId(R.id.path_text);
        text.setSingleLine(true);
        text.setGravity(Gravity.CENTER_VERTICAL);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
        text.setPadding(padding, padding, padding, padding);
        return text;
    }

    /**
     * Marks whether going back now leaves the bar at the storage roots.
     */
    public void setBackState(boolean atRoot) {
        this.atRoot = atRoot;
    }

    @Override
    public void onClick(View v) {
        // A view that is not a child, which gives index -1, is ignored.
        int index = indexOfChild(v);
        if (index < 0) {
            return;
        }
        Object tag = v.findViewById(R.id.path_text) != null ? v.findViewById(R.id.path_text).getTag() : v.getTag();
        // Example: with four segments, tapping index 1 removes indices 3 and 2 and leaves two, so
        // atRoot becomes false. Tapping index 0 leaves one and sets atRoot to true.
        while (getChildCount() > index + 1) {
            removeViewAt(getChildCount() - 1);
        }
        setBackState(getChildCount() <= 1);
        // The listener runs after the trim, so getLastPathName inside it already returns the
        // tapped path.
        if (listener != null && tag instanceof String) {
            listener.onPathSelected((String) tag);
        }
    }
}
