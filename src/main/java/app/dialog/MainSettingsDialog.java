/*
 * Shows the main settings sheet: tiles for the sampler store, audio merge, audio mixer, ringtone
 * cutter, gift wall and settings, plus a subscription panel with yearly and monthly options.
 * onCreateView builds the tiles and the two PurchaseOption holders, registers this dialog as a
 * BillingManager listener, and replays the current state of both subscription products. Later
 * billing updates arrive through onProductChanged, which binds prices into the options and
 * recomputes panel visibility. onClick uses view tags to tell the option rows from everything
 * else; every other click dismisses first and then acts. onDestroyView removes the listener that
 * onCreateView added.
 */
package app.dialog;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.u0_2;

import audio.dj.mixer.music.mixer.R;

import com.prisario.appwall.display.GiftActivity;
import com.prisario.base.activity.BActivity;
import com.prisario.mix.activity.ActivitySamplerStore;
import com.prisario.mix.activity.MainActivity;
import com.prisario.mix.activity.SettingActivity;
import com.prisario.ringtone.activity.AudioSelectActivity;

import app.billing.BillingManager;
import app.billing.ProductInfo;
import app.billing.ProductListener;
import res.DrawableLoader;
import app.headset.util.DensityUtils;
import app.headset.util.DisplayUtils;
import app.headset.util.DrawableUtils;
import app.headset.util.ToastUtils;
import app.headset.util.ViewUtils;
import app.init.AppConfig;
import app.media.utils.MediaHelper;
import app.recorder.AudioRecorder;
import app.sound.RecordManager;
import app.ui.base.ThemedDialogFragment;
import app.util.AppUtils;
import app.util.BitUtils;
import gift.GiftManager;

public class MainSettingsDialog extends ThemedDialogFragment
        implements View.OnClickListener, ProductListener {
    /**
     * Badges inside the merge and mixer tiles. Their visibility flag equals the monthly row's,
     * because yearlyLocked && noneEligible reduces to noneEligible.
     */
    public View mergeAdFlag,mixerAdFlag;
    /**
     * Selection stays exclusive between these two rows because each tap sets one and clears the
     * other. The monthly row starts selected, since the constructor selects non-yearly rows.
     */
    public PurchaseOption monthlyOption,yearlyOption;
    public TextView purchaseButton;
    public View vipView,hotAppLayout,purchaseContainer;
    public static final int DEFAULT_VALUE = 0;

    @Override
    public final void onClick(View view) {
        Object tag = view.getTag();
        // Option rows carry their PurchaseOption as tag, set in its constructor, so a tag match
        // identifies a row. Choosing one deselects the other and leaves the dialog open.
        if(tag == this.yearlyOption) {
            if(!this.yearlyOption.rootView.isSelected()) {
                this.yearlyOption.setSelectedState(true);
                this.monthlyOption.setSelectedState(false);
            }
        } else if(view.getTag() == this.monthlyOption) {
            if(!this.monthlyOption.rootView.isSelected()) {
                this.yearlyOption.setSelectedState(false);
                this.monthlyOption.setSelectedState(true);
            }
        } else {
            // Any other view, including the tiles, the purchase button and ds_cancel, closes the
            // dialog before its action. ds_cancel matches no branch below, so it only dismisses.
            this.dismiss();
            if(view.getId() == R.id.ds_purchase) {
                // Only an option that is both selected and enabled is bought. A row stays disabled
                // while loading, so pressing purchase before prices arrive only closes the dialog.
                if (yearlyOption.rootView.isEnabled() && yearlyOption.rootView.isSelected()) {
                    BillingManager.getInstance().purchase(activity, null, "djstudio_subs_year");
                } else if (monthlyOption.rootView.isEnabled()
                        && monthlyOption.rootView.isSelected()) {
                    BillingManager.getInstance().purchase(activity, null, "djstudio_subs_month");
                }
            } else if(view.getId() == R.id.ds_ringtone_cutter) {
                // While the recorder is recording, the tool is refused with a tip. Otherwise
                // stopAll(false) runs before the interstitial is shown.
                if(((AudioRecorder)RecordManager.getInstance().getRecorder()).recording) {
                    ToastUtils.showResource(this.activity, R.string.record_stop_tip);
                } else {
                    RecordManager.getInstance().stopAll(false);
                    MediaHelper.showInterstitialAd(this.activity, new u0_2(this, 13));
                }
            } else if(view.getId() == R.id.ds_audio_mixer) {
                if(((AudioRecorder)RecordManager.getInstance().getRecorder()).recording) {
                    ToastUtils.showResource(this.activity, R.string.record_stop_tip);
                } else {
                    RecordManager.getInstance().stopAll(false);
                    // Routes to RewardGuideDialog for type 3 only when permissionRequestFlags
                    // entry 3 (default true) and AppConfig.vipEnabled are both true. Otherwise the
                    // audio picker opens directly. The merge branch below does the same with type
                    // 2.
                    boolean vipResource = MainActivity.permissionRequestFlags.get(3, true) && AppConfig.vipEnabled;
                    if(!vipResource) {
                        AudioSelectActivity.start(this.activity, 3);
                    } else {
                        RewardGuideDialog.newInstance(3).show(this.activity.getSupportFragmentManager(), null);
                    }
                }
            } else if(view.getId() == R.id.ds_audio_merge) {
                if(((AudioRecorder)RecordManager.getInstance().getRecorder()).recording) {
                    ToastUtils.showResource(this.activity, R.string.record_stop_tip);
                } else {
                    RecordManager.getInstance().stopAll(false);
                    boolean z = MainActivity.permissionRequestFlags.get(2, true) && AppConfig.vipEnabled;
                    if(!z) {
                        AudioSelectActivity.start(this.activity, 2);
                    } else {
                        RewardGuideDialog.newInstance(2).show(this.activity.getSupportFragmentManager(), null);
                    }
                }
            } else if(view.getId() == R.id.ds_hot_app_layout) {
                // With vipEnabled false, this click only closes the dialog.
                if(AppConfig.vipEnabled) {
                    GiftManager.getInstance();
                    GiftActivity.open(this.activity);
                }
            } else if(view.getId() == R.id.ds_setting_layout) {
                SettingActivity.start(true, this.activity);
            } else if(view.getId() == R.id.ds_sampler_store) {
                // The sampler store skips the recording check, and it stops the tracks with true
                // rather than false.
                RecordManager.getInstance().stopAll(true);
                Context context = this.activity;
                context.startActivity(new Intent(context, ActivitySamplerStore.class)
                        .putExtra("player_index", -1));
            }
        }
    }

    @Override
    public final Drawable createBackground() {
        GradientDrawable g = new GradientDrawable();
        // Three-stop horizontal gradient with the same dark color at both edges and a lighter
        // middle.
        g.setColors(new int[] {0xFF120520, 0xFF27184D, 0xFF120520});
        g.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
        return g;
    }

    /**
     * Builds a left-to-right two-color gradient with rounded corners and wraps it in a ripple for
     * the tile backgrounds. corner is in pixels, and callers pass 6dp converted.
     */
    public final Drawable createGradientBackground(int colorStart, int colorEnd, int corner) {
        GradientDrawable drawable = new GradientDrawable(
                GradientDrawable.Orientation.LEFT_RIGHT, new int[] {colorStart, colorEnd});
        drawable.setCornerRadius(corner);
        return DrawableUtils.wrapWithRipple(drawable);
    }

    @Override
    public final float getDimAmount() {
        return 0.6f;
    }

    @Override
    public final int getDialogHeight() {
        // 80% of the smaller screen side, clamped to between 310dp and 380dp. For example, a
        // 1080px side at density 3 gives 864px, which is raised to the 930px minimum.
        int dp = (int) (DisplayUtils.getMinScreenSize(this.activity) * 0.8f);
        return BitUtils.clamp(dp, DensityUtils.dp(this.activity, 310.0f), DensityUtils.dp(this.activity, 380.0f));
    }

    @Override
    public final int getDialogWidth(Configuration configuration) {
        // -1 equals ViewGroup.LayoutParams.MATCH_PARENT.
        return -1;
    }

    @Override
    public final void onProductChanged(int type, ProductInfo product) {
        boolean yearlyLocked;
        boolean noneEligible;
        boolean upgrade;

        // The monthly product also drives the yearly row: yearly is marked available only when
        // monthly is not eligible, and availability gates the yearly description.
        if("djstudio_subs_month".equals(product.productId)) {
            monthlyOption.bindProduct(this.activity, product);
            yearlyOption.available = !monthlyOption.eligible;
            yearlyOption.refresh();
        } else {
            String id_ = product.productId;
            if("djstudio_subs_year".equals(id_)) {
                // A valid yearly product is always bound. An invalid one is bound only while the
                // yearly row is not eligible, because bindProduct would otherwise reset eligible
                // to false.
                if (!product.isValid()) {
                    if (!this.yearlyOption.eligible) {
                        if ("djstudio_subs_year".equals(id_)) {
                            yearlyOption.bindProduct(activity, product);
                        }
                    }
                } else {
                    yearlyOption.bindProduct(activity, product);
                }
            }
        }
        // Visibility is recomputed only when type has flag 2. onCreateView passes 3, which
        // includes it.
        if(BitUtils.hasFlag(type, 2)) {
            // noneEligible implies yearlyLocked, and upgrade is true only when monthly is eligible
            // and yearly is not. In that case the button text switches to purchase_upgrade.
            noneEligible = !this.yearlyOption.eligible && !this.monthlyOption.eligible;
            upgrade = noneEligible ? false : !this.yearlyOption.eligible;

            yearlyLocked = !this.yearlyOption.eligible;
            ViewUtils.setGoneOrVisible(this.yearlyOption.rootView, !yearlyLocked);
            ViewUtils.setGoneOrVisible(this.monthlyOption.rootView, !noneEligible);
            ViewUtils.setGoneOrVisible(this.purchaseContainer, !yearlyLocked);
            ViewUtils.setGoneOrVisible(this.purchaseButton, !yearlyLocked);
            ViewUtils.setGoneOrVisible(this.vipView, yearlyLocked);
            ViewUtils.setGoneOrVisible(this.hotAppLayout, (yearlyLocked) && (noneEligible) ? false : true);
            ViewUtils.setGoneOrVisible(this.mergeAdFlag, (yearlyLocked) && (noneEligible) ? false : true);
            ViewUtils.setGoneOrVisible(this.mixerAdFlag, (yearlyLocked) && (noneEligible) ? false : true);
            int txt=R.string.purchase;
            if (upgrade) {
                txt=R.string.purchase_upgrade;
            }
            purchaseButton.setText(txt);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_main_settings, container, false);
        View leftLayout = view.findViewById(R.id.ds_left_layout);
        View SamplerStore = leftLayout.findViewById(R.id.ds_sampler_store);
        SamplerStore.setOnClickListener(this);
        SamplerStore.setBackground(createGradientBackground(0xFF00BA04, 0xFF00AA2D, DensityUtils.dp(this.activity, 6f)));
        View MergeAudio = leftLayout.findViewById(R.id.ds_audio_merge);
        mergeAdFlag = MergeAudio.findViewById(R.id.ad_flag);
        MergeAudio.setOnClickListener(this);
        MergeAudio.setBackground(createGradientBackground(0xFFC209FF, 0xFFF5257D, DensityUtils.dp(this.activity, 6f)));
        View AudioMixer = leftLayout.findViewById(R.id.ds_audio_mixer);
        mixerAdFlag = AudioMixer.findViewById(R.id.ad_flag);
        AudioMixer.setOnClickListener(this);
        AudioMixer.setBackground(createGradientBackground(0xFFFFAA1F, 0xFFFF7F00, DensityUtils.dp(this.activity, 6f)));
        View RingtoneCutter = leftLayout.findViewById(R.id.ds_ringtone_cutter);
        RingtoneCutter.setOnClickListener(this);
        RingtoneCutter.setBackground(createGradientBackground(0xFFB354FF, 0xFF6845FF, DensityUtils.dp(this.activity, 6f)));
        View Pro = view.findViewById(R.id.ds_pro_layout);
        Drawable gradient = createGradientBackground(0xFF6B00C1, 0xFF4B10AC, DensityUtils.dp(this.activity, 6f));
        Drawable overlay = DrawableLoader.load(this.activity, R.drawable.ds_pro_overlay);
        Pro.setBackground(new LayerDrawable(new Drawable[] {gradient, overlay}));

        purchaseContainer=view.findViewById(R.id.purchase_by_container);

        purchaseButton=view.findViewById(R.id.ds_purchase);
        purchaseButton.setOnClickListener(this);
        purchaseButton.setBackground(createGradientBackground(0xFFFF6B3E, 0xFFFF9C00, DensityUtils.dp(this.activity, 6f)));

        vipView=view.findViewById(R.id.ds_vip);
        yearlyOption = new PurchaseOption(view.findViewById(R.id.purchase_by_yearly), true);
        monthlyOption = new PurchaseOption(view.findViewById(R.id.purchase_by_monthly), false);
        yearlyOption.rootView.setOnClickListener(this);
        monthlyOption.rootView.setOnClickListener(this);

        View bottomLayout = view.findViewById(R.id.ds_bottom_layout);
        hotAppLayout = bottomLayout.findViewById(R.id.ds_hot_app_layout);
        hotAppLayout.setOnClickListener(this);
        hotAppLayout.setBackground(createGradientBackground(0xFF00CB86, 0xFF0090BF, DensityUtils.dp(this.activity, 6f)));
        View Setting = bottomLayout.findViewById(R.id.ds_setting_layout);
        Setting.setOnClickListener(this);
        Setting.setBackground(createGradientBackground(0xFF0096FF, 0xFF2A66FF, DensityUtils.dp(this.activity, 6f)));

        view.findViewById(R.id.ds_cancel).setOnClickListener(this);
        BillingManager billingManager = BillingManager.getInstance();
        if(billingManager.connector.isConnected()) {
            billingManager.connect();
        }

        // Registering here pairs with the removal in onDestroyView. getProductState must return
        // non-null, because onProductChanged reads productId.
        BillingManager.getInstance().listeners.add(this);
        // Replays both products with type 3 so the panel is laid out before any billing callback.
        // Monthly goes first, so yearlyOption.available is set before the yearly bind refreshes.
        this.onProductChanged(3, BillingManager.getInstance().skuLoader.getProductState("djstudio_subs_month"));
        this.onProductChanged(3, BillingManager.getInstance().skuLoader.getProductState("djstudio_subs_year"));
        return view;
    }

    @Override
    public final void onDestroyView() {
        // Unregisters before the views are released, so billing callbacks no longer reach this
        // dialog's views.
        BillingManager.getInstance().listeners.items.remove(this);
        super.onDestroyView();
    }

    /**
     * Views and flags of one subscription row. loading starts true and keeps the row disabled with
     * a spinner until a product with skuDetails and a productState other than -1 is bound.
     * eligible mirrors the last bound product's isValid. The description needs available and
     * hasDescription both true and loading false.
     */
    public static final class PurchaseOption {
        public final TextView descView;
        public final ProgressBar progressBar;
        public final ImageView selectedIcon;
        public final TextView titleView;
        public final TextView priceView;
        public final boolean yearly;
        public final View rootView;

        public boolean available,eligible,hasDescription,loading;

        public PurchaseOption(View root, boolean yearly) {
            rootView=root;
            this.yearly=yearly;
            // Lets onClick map a clicked row back to this holder.
            root.setTag(this);
            selectedIcon=root.findViewById(R.id.item_selected);
            priceView=root.findViewById(R.id.item_price);
            progressBar=root.findViewById(R.id.item_progress_bar);
            titleView=root.findViewById(R.id.item_title);
            descView=root.findViewById(R.id.item_des);
            titleView.setText(yearly?R.string.purchase_yearly: R.string.purchase_monthly);
            this.setSelectedState(!yearly);
            this.loading=true;
            this.refresh();
        }

        /**
         * Recomputes each child's visibility from loading, available and hasDescription. It
         * disables the row while loading, which is what blocks purchase in onClick.
         */
        public final void refresh() {
            ViewUtils.setGoneOrVisible(rootView, true);
            ViewUtils.setInvisibleOrVisible(selectedIcon, loading);
            ViewUtils.setInvisibleOrVisible(titleView, loading);
            ViewUtils.setInvisibleOrVisible(priceView, loading);
            ViewUtils.setInvisibleOrVisible(descView, (!available || !hasDescription || loading));
            ViewUtils.setGoneOrVisible(progressBar, !loading);
            rootView.setEnabled(!loading);
        }

        /**
         * Price and description are filled only when skuDetails is present. For example, a
         * formatted price "$4.99" with currency code "USD" becomes "USD$4.99/" plus the lowercased
         * period text, while a price not starting with "$" is used as is.
         */
        public final void bindProduct(BActivity activity, ProductInfo product) {
            if (product.skuDetails!=null) {
                String price = activity.getString(yearly ? R.string.purchase_year : R.string.purchase_month);
                String priceText = price.toLowerCase();
                if (product.priceFormatted != null) {
                    StringBuilder builder;
                    if (product.priceFormatted.startsWith("$")) {
                        builder = new StringBuilder(product.priceCurrencyCode);
                        builder.append(product.priceFormatted);
                    } else {
                        builder = new StringBuilder(product.priceFormatted);
                    }
                    builder.append("/");
                    builder.append(priceText);
                    priceView.setText(builder);
                }
                String freeText = AppUtils.getFreeTipText(activity, product);
                descView.setText(freeText);
                hasDescription = !TextUtils.isEmpty(freeText);
                // A state of -1 leaves loading true, so the row stays disabled.
                boolean notUnknown = (product.productState != -1);
                if (notUnknown) {
                    loading = false;
                    refresh();
                }
            }
            // Updated even when skuDetails is null, so eligibility can change without the price
            // being shown.
            eligible = product.isValid();
        }

        public final void setSelectedState(boolean Selected) {
            rootView.setSelected(Selected);
            selectedIcon.setSelected(Selected);
        }

    }
}
