/*
 * Base for full-screen gift pages shown by an activity: subclasses supply a layout resource and
 * bind its views, registering this page as their click handler. A click on the close view finishes
 * the activity; any other click finishes it and then opens the gift.
 */
package app.appwall.display;

import android.app.Activity;
import android.view.View;
import audio.dj.mixer.music.mixer.R;
import com.prisario.appwall.GiftEntity;
import gift.GiftManager;
import java.util.ArrayList;
import java.util.List;
import datasource.GiftDataSource;

public abstract class GiftDisplayPage implements View.OnClickListener {
    public final Activity activity;
    public final GiftEntity gift;
    public final boolean landscape;

    public GiftDisplayPage(Activity activity, GiftEntity gift, boolean landscape) {
        super();
        this.activity = activity;
        this.gift = gift;
        this.landscape = landscape;
    }

    public abstract int getLayoutRes();

    public abstract void bindViews();

    @Override
    public final void onClick(View view) {
        int id = view.getId();
        if (id == R.id.gift_display_close) {
            activity.finish();
        } else {
            // Prefer the matching entry from the loaded gift list
            GiftEntity _gift = null;
            GiftDataSource config = GiftManager.getInstance().giftList;
            // When the gift list has not loaded, an empty list is used, so no match is found and
            // the page's own gift is opened.
            List<GiftEntity> _giftList = config.loaded ? config.giftResult.giftEntities : new ArrayList<>(0);
            if (!_giftList.isEmpty()) {
                for (GiftEntity g : _giftList) {
                    if (g.equals(gift)) {
                        _gift = g;
                        break;
                    }
                }
            }
            if (_gift == null) _gift = gift;

            // The activity is finished before openGift is called, so the gift opens while this
            // page is already closing.
            activity.finish();

            GiftManager.getInstance().openGift(_gift);
        }
    }
}
