/*
 * Full-screen gift page with a poster: picks the portrait or landscape layout and fills in the
 * icon, title, formatted details and poster bitmap. In portrait it sets the poster's layout weight
 * and margins and the details' text size from the screen's height-to-width ratio. The details'
 * line spacing is then set again from the smallest screen width. The content views, close and
 * download views all go to the shared click handler.
 */
package app.appwall.display;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import audio.dj.mixer.music.mixer.R;
import com.prisario.appwall.GiftEntity;
import com.prisario.appwall.view.GiftPosterView;
import text.BitUtils;
import app.util.AppUtils;
import app.headset.util.DensityUtils;
import app.headset.util.DisplayUtils;

public final class GiftPosterPage extends GiftDisplayPage {
    public final Bitmap poster;

    public GiftPosterPage(Activity activity, GiftEntity gift, boolean landscape, Bitmap poster) {
        super(activity, gift, landscape);
        this.poster = poster;
    }

    @Override
    public final int getLayoutRes() {
        return landscape ? R.layout.activity_gift_display_poster_land : R.layout.activity_gift_display_poster;
    }

    @Override
    public final void bindViews() {
        final Activity activity = this.activity;
        final boolean landscape = this.landscape;

        ImageView icon = activity.findViewById(R.id.gift_display_icon);

        GiftPosterView poster = activity.findViewById(R.id.gift_display_poster);
        poster.setImageBitmap(this.poster);

        TextView title = activity.findViewById(R.id.gift_display_title);

        TextView des = activity.findViewById(R.id.gift_display_des);

        title.setText(gift.title);
        des.setText(BitUtils.getFormattedText(activity, R.drawable.gift_display_rocket, gift.details));

        if (!landscape) {
            // The cast expects the poster to sit in a LinearLayout; missing params are replaced
            // with match-parent width and zero height, so the weight sets its height.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) poster.getLayoutParams();
            if (lp == null) {
                lp = new LinearLayout.LayoutParams(-1, 0);
            }

            int screenWidth = DisplayUtils.getMinScreenSize(activity);
            int screenHeight = DisplayUtils.getMetrics2(activity).heightPixels;

            // With a zero screen size the sizing is skipped and the layout's own values stay.
            if (screenWidth > 0 && screenHeight > 0) {
                // Height over width: 1920 high and 1080 wide gives about 1.777, below 1.78, so the
                // second branch applies, with weight 100, a 12 dp top margin, 1.2 spacing and 14
                // sp text.
                float ratio = (float) screenHeight / screenWidth;
                float lineSpace;
                float textSize;

                // Fit the poster weight and description text to the screen's aspect ratio
                if (ratio < 1.67f) {
                    lp.weight = 100f;
                    lp.topMargin = DensityUtils.dpToPx(activity, 8);
                    lineSpace = 1.1f;
                    textSize = 13f;
                } else if (ratio < 1.78f) {
                    lp.weight = 100f;
                    lp.topMargin = DensityUtils.dpToPx(activity, 12);
                    lineSpace = 1.2f;
                    textSize = 14f;
                } else if (ratio < 2f) {
                    lp.weight = 30f;
                    lp.topMargin = DensityUtils.dpToPx(activity, 16);
                    lineSpace = 1.3f;
                    textSize = 14f;
                } else {
                    lp.weight = 20f;
                    lp.topMargin = DensityUtils.dpToPx(activity, 4);
                    lineSpace = 1.4f;
                    textSize = 15f;
                }

                des.setLineSpacing(des.getLineSpacingExtra(), lineSpace);
                des.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);

                // getTextSize returns pixels for the sp size just set, so text larger than the top
                // margin gives a negative bottom margin.
                lp.bottomMargin = (int) (lp.topMargin - des.getTextSize());
                poster.setLayoutParams(lp);
            }
        }

        // Runs after the ratio block and replaces its line-spacing multiplier while keeping the
        // extra spacing: 1.4 in portrait when the smallest width is at least 360 dp, 1.0
        // otherwise.
        if (activity.getResources().getConfiguration().smallestScreenWidthDp >= 360) {
            if (landscape) {
                des.setLineSpacing(des.getLineSpacingExtra(), 1f);
            } else {
                des.setLineSpacing(des.getLineSpacingExtra(), 1.4f);
            }

        } else {
            des.setLineSpacing(des.getLineSpacingExtra(), 1f);
        }

        AppUtils.loadGiftIcon(icon, gift.iconUrl);

        icon.setOnClickListener(this);
        title.setOnClickListener(this);
        des.setOnClickListener(this);
        activity.findViewById(R.id.gift_display_close).setOnClickListener(this);
        activity.findViewById(R.id.appwall_details_group).setOnClickListener(this);
        activity.findViewById(R.id.gift_display_download).setOnClickListener(this);
        activity.findViewById(R.id.gift_display_poster).setOnClickListener(this);
    }
}
