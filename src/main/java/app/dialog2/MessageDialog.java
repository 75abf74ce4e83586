/*
 * Builds an alert-style dialog from MessageParams: an optional title, an optional message, and a
 * right-aligned row with up to two buttons. Button clicks go to NegativeButtonListener and
 * PositiveButtonListener, which either call the caller's listener or dismiss.
 * MessageParams.withDefaults fills in sizes, colors, backgrounds and the 90% width sentinel, and
 * show3 reuses any registered dialog under the same key.
 */
package app.dialog2;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.headset.util.CompatUtils;
import app.headset.util.DensityUtils;
import app.headset.util.SelectorUtils;

public final class MessageDialog extends BaseDialog {
    public static final int DEFAULT_THEME;

    /**
     * Same flow as ListDialog.show4: skip if finishing, reuse the dialog under this key, or build
     * and register a new one.
     */
    public static void show3(Activity activity, MessageParams messageParams) {
        if (!activity.isFinishing()) {
            BaseDialog baseDialog = (BaseDialog) BaseDialog.instances.get(messageParams.buildKey(activity));
            if (baseDialog == null) {
                baseDialog = new MessageDialog(activity, messageParams);
            }
            baseDialog.show();
        }
    }

    @Override
    public final LinearLayout createContentView(Context context, DialogParams dialogParams) {
        LinearLayout linearLayout;
        LinearLayout.LayoutParams layoutParams;
        LinearLayout buttonLayout;
        // The params must be MessageParams; any other type throws ClassCastException.
        MessageParams messageParams = (MessageParams) dialogParams;
        linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setPadding(messageParams.paddingLeft, messageParams.paddingTop, messageParams.paddingRight, messageParams.paddingBottom);
        if (messageParams.title != null) {
            TextView textView = new TextView(context);
            textView.setTextColor(messageParams.titleColor);
            textView.setTextSize(0, (float) messageParams.titleSize);
            textView.setText(messageParams.title);
            textView.setMaxLines(2);
            if (messageParams.titleTypeface != null) {
                textView.setTypeface(messageParams.titleTypeface);
            }
            // Top margin is 0 because paddingTop on the container spaces the title from the dialog
            // edge; 20dp separates it from the message.
            layoutParams = new LinearLayout.LayoutParams(-2, -2);
            layoutParams.topMargin = 0;
            layoutParams.leftMargin = DensityUtils.dp2px(context, 24.0f);
            layoutParams.rightMargin = DensityUtils.dp2px(context, 24.0f);
            layoutParams.bottomMargin = DensityUtils.dp2px(context, 20.0f);
            layoutParams.gravity = 8388611;
            linearLayout.addView(textView, layoutParams);
        }
        if (messageParams.message != null) {
            TextView textView = new TextView(context);
            textView.setTextColor(messageParams.messageColor);
            textView.setTextSize(0, messageParams.messageSize);
            textView.setText(messageParams.message);
            textView.setLineSpacing(0.0f, 1.2f);
            // The message fills the width with 1.2x line spacing and 24dp on the sides and bottom.
            layoutParams = new LinearLayout.LayoutParams(-1, -2);
            layoutParams.topMargin = 0;
            int margin = DensityUtils.dp2px(context, 24.0f);
            layoutParams.leftMargin = margin;
            layoutParams.rightMargin = margin;
            layoutParams.bottomMargin = margin;
            linearLayout.addView(textView, layoutParams);
        }
        // The button row is built only when at least one of the two button texts is set.
        if (!(messageParams.positiveText == null && messageParams.negativeText == null)) {
            int buttonHeight = DensityUtils.dp2px(getContext(), 36.0f);
            int buttonPadding = DensityUtils.dp2px(getContext(), 8.0f);
            int buttonGap = DensityUtils.dp2px(getContext(), 8.0f);
            int minButtonWidth = DensityUtils.dp2px(getContext(), 64.0f);
            buttonLayout = new LinearLayout(context);
            buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
            // The 8dp gap goes on the start side: right padding in right-to-left layouts, left
            // padding otherwise.
            if (CompatUtils.isRtlLayout(context)) {
                buttonLayout.setPadding(0, 0, buttonGap, 0);
            } else {
                buttonLayout.setPadding(buttonGap, 0, 0, 0);
            }
            buttonLayout.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
            // The row fills the width, is 36dp tall, and has 8dp above and below.
            layoutParams = new LinearLayout.LayoutParams(-1, buttonHeight);
            layoutParams.topMargin = buttonGap;
            layoutParams.bottomMargin = buttonGap;
            linearLayout.addView(buttonLayout, layoutParams);
            TextView textView2;
            // The negative button is added first, so in reading order it precedes the positive
            // button, which sits nearest the end edge.
            if (messageParams.negativeText != null) {
                textView2 = new TextView(context);
                textView2.setTextColor(messageParams.negativeTextColor);
                textView2.setTextSize(0, messageParams.buttonTextSize);
                textView2.setText(messageParams.negativeText);
                // This second setText replaces the first; with allCaps the text is upper-cased
                // using the default locale.
                textView2.setText(messageParams.allCaps ? messageParams.negativeText.toUpperCase() : messageParams.negativeText);
                textView2.setSingleLine();
                textView2.setGravity(Gravity.CENTER);
                // Alignment 4 is View.TEXT_ALIGNMENT_CENTER.
                textView2.setTextAlignment(4);
                if (messageParams.buttonTypeface != null) {
                    textView2.setTypeface(messageParams.buttonTypeface);
                }
                textView2.setPadding(buttonPadding, 0, buttonPadding, 0);
                // Each button is at least 64dp wide even for short labels.
                textView2.setMinWidth(minButtonWidth);
                textView2.setBackground(messageParams.negativeBackground);
                textView2.setOnClickListener(new NegativeButtonListener(this, messageParams));
                layoutParams = new LinearLayout.LayoutParams(-2, -1);
                // Each button gets an 8dp end margin, which also spaces the two buttons apart.
                layoutParams.setMarginEnd(buttonGap);
                buttonLayout.addView(textView2, layoutParams);
            }
            if (messageParams.positiveText != null) {
                textView2 = new TextView(context);
                textView2.setTextColor(messageParams.positiveTextColor);
                textView2.setTextSize(0, messageParams.buttonTextSize);
                textView2.setText(messageParams.positiveText);
                textView2.setSingleLine();
                if (messageParams.buttonTypeface != null) {
                    textView2.setTypeface(messageParams.buttonTypeface);
                }
                // Set after the typeface, and it replaces the plain text set a few lines above.
                textView2.setText(messageParams.allCaps ? messageParams.positiveText.toUpperCase() : messageParams.positiveText);
                textView2.setPadding(buttonPadding, 0, buttonPadding, 0);
                textView2.setGravity(Gravity.CENTER);
                textView2.setTextAlignment(4);
                textView2.setMinWidth(minButtonWidth);
                textView2.setBackground(messageParams.positiveBackground);
                textView2.setOnClickListener(new PositiveButtonListener(this, messageParams));
                LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(-2, -1);
                buttonParams.setMarginEnd(buttonGap);
                buttonLayout.addView(textView2, buttonParams);
            }
        }
        return linearLayout;
    }

    static {
        DEFAULT_THEME = 0;
    }

    public MessageDialog(Context context, MessageParams messageParams) {
        super(context, messageParams);
    }

    /**
     * Display and behavior settings for MessageDialog; allCaps is on by default, so button labels
     * are upper-cased unless the caller turns it off.
     */
    public static final class MessageParams extends DialogParams {
        public int titleSize;
        /**
         * messageSize and buttonTextSize are floats in pixels, passed with unit 0 (px); titleSize
         * is an int in pixels.
         */
        public float messageSize;
        public float buttonTextSize;
        public int titleColor;
        public DialogInterface.OnClickListener negativeListener;
        public String title;
        public String message;
        public String positiveText;
        public Drawable positiveBackground;
        public int positiveTextColor;
        public int accentColor;
        public String negativeText;
        public int messageColor;
        public int negativeTextColor;
        public Drawable negativeBackground;
        public Typeface buttonTypeface;
        public Typeface titleTypeface;
        public DialogInterface.OnClickListener positiveListener;

        public MessageParams() {
            this.allCaps = true;
        }

        public static MessageParams withDefaults(Context context) {
            MessageParams messageParams = new MessageParams();
            // Width -10 asks BaseDialog for 90% of the screen width and height -2 wraps the
            // content. Sizes are converted from sp to pixels here, so they follow the context's
            // font scale at creation time.
            messageParams.paddingTop = DensityUtils.dp2px(context, 24.0f);
            messageParams.width = -10;
            messageParams.height = -2;
            messageParams.background = new ColorDrawable(-1);
            messageParams.cancelable = true;
            messageParams.titleSize = DensityUtils.sp2px(context, 20.0f);
            messageParams.messageSize = DensityUtils.sp2px(context, 16.0f);
            messageParams.buttonTextSize = DensityUtils.sp2px(context, 14.0f);
            // Style 0 is Typeface.NORMAL.
            messageParams.titleTypeface = Typeface.create("sans-serif-medium", 0);
            messageParams.buttonTypeface = Typeface.DEFAULT_BOLD;
            messageParams.cancelOnTouchOutside = true;
            // Dim strength is 0.35, applied through FLAG_DIM_BEHIND in BaseDialog.show.
            messageParams.dimAmount = 0.35f;
            messageParams.messageColor = -10066330;
            messageParams.negativeBackground = SelectorUtils.createStateListDrawable(437952241);
            messageParams.negativeTextColor = -15032591;
            SelectorUtils.createStateListDrawable(437952241);
            messageParams.accentColor = -15032591;
            messageParams.positiveBackground = SelectorUtils.createStateListDrawable(437952241);
            messageParams.positiveTextColor = -15032591;
            messageParams.titleColor = -16777216;
            return messageParams;
        }

        @Override
        public final int hashCode() {
            // super.hashCode() is Object's identity hash, because DialogParams does not override
            // it, so two separate instances with equal fields still hash apart. The fold
            // multiplies by 31 at each step and counts null strings as 0. When no tag is set,
            // buildKey reaches this hash through Object.toString().
            int result = super.hashCode() * 31;
            String message = this.message;
            int withMessage = ((result + (message == null ? 0 : message.hashCode())) * 31 + this.messageColor) * 31;
            String negativeText = this.negativeText;
            int withNegative = (((((withMessage + (negativeText == null ? 0 : negativeText.hashCode())) * 31 + 0) * 31 + 0) * 31 + this.negativeTextColor) * 31 + this.accentColor) * 31;
            String positiveText = this.positiveText;
            int withPositive = ((withNegative + (positiveText == null ? 0 : positiveText.hashCode())) * 31 + this.positiveTextColor) * 31;
            String title = this.title;
            return (withPositive + (title != null ? title.hashCode() : 0)) * 31 + this.titleColor;
        }
    }
}
