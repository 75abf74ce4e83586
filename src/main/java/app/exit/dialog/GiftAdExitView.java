/*
 * Exit-dialog view that shows one gift entry (icon, title, details) above the native ad container
 * registered for a placement. createView inflates the layout, fills the gift card and attaches the
 * ad container when AdManager has one. getView then uses its flag to show or hide both the ad
 * poster and the gift card through ViewUtils.setGoneOrVisible. Tapping the gift card opens the
 * gift through GiftManager.
 */
package app.exit.dialog;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import audio.dj.mixer.music.mixer.R;

import com.prisario.adv.NativeAdsContainer;
import com.prisario.adv.dialog.layout.AdmobNativeLayout;
import com.prisario.appwall.GiftEntity;

import app.ads.AdManager;
import app.util.AppUtils;
import gift.GiftManager;
import app.headset.util.ViewUtils;

public final class GiftAdExitView extends ExitDialogView implements View.OnClickListener {
    public AdmobNativeLayout admobLayout;
    public final GiftEntity gift;
    public ViewGroup giftContainerNative;
    public final String placement;

    public GiftAdExitView(Activity activity, String str, GiftEntity giftEntity) {
        super(activity);
        this.placement = str;
        this.gift = giftEntity;
    }

    @Override // app.exit.dialog.ExitDialogView
    public final View createView(LayoutInflater layoutInflater) {
        // Inflated without a parent; the caller of getView attaches the result.
        View inflate = layoutInflater.inflate(R.layout.adv_exit_dialog_admob_with_gift, null);
        ViewGroup viewGroup = (ViewGroup) inflate.findViewById(R.id.adv_exit_gift_container);
        this.giftContainerNative = viewGroup;
        // Only the gift container gets the click listener, so taps on the ad area do not open the
        // gift.
        viewGroup.setOnClickListener(this);
        ImageView imageView = (ImageView) this.giftContainerNative.findViewById(R.id.appwall_image);
        TextView textView = (TextView) this.giftContainerNative.findViewById(R.id.appwall_name);
        TextView textView2 = (TextView) this.giftContainerNative.findViewById(R.id.appwall_details);
        GiftEntity giftEntity = this.gift;
        AppUtils.loadGiftIcon(imageView, giftEntity.iconUrl);
        textView.setText(giftEntity.title);
        textView2.setText(giftEntity.details);
        // With no container for this placement, admobLayout stays null and getView skips it.
        NativeAdsContainer adContainer = AdManager.getInstance().getAdContainer(this.placement);
        if (adContainer != null) {
            this.admobLayout = (AdmobNativeLayout) adContainer.findViewById(R.id.admob_native_poster);
            // The container is then added below the gift card at full width and content height (-1
            // and -2 are MATCH_PARENT and WRAP_CONTENT).
            adContainer.setOnNativeViewChangedListener(new NativeAdViewListener());
            ((LinearLayout) inflate.findViewById(R.id.appwall_exit_admob_container)).addView(adContainer, new LinearLayout.LayoutParams(-1, -2));
        }
        return inflate;
    }

    @Override // app.exit.dialog.ExitDialogView
    public View getView(boolean z) {
        // Calling super first makes createView run, so admobLayout and giftContainerNative are set
        // before they are read.
        View view = super.getView(z);
        AdmobNativeLayout admobNativeLayout = this.admobLayout;
        if (admobNativeLayout != null) {
            ViewUtils.setGoneOrVisible(admobNativeLayout, z);
        }
        ViewGroup viewGroup = this.giftContainerNative;
        if (viewGroup != null) {
            ViewUtils.setGoneOrVisible(viewGroup, z);
        }
        return view;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        GiftManager.getInstance().openGift(this.gift);
    }
}
