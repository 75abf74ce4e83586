/*
 * Search bar that filters the audio search list as the user types. The constructor inflates the
 * layout, caps input at 120 characters and registers this view as click, text and editor-action
 * listener. It then applies colours from the provider returned by ViewTagTraverser. Each text
 * change trims and lower-cases the query, passes it to the fragment's adapter, and switches the
 * fragment between list and empty state. The Done and Search keys hide the keyboard.
 */
package com.prisario.mix.view;

import app.util.AppUtils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;
import androidx.work.j_2;

import audio.dj.mixer.music.mixer.R;

import color.ColorMath;

import app.sampler.AudioSearchAdapter;
import app.fragment.AudioSearchFragment;
import ui.LoadingView;
import app.headset.util.DrawableUtils;
import app.headset.util.EditTextUtils;
import app.headset.util.KeyboardUtils;
import app.headset.util.ViewUtils;
import app.viewtag.ViewTagTraverser;

public class SearchView extends LinearLayout implements View.OnClickListener, TextWatcher, TextView.OnEditorActionListener {

    public final ImageView closeButton;
    public final EditText editText;
    /**
     * Must be an AudioSearchFragment, because onTextChanged and onEditorAction cast it to that
     * type.
     */
    public OnQueryTextListener queryListener;

    public SearchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.layout_search_view_detail, this, true);

        closeButton = findViewById(R.id.search_close_btn);
        editText = findViewById(R.id.search_src_text);
        EditTextUtils.limitLength(editText, 120);
        closeButton.setOnClickListener(this);
        editText.addTextChangedListener(this);
        editText.setOnEditorActionListener(this);

        int navigationHeight = 0;
        try {
            // The plate's right padding is looked up from the platform's navigation_bar_height
            // dimension. When it is missing, zero or the lookup throws, 40 pixels is used instead.
            int resId = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
            if (resId > 0) {
                navigationHeight = context.getResources().getDimensionPixelSize(resId);
            }
            navigationHeight = navigationHeight > 0 ? navigationHeight : 40;
        } catch (Exception e) {
            e.printStackTrace();
            navigationHeight = 40;
        }
        findViewById(R.id.search_plate).setPadding(0, 0, navigationHeight, 0);
        j_2 themeProvider = ViewTagTraverser.getInstance().getProvider();
        int textColor = themeProvider.r();
        editText.setTextColor(textColor);
        // The hint and plate styling branch on the boolean from v(). When it is false, the plate
        // background is tinted with the text colour at alpha 128.
        editText.setHintTextColor(themeProvider.v() ? 0x8a000000 : 0xb3ffffff);
        // Passes 77 of 255 as the alpha for the selection highlight colour.
        editText.setHighlightColor(ColorMath.withAlpha(themeProvider.o(), 77));
        View vBg = findViewById(R.id.search_plate);
        if (themeProvider.v()) {
            vBg.setBackground(null);
        } else {
            ViewUtils.tintBackground(ColorMath.withAlpha(textColor, 128), vBg);
        }
        ColorStateList colorStateList = ColorStateList.valueOf(themeProvider.r());
        ImageViewCompat.setImageTintList(closeButton, colorStateList);
        // The ripple colour is chosen from the same v() flag that picks the hint colour.
        closeButton.setBackground(DrawableUtils.createCircleRipple(AppUtils.colorForFlag(themeProvider.v())));
    }

    @Override
    public final void onClick(View v) {
        // Clearing the text fires onTextChanged with an empty query, which refilters the list and
        // hides this button.
        if (v == closeButton) {
            editText.setText("");
        }
    }

    public EditText getEditText() {
        return editText;
    }

    public void setOnQueryTextListener(OnQueryTextListener listener) {
        queryListener = listener;
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // Empty text is treated as "", so the visibility check below never sees null.
        if (charSequence == null)
            charSequence = "";
        if (queryListener != null) {
            String text = charSequence.toString();
            AudioSearchFragment searchFragment = (AudioSearchFragment) queryListener;
            AudioSearchAdapter adapter = searchFragment.searchAdapter;
            if (adapter != null) {
                // Matching uses the trimmed, lower-cased query, so "  Beat " and "beat" filter the
                // same way.
                adapter.applyFilter(text.trim().toLowerCase());
                int itemCount = adapter.getItemCount();
                LoadingView loadingView = searchFragment.emptyStateHelper;
                // The fragment's loading view shows the list when the filter leaves at least one
                // item, and the empty state otherwise.
                if (itemCount > 0) {
                    loadingView.showList();
                } else {
                    loadingView.showEmpty();
                }
            }
        }
        // INVISIBLE rather than GONE keeps the button's space, so the text field does not shift
        // when the button appears.
        closeButton.setVisibility(charSequence.length() > 0 ? View.VISIBLE : INVISIBLE);
    }

    @Override
    public final void afterTextChanged(Editable editable) {

    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the Done and Search IME actions are handled, and any other action passes through
        // untouched.
        if (actionId == EditorInfo.IME_ACTION_DONE
                || actionId == EditorInfo.IME_ACTION_SEARCH) {
            if (queryListener != null) {
                editText.getText().toString();
                AudioSearchFragment searchFragment = (AudioSearchFragment) queryListener;
                KeyboardUtils.hideKeyboard(searchFragment.searchView.getEditText(), searchFragment.activity);
            }
        }
        // Returning false leaves the event unconsumed, so the default editor action still runs
        // after the keyboard is hidden.
        return false;
    }

    public interface OnQueryTextListener {

    }
}
