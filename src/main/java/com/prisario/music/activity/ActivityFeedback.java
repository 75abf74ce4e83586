/*
 * Builds a feedback form with a tag picker, a free-text input, a horizontal attachment list and a
 * submit button, and styles its tagged views through handleTag once ViewTagTraverser walks the
 * tree at the end of initViews. initViews runs on every layout rebuild. It rebinds the view fields
 * each time but creates feedbackConfig and attachmentAdapter only while they are null, so
 * onOrientationChanged can switch layouts without losing selected tags or attachments. The submit
 * button starts disabled, and inputWatcher enables it once the text holds at least five
 * non-whitespace characters. A returned attachment result is handed to a task on the IO pool
 * together with feedbackConfig and pickCallback.
 */
package com.prisario.music.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.ImageViewCompat;
import androidx.core.widget.TextViewCompat;
import androidx.core.widget.TintableCompoundDrawablesView;
import androidx.emoji2.text.g_2;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.j_2;

import audio.dj.mixer.music.mixer.R;

import com.prisario.mix.base.BaseDJMusicActivity;
import app.init.AppConfig;

import java.util.HashMap;
import java.util.LinkedList;

import adtest.ClickDispatcher;
import attachment.AttachmentAdapter;
import data.Tuple;
import dialog.FeedbackDialog;
import app.threads.ExecutorPools;
import app.viewtag.TagHandler;
import app.viewtag.ViewTagTraverser;
import feedback.FeedbackConfig;
import listener.ClickHandler;
import outline.OutlineProviders;
import tag.TagClickListener;
import tag.TagSelector;
import task.TaskQueue;
import utils.Callbacks;
import app.headset.util.DensityUtils;
import util.DrawableFactory;
import app.headset.util.EditTextUtils;
import utils.ListUtils;
import app.headset.util.SelectorUtils;
import app.headset.util.StatusBarUtils;

/**
 * Feedback screen. It styles its own skin tags through handleTag and keeps feedbackConfig and
 * attachmentAdapter across view rebuilds, so selected tags and attachments survive a rotation.
 */
public class ActivityFeedback extends BaseDJMusicActivity implements TagHandler {

    /**
     * Created on the first initViews call and reused afterwards. TagSelector reads its
     * selectedTags, and pickCallback appends attachment Uris to it, so it is the one store of the
     * user's choices across rebuilds.
     */
    public FeedbackConfig feedbackConfig;
    /**
     * The view fields here are reassigned on every initViews call, so after a rebuild they point
     * at the views of the newly inflated layout.
     */
    public RecyclerView attachmentRecycler;
    /**
     * Created once, like feedbackConfig, and re-attached to each new RecyclerView.
     */
    public AttachmentAdapter attachmentAdapter;
    public EditText contentInput;
    public TextView submitButton;

    /**
     * Sets requestLandscape first because getLayoutId reads it during the rebuild. It detaches the
     * shared adapter from the outgoing RecyclerView before initViews attaches it to the new one.
     * The typed text is captured beforehand and restored afterwards because the new EditText is
     * inflated empty.
     */
    public final void onOrientationChanged(boolean landscape) {
        requestLandscape = landscape;
        attachmentRecycler.setAdapter(null);
        Editable text = contentInput.getText();
        recreateContentView(new Bundle());
        // The watcher was already added to the new EditText in initViews, so this setText re-runs
        // the five-character check and restores the submit button's enabled state.
        contentInput.setText(text);
    }

    /**
     * Builds the content again from the layout of the current orientation, keeping config and
     * adapter.
     */
    public final void recreateContentView(Bundle savedInstanceState) {
        // Inflates with no parent, and the result replaces the whole content view. The inherited
        // rootView is updated before initViews looks up children in it.
        rootView = getLayoutInflater().inflate(getLayoutId(), null);
        setContentView(rootView);
        initViews(rootView, savedInstanceState);
    }

    /**
     * Returns true when the tag matches one of the names handled below and the view has been
     * styled, and false for any other tag. Each branch casts the view to the type its tag implies,
     * so a tag placed on a view of another type throws a ClassCastException.
     */
    @Override
    public final boolean handleTag(View view, j_2 skin, Object tag) {
        if ("tagItemText".equals(tag)) {
            final int itemTextColor = skin.l();
            TextView textView = (TextView) view;
            // -1 is the int value of opaque white (0xFFFFFFFF), passed as the second color of the
            // selected-state list.
            textView.setTextColor(SelectorUtils.createSelectedColorStateList(itemTextColor, -1));

            Context context = view.getContext();
            int heightDp = DensityUtils.dp2px(context, 48.0f);

            // Both fills are translucent overlays picked by skin.t(). In ARGB the alpha byte 0x0D
            // is 13 of 255 (about 5%), 0x1A is about 10% and 0x33 is about 20%, so black overlays
            // are used when skin.t() is true and white ones otherwise.
            int normalColor = skin.t()
                    ? 0x0D000000
                    : 0x0DFFFFFF;

            int selectedColor = skin.t()
                    ? 0x1A000000
                    : 0x33FFFFFF;

            int strokeColor = skin.getThemeColor();

            StateListDrawable stateDrawable = SelectorUtils.createSelector(
                    DrawableFactory.createRoundRipple(heightDp, normalColor, selectedColor),
                    DrawableFactory.createRoundRipple(heightDp, strokeColor, 0x33FFFFFF)
            );

            view.setBackground(stateDrawable);
            return true;

        } else if ("editBackground".equals(tag)) {
            int bgRadiusDp = DensityUtils.dp2px(view.getContext(), 10.0f);
            GradientDrawable bgDrawable = DrawableFactory.createRoundRect(bgRadiusDp,
                    skin.t() ? 0x08000000 : 0x0DFFFFFF);
            view.setBackground(bgDrawable);
            return true;

        } else if ("inputEdit".equals(tag)) {
            EditTextUtils.setColors((EditText) view, skin.l(), skin.getThemeColor());
            return true;

        } else if ("tagDisplay".equals(tag)) {
            ((TextView) view).setTextColor(skin.getThemeColor());
            return true;

        } else if ("toolbar".equals(tag)) {
            Toolbar toolbar = (Toolbar) view;

            Menu menu = toolbar.getMenu();
            if (menu != null) {
                int count = menu.size();
                for (int i = 0; i < count; ++i) {
                    MenuItem item = menu.getItem(i);
                    Drawable icon = item.getIcon();
                    if (icon != null) {
                        Drawable wrapped = icon.mutate(); // 必须mutate，否则一个改变，全部改变
                        // mutate() may return the same instance, so the icon is set again only
                        // when a new drawable came back.
                        if (icon != wrapped) {
                            item.setIcon(wrapped);
                        }
                    }
                }
            }

            // 遍历toolBar下的View
            LinkedList<ViewGroup> viewGroups = new LinkedList<>();
            viewGroups.add(toolbar);

            // The list works as a queue, so the toolbar subtree is walked breadth-first. A child
            // tagged "ignore" is skipped before it is queued, which also leaves its whole subtree
            // unvisited.
            while (!viewGroups.isEmpty()) {
                ViewGroup parent = viewGroups.removeFirst();
                for (int i = 0; i < parent.getChildCount(); i++) {
                    View child = parent.getChildAt(i);
                    Object tagViewTag = child.getTag();
                    if ("ignore".equals(tagViewTag)) continue;

                    if (child instanceof ViewGroup) viewGroups.add((ViewGroup) child);

                    // A child group has already been queued, so its descendants are visited even
                    // when the group has its own tag. Tagged children go to the provider's
                    // handler, which need not be this activity, and untagged ones get the default
                    // styling below.
                    if (tagViewTag != null) {
                        if (ViewTagTraverser.getInstance().provider.getTagHandler() != null) ViewTagTraverser.getInstance().provider.getTagHandler().handleTag(child, skin, tagViewTag);
                    } else {
                        if (child instanceof ImageView) {
                            child.setBackground(DrawableFactory.createIconRipple(0, skin.n()));
                            ImageViewCompat.setImageTintList((ImageView) child, ColorStateList.valueOf(skin.l()));

                        } else if (child instanceof TextView) {
                            TextView textView = (TextView) child;

                            // A clickable text view gets the icon-style ripple when its text is
                            // empty and the text-style ripple otherwise.
                            if (child.isClickable()) {
                                if (TextUtils.isEmpty(textView.getText())) {
                                    child.setBackground(DrawableFactory.createIconRipple(0, skin.n()));
                                } else {
                                    child.setBackground(DrawableFactory.createTextRipple(0, skin.n()));
                                }
                            }

                            // Only children with a non-zero id get the text color and compound
                            // drawable tint.
                            if (child.getId() != 0) {
                                ColorStateList colorList = ColorStateList.valueOf(skin.l());
                                textView.setTextColor(skin.l());

                                // On API 24 and up the tint goes through TextViewCompat. Below that,
                                // only views implementing TintableCompoundDrawablesView get tinted.
                                if (Build.VERSION.SDK_INT >= 24) {
                                    TextViewCompat.setCompoundDrawableTintList(textView, colorList);
                                } else {
                                    if (textView instanceof TintableCompoundDrawablesView)
                                        ((TintableCompoundDrawablesView) textView).setSupportCompoundDrawablesTintList(colorList);
                                }
                            }
                        }
                    }
                }
            }
            return true;

        } else if ("buttonConfirm".equals(tag)) {
            // The enabled background is a theme-colored ripple. The disabled background is the
            // same color at alpha 128 of 255 (about 50%) with no ripple.
            final int textColor = skin.getThemeColor();

            RippleDrawable selectedTextThemeColor = DrawableFactory.createRoundRipple(
                    1E3F, textColor, 0x33FFFFFF);

            GradientDrawable shapeChildDrawable = DrawableFactory.createRoundRect(
                    1E3F, androidx.core.graphics.ColorUtils.setAlphaComponent(textColor, 128));

            StateListDrawable stateDrawable = new StateListDrawable();
            // A StateListDrawable uses the first entry whose state set matches, so the entries are
            // tried in the order they are added here.
            stateDrawable.addState(SelectorUtils.STATE_DISABLED, shapeChildDrawable);
            stateDrawable.addState(SelectorUtils.STATE_ENABLED, selectedTextThemeColor);

            stateDrawable.setState(SelectorUtils.STATE_ENABLED);

            view.setBackground(stateDrawable);

            ((TextView) view).setTextColor(
                    SelectorUtils.createColorStateList(0xFFFFFFFF, 0x80FFFFFF));
            return true;

        } else if ("itemTextColor".equals(tag)) {
            // A text view gets the text color. An image view gets the tint, plus a ripple only if
            // it already has a click listener. Any other view gets the color as a flat background.
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(skin.l());

            } else if (view instanceof ImageView) {
                ImageViewCompat.setImageTintList(
                        (ImageView) view, ColorStateList.valueOf(skin.l()));

                boolean hasOnClick = view.hasOnClickListeners();
                if (hasOnClick) {
                    view.setBackground(DrawableFactory.createIconRipple(0, skin.n()));
                }
            } else {
                view.setBackgroundColor(skin.l());
            }
            return true;
        }
        return false;
    }

    /**
     * Casts the result to a Uri, appends it to the shared attachment list, resets the adapter to
     * that list and scrolls to the last position. For example, if the adapter then holds 3 items
     * it scrolls to position 2.
     */
    public final Callbacks.ResultCallback pickCallback = new Callbacks.ResultCallback() {
        @Override
        public final void onResult(Object value) {
            Uri uri = (Uri) value;
            feedbackConfig.attachments.add(uri);
            attachmentAdapter.setItems(feedbackConfig.attachments);
            attachmentRecycler.scrollToPosition(ListUtils.size(attachmentAdapter.items) - 1);
        }
    };

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {

        // For request code 12309, the result is used only when resultCode is -1, Android's
        // RESULT_OK. The intent, config and pickCallback then go to a task on the IO pool, so that
        // work stays off the main thread. Any other result code for 12309 is dropped and is not
        // passed to super.
        final FeedbackConfig config = feedbackConfig;
        if (requestCode == 12309) {
            if (resultCode == -1) {
                Callbacks.ResultCallback callback = pickCallback;
                ExecutorPools.getIoPool().execute(new g_2(
                        config, 1, data, callback));
            }

        } else {
            if (requestCode == 12310) {
                // runOnUiThread runs the task at once when called on the main thread and posts it
                // otherwise. The dialog is shown with a null fragment tag.
                runOnUiThread(new TaskQueue.NamedTask("showFeedbackDialog") {
                    @Override
                    public void run() {
                        new FeedbackDialog().show(getSupportFragmentManager(), null);
                    }
                });
            } else {
                super.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    public final TextWatcher inputWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Counts only non-whitespace characters, and a null sequence counts as 0. For example,
            // "ab c  de" counts 5 and enables the button, while "  abc " counts 3 and disables it.
            int length;
            if (s == null) {
                length = 0;
            } else {
                int nonBlankCount = 0;
                for (int j = 0; j < s.length(); ++j) {
                    if (!(Character.isWhitespace(s.charAt(j)))) ++nonBlankCount;
                }
                length = nonBlankCount;
            }

            submitButton.setEnabled(length >= 5);
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Assigned as the adapter's listener when the adapter is first created in initViews.
     */
    public final Object attachListener = new Object() {
    };

    @Override
    public final int getLayoutId() {
        // requestLandscape is set by onOrientationChanged before recreateContentView asks for the
        // layout.
        if (requestLandscape) {
            return R.layout.activity_feedback_land;
        }
        return R.layout.activity_feedback;
    }

    @Override
    public final void initViews(View rootView, Bundle savedInstanceState) {
        StatusBarUtils.adjustViewHeight(rootView.findViewById(R.id.status_bar_space));

        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setTitle(R.string.feedback);
        toolbar.setNavigationOnClickListener(new ClickDispatcher(this, 7));

        View headerView = rootView.findViewById(R.id.feedback_banner);
        int radiusDp = DensityUtils.dp2px(this, 10.0f);

        // Clipping to the rounded outline keeps the banner's content inside the 10dp corners, not
        // just its background.
        headerView.setClipToOutline(true);
        headerView.setOutlineProvider(new OutlineProviders.RoundRect(radiusDp));

        // Built only on the first call, so later rebuilds keep the existing selected tags and
        // attachments.
        if (feedbackConfig == null) {
            FeedbackConfig config = new FeedbackConfig(this);
            config.appName = getString(R.string.app_name);
            config.versionName = "2.6.9";
            config.fileProviderName = getString(R.string.file_provider_name);
            config.email = AppConfig.getEmailAddress();
            feedbackConfig = config;
        }

        TagSelector tagHelper = new TagSelector(feedbackConfig,
                rootView.findViewById(R.id.feedback_tags),
                rootView.findViewById(R.id.feedback_flex_selected_tags));

        // Each tag label is registered in tagViews under its text. Its selected state is restored
        // from config.selectedTags, it gets a click listener, and selectTag runs for the labels
        // already selected. Two labels with the same text share one map key, so the later view
        // replaces the earlier entry.
        for (int index = 0; index < tagHelper.tagContainer.getChildCount(); index++) {
            TextView textView = (TextView) tagHelper.tagContainer.getChildAt(index);
            String selectedValue = textView.getText().toString();

            HashMap map = tagHelper.tagViews;
            Object[] entries = new Object[]{textView, null};
            Tuple holder = new Tuple(2);
            for (int slot = 0; slot < 2; ++slot) {
                Object element = entries[slot];
                holder.values[slot] = element;
            }
            map.put(selectedValue, holder);

            boolean selected = tagHelper.config.selectedTags.contains(selectedValue);
            textView.setSelected(selected);

            textView.setOnClickListener(new TagClickListener(tagHelper, textView, selectedValue));
            if (textView.isSelected()) {
                tagHelper.selectTag(selectedValue);
            }
        }

        submitButton = (TextView) rootView.findViewById(R.id.feedback_submit);
        // Starts disabled, and the watcher added below flips it once enough text is present.
        submitButton.setEnabled(false);
        submitButton.setOnClickListener(new ClickHandler(this, 13));

        contentInput = (EditText) rootView.findViewById(R.id.feedback_input);
        // The listener is added to the freshly inflated EditText. The previous EditText is
        // discarded along with its listener, so the watcher is not stacked on one view.
        contentInput.addTextChangedListener(inputWatcher);

        attachmentRecycler = (RecyclerView) rootView.findViewById(R.id.feedback_attachment_recycler);
        attachmentRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        if (attachmentAdapter == null) {
            attachmentAdapter = new AttachmentAdapter(getLayoutInflater());
            attachmentAdapter.setItems(null);
            attachmentAdapter.listener = attachListener;
        }

        attachmentRecycler.setAdapter(attachmentAdapter);
        ViewTagTraverser manager = ViewTagTraverser.getInstance();
        // Runs last so that every view, adapter and listener is in place before the traverser
        // calls handleTag on the tagged views.
        manager.traverseTags(rootView, manager.getProvider(), this);
    }
}
