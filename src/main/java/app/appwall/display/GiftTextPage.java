/*
 * Full-screen gift page without a poster: picks the portrait or landscape layout, fills the icon,
 * title and formatted details from the gift, and sends clicks on them, the details group, the
 * close and the download views to the shared handler. That handler closes the page, or closes it
 * and opens the gift.
 */
package app.appwall.display;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.TextView;
import audio.dj.mixer.music.mixer.R;
import com.prisario.appwall.GiftEntity;
import text.BitUtils;
import app.util.AppUtils;

public final class GiftTextPage extends GiftDisplayPage {

    public GiftTextPage(Activity activity, GiftEntity gift, boolean landscape) {
        super(activity, gift, landscape);
    }

    @Override
    public final int getLayoutRes() {
        return landscape ? R.layout.activity_gift_display_land : R.layout.activity_gift_display;
    }

    @Override
    public final void bindViews() {
        ImageView icon = activity.findViewById(R.id.gift_display_icon);

        TextView title = activity.findViewById(R.id.gift_display_title);
        TextView des = activity.findViewById(R.id.gift_display_des);

        title.setText(gift.title);
        // Details are formatted with the same rocket drawable the poster page uses.
        des.setText(BitUtils.getFormattedText(activity, R.drawable.gift_display_rocket, gift.details));
        AppUtils.loadGiftIcon(icon, gift.iconUrl);

        icon.setOnClickListener(this);
        title.setOnClickListener(this);
        des.setOnClickListener(this);
        activity.findViewById(R.id.appwall_details_group).setOnClickListener(this);
        activity.findViewById(R.id.gift_display_close).setOnClickListener(this);
        activity.findViewById(R.id.gift_display_download).setOnClickListener(this);
    }

}
