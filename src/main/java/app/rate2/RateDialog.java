/*
 * Shows a bottom-anchored rating dialog with stars, an emoji that reacts to the chosen star, rate
 * and later buttons and an optional gift entry. The constructor picks the gift and the
 * orientation, then buildContent inflates the matching layout, wires a StarRatingController back
 * to this dialog and colors every view that has an id for the theme. Orientation changes and
 * regained focus rebuild the content, which resets any star already picked. The static current
 * field follows the showing dialog, so dismissCurrent can close it from the buttons or from the
 * star controller.
 */
package app.rate2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import audio.dj.mixer.music.mixer.R;

import com.prisario.appwall.GiftEntity;
import com.lb.library.configuration.ConfigurationLinearLayout;

import java.util.LinkedList;

import adconfig.AdConfig;
import app.appwall.RateSelector;
import app.util.AppUtils;
import app.config.ConfigurationListener;
import gift.GiftManager;
import app.advert.prefs.AdvPreferences;
import app.headset.util.CompatUtils;
import app.headset.util.DensityUtils;
import app.headset.util.DisplayUtils;
import app.headset.util.DrawableUtils;
import app.headset.util.MainThread;
import app.headset.util.SelectorUtils;
import app.headset.util.ToastUtils;

public final class RateDialog extends Dialog implements DialogInterface.OnDismissListener,
        View.OnClickListener, StarRatingController.RatingListener, DialogInterface.OnShowListener, ConfigurationListener {
    /**
     * Set when shown, cleared on dismiss and by dismissCurrent, so a non-null value means this
     * dialog has not yet been dismissed.
     */
    public static RateDialog current;
    /** The dialog most recently made for the exit flow. */
    public static RateDialog instance;
    public final RateDialogHost host;
    public final Activity activity;
    public StarRatingController starRating;
    /**
     * Fixed for the dialog's life; each rebuild and each show() reapply colors and the window
     * background from it.
     */
    public final boolean darkTheme;
    /**
     * Orientation the current layout was built for, compared against new configurations to decide
     * whether buildContent must run again.
     */
    public boolean landscape;
    public final GiftEntity gift;
    public ImageView emojiView;
    public TextView rateButton;
    /**
     * Five emoji drawables indexed by star position 0 to 4, read directly by StarRatingController
     * when a star is tapped.
     */
    public final int[] emojiResIds;
    /**
     * Created by StarRatingController on the first tap and reused for later taps.
     */
    public ScaleAnimation emojiAnimation;
    public final boolean rateFlag;


    public RateDialog(Activity activity, com.google.android.datatransport.runtime.scheduling.jobscheduling.f host, boolean darkTheme, boolean isRate) {
        super(activity, R.style.AdvDialogTheme);
        this.emojiResIds = new int[]{R.drawable.adv_emoji_0, R.drawable.adv_emoji_1, R.drawable.adv_emoji_2, R.drawable.adv_emoji_3, R.drawable.adv_emoji_4};
        this.host = host;
        this.activity = activity;
        this.darkTheme = darkTheme;
        // A gift is offered only when the caller asks for the rate variant and the gift settings
        // are enabled; otherwise gift stays null and buildContent leaves the gift stub uninflated.
        boolean giftFlag = isRate && GiftManager.getInstance().settings.enabled;
        this.rateFlag = false;
        this.gift = giftFlag ? (GiftEntity) GiftManager.getInstance().giftList.select(new RateSelector()) : null;
        // Must be set before buildContent, which chooses the layout from it.
        this.landscape = DisplayUtils.isLandscape(activity.getResources().getConfiguration());
        this.buildContent(this.darkTheme);
        // Registering for show and dismiss keeps the static current field in step with whether
        // this dialog is on screen.
        this.setOnDismissListener(this);
        this.setOnShowListener(this);
    }

    /**
     * Closes whichever rate dialog is current; exceptions from dismiss are swallowed and the
     * finally block clears current either way, so a failed dismiss leaves no stale reference.
     */
    public static void dismissCurrent() {
        try {
            if (current != null) {
                current.dismiss();
            }
        } catch (Exception e) {
        } finally {
            current = null;
        }

    }


    public interface RateDialogHost {
        /** Told once the dialog is gone: whether the user rated, or chose later. */
        void onRateResult(boolean rated, boolean later);
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        // Orientation value 2 is Configuration.ORIENTATION_LANDSCAPE; only a real change rebuilds,
        // and a rebuild discards any star already picked.
        boolean landscape = newConfig.orientation == 2;
        if (this.landscape != landscape) {
            this.landscape = landscape;
            this.buildContent(this.darkTheme);
        }

    }

    /**
     * Styles one view by its id for the theme and leaves unmatched ids alone. The id parameter is
     * reused as a scratch integer in some branches, so every comparison against it must come
     * before it is overwritten.
     */
    public final void applyColors(View view, int id, boolean darkTheme) {
        int colorRes;
        if (id == R.id.adv_flag) {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(!darkTheme ? 436207616 : 452984831);
            id = DensityUtils.dpToPx(view.getContext(), 10.0F);
            float[] radii = new float[8];
            float radius;
            // GradientDrawable radii come in x,y pairs starting top-left and going clockwise, so
            // landscape rounds only the top-left corner and portrait only the top-right; at
            // density 2, 10 dp gives a 20 px radius.
            if (this.landscape) {
                radius = (float) id;
                radii[0] = radius;
                radii[1] = radius;
            } else {
                radius = (float) id;
                radii[2] = radius;
                radii[3] = radius;
            }

            drawable.setCornerRadii(radii);
            view.setBackground(drawable);
            id = darkTheme ? 1728053247 : -1;
            ((TextView) view).setTextColor(id);
        } else {
            TextView textView;
            if (id == R.id.adv_gift_title) {
                textView = (TextView) view;
                Context context = view.getContext();
                colorRes = !darkTheme ? R.color.rate_dialog_title_b : R.color.rate_dialog_title_w;
                textView.setTextColor(CompatUtils.getColor2(context, colorRes));
            } else if (id == R.id.adv_gift_des) {
                textView = (TextView) view;
                Context context = view.getContext();
                colorRes = !darkTheme ? R.color.rate_dialog_message_b : R.color.rate_dialog_message_w;
                textView.setTextColor(CompatUtils.getColor2(context, colorRes));
            } else if (id == R.id.adv_gift_skip) {
                // The skip button gets a ripple with a 40 dp corner radius, filled green on the
                // light theme and blue on the dark one.
                id = DensityUtils.dpToPx(view.getContext(), 40.0F);
                Drawable background = DrawableUtils.createRoundRectRipple(CompatUtils.getColor2(view.getContext(), !darkTheme ? R.color.appwall_color_install_green : R.color.appwall_color_install_blue), id, 654311423);
                view.setBackground(background);
            } else if (id == R.id.adv_rate_title) {
                textView = (TextView) view;
                Context context = view.getContext();
                colorRes = !darkTheme ? R.color.rate_dialog_title_b : R.color.rate_dialog_title_w;
                textView.setTextColor(CompatUtils.getColor2(context, colorRes));
            } else if (id == R.id.adv_rate_details) {
                textView = (TextView) view;
                Context context = view.getContext();
                colorRes = !darkTheme ? R.color.rate_dialog_message_b : R.color.rate_dialog_message_w;
                textView.setTextColor(CompatUtils.getColor2(context, colorRes));
            } else {
                // Rate and later share one rounded 8 dp ripple background and a text color state
                // list picked by theme.
                if (id == R.id.adv_rate_rate || id == R.id.adv_rate_later) {
                    Drawable background = DrawableUtils.createRoundRectRipple(!darkTheme ? -1118482 : 452984831, DensityUtils.dpToPx(this.activity, 8.0F), !darkTheme ? 436207616 : 452984831);
                    view.setBackground(background);
                    ColorStateList textColors;
                    if (darkTheme) {
                        textColors = SelectorUtils.createColorStateList(-1, -2130706433);
                    } else {
                        textColors = SelectorUtils.createColorStateList(-11711155, 1615678797);
                    }

                    ((TextView) view).setTextColor(textColors);
                }

            }
        }
    }

    /**
     * The outcome travels in a DeleteDialog runnable posted to the main thread 50 ms later, so
     * callers dismiss first and the result flags are handed on afterwards.
     */
    public final void dismissDelayed(boolean rated, boolean later) {
        MainThread.getInstance().postDelayed(new DeleteDialog(this, rated, later), 50L);
    }

    /**
     * Can run many times; each call replaces the whole content view, so the star controller, the
     * rate button and the gift view are recreated and rate starts disabled again.
     */
    public final void buildContent(boolean darkTheme) {
        this.setContentView(this.landscape ? R.layout.adv_rate_dialog_land : R.layout.adv_rate_dialog);
        this.emojiView = (ImageView) this.findViewById(R.id.adv_rate_emoji);
        StarRatingController starRatingController = new StarRatingController((ViewGroup) this.findViewById(R.id.adv_rate_star_container));
        this.starRating = starRatingController;
        // The controller casts this listener back to RateDialog, so only a RateDialog may be set
        // here.
        starRatingController.listener = this;
        this.rateButton = (TextView) this.findViewById(R.id.adv_rate_rate);
        this.rateButton.setEnabled(false);
        TextView laterButton = (TextView) this.findViewById(R.id.adv_rate_later);
        this.rateButton.setOnClickListener(this);
        laterButton.setOnClickListener(this);
        ConfigurationLinearLayout container = this.findViewById(R.id.adv_rate_container);
        container.setOnConfigurationChangeListener(this);
        // Usually does nothing because landscape already matches; if the activity's orientation
        // differs, it flips landscape and calls buildContent once more, and that nested call finds
        // them equal and stops.
        this.onConfigurationChanged(this.activity.getResources().getConfiguration());
        if (this.gift != null) {
            ViewStub stub = this.findViewById(R.id.adv_rate_stub);
            // A ViewStub loses its parent once inflated, so the parent check keeps the same stub
            // from being inflated twice.
            if (stub != null && stub.getParent() != null) {
                View giftView = stub.inflate();
                if (giftView != null) {
                    ImageView giftIcon = giftView.findViewById(R.id.adv_gift_icon);
                    TextView giftTitle = giftView.findViewById(R.id.adv_gift_title);
                    TextView giftDes = giftView.findViewById(R.id.adv_gift_des);
                    AppUtils.loadGiftIcon(giftIcon, this.gift.iconUrl);
                    giftTitle.setText(this.gift.title);
                    giftDes.setText(this.gift.details);
                    // Tagging the gift under the icon id lets onClick tell a gift tap from other
                    // clicks by the tag's type.
                    giftView.setTag(R.id.adv_gift_icon, gift);
                    giftView.setOnClickListener(this);
                }
            }
        }

        // Breadth-first walk from the container: each dequeued group and each child with a
        // non-zero id is styled, and child groups are queued, so nested views at any depth are
        // reached.
        LinkedList list = new LinkedList();
        list.add(container);

        while (!list.isEmpty()) {
            ViewGroup group = (ViewGroup) list.remove(0);
            if (group.getId() != 0) {
                this.applyColors(group, group.getId(), darkTheme);
            }

            for (int i = 0; i < group.getChildCount(); ++i) {
                View child = group.getChildAt(i);
                if (child.getId() != 0) {
                    this.applyColors(child, child.getId(), darkTheme);
                }

                if (child instanceof ViewGroup) {
                    list.add((ViewGroup) child);
                }
            }
        }

    }

    /**
     * Back counts as choosing later with nothing rated.
     */
    public final void onBackPressed() {
        dismissCurrent();
        this.dismissDelayed(false, true);
    }

    public final void onClick(View view) {
        int id = view.getId();
        // rateFlag is assigned false in the constructor, so both branches below set
        // AdConfig.rateHidden to true.
        boolean rated = rateFlag;
        if (R.id.adv_rate_later == id) {
            // selectedIndex stays -1 until a star is tapped, so leaving without touching a star
            // skips the toast and the preference write.
            if (this.starRating.selectedIndex >= 0) {
                ToastUtils.showResourceLong(this.getContext(), R.string.adv_rate_tip_2);
                AdvPreferences.getPreferences().putBoolean("preference_key_adv_rate", false);
                AdConfig.init();
                AdConfig.rateHidden = !rated;
            }

            dismissCurrent();
            this.dismissDelayed(false, true);
        } else if (R.id.adv_rate_rate == view.getId()) {
            ToastUtils.showResourceLong(this.getContext(), R.string.adv_rate_tip_2);
            AdvPreferences.getPreferences().putBoolean("preference_key_adv_rate", false);
            AdConfig.init();
            AdConfig.rateHidden = !rated;
            dismissCurrent();
            this.dismissDelayed(true, false);
        } else {
            // Any other click reaching here comes from the gift view, whose tag buildContent set
            // to the GiftEntity.
            Object tag = view.getTag(R.id.adv_gift_icon);
            if (tag instanceof GiftEntity) {
                GiftEntity entity = (GiftEntity) tag;
                GiftManager.getInstance().openGift(entity);
            }

        }
    }


    public final void onDismiss(DialogInterface dialog) {
        SparseBooleanArray shownFlags = AdConfig.shownFlags;
        // Cleared here as well as in dismissCurrent, so a dialog closed by any other path also
        // stops being current.
        current = null;
    }

    public final void onShow(DialogInterface dialog) {
        SparseBooleanArray shownFlags = AdConfig.shownFlags;
        // current is set only once the dialog is on screen, not at construction.
        current = this;
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Orientation can change while the dialog lacks focus; checking again when focus returns
        // rebuilds the layout for any change not yet applied.
        if (hasFocus && this.activity != null) {
            boolean landscape = DisplayUtils.isLandscapeContext(this.activity);
            if (this.landscape != landscape) {
                this.landscape = landscape;
                this.buildContent(this.darkTheme);
            }
        }

    }

    public final void show() {
        // Attributes are set after super.show, when the window exists. Gravity 80 is
        // Gravity.BOTTOM, and width -1 and height -2 are MATCH_PARENT and WRAP_CONTENT, giving a
        // full-width sheet at the bottom with the content's height and a 0.6 dim behind it.
        super.show();
        if (this.getWindow() != null) {
            Window window = this.getWindow();
            // A transparent background goes on first and is then replaced by the themed drawable
            // at the end.
            window.setBackgroundDrawable(new ColorDrawable(0));
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = 80;
            params.width = -1;
            params.height = -2;
            params.horizontalMargin = 0.0F;
            params.dimAmount = 0.6F;
            params.windowAnimations = 0;
            window.setAttributes(params);
            window.setBackgroundDrawableResource(this.darkTheme ? R.drawable.adv_rate_dialog_bg_b : R.drawable.adv_rate_dialog_bg);
        }

    }
}
