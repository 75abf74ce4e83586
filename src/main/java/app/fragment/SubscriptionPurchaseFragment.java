/*
 * Shows a two-plan subscription screen, monthly and yearly, and keeps it in step with billing
 * product updates. onViewReady binds the views and wraps the two plan rows in ProductItemHolder
 * objects. It then registers the fragment as a BillingManager listener and replays the current
 * state of both products through onProductChanged; onDestroyView unregisters the fragment. Each
 * product update rebinds one holder, recomputes which rows, buttons and texts are shown, and
 * rebuilds the tips text. Row clicks move the single selection between the two holders, and the
 * continue button buys whichever enabled row is selected.
 */
package app.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import audio.dj.mixer.music.mixer.R;

import com.prisario.base.activity.BActivity;
import com.prisario.mix.activity.ActivitySubscriptionPurchase;
import com.prisario.mix.activity.HomeActivity;
import com.lb.library.AndroidUtil;

import app.util.AppUtils;
import app.billing.BillingManager;
import app.billing.ProductInfo;
import app.billing.ProductListener;
import app.privacy.ClickableLinkSpan;
import app.callbacks.MultiClickListener;
import app.ui.base.MusicFragment;
import app.headset.util.CompatUtils;
import app.headset.util.DensityUtils;
import app.headset.util.DrawableUtils;
import app.headset.util.SelectorUtils;
import app.headset.util.ViewUtils;

import app.util.BitUtils;

import color.ColorMath;

public class SubscriptionPurchaseFragment extends MusicFragment implements View.OnClickListener, ProductListener {

    public static final int DEFAULT_VALUE = 0;

    /**
     * The arguments carry KEY_SHOW_DISCOUNT set to false.
     */
    public static SubscriptionPurchaseFragment newInstance() {
        SubscriptionPurchaseFragment fragment = new SubscriptionPurchaseFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("KEY_SHOW_DISCOUNT", false);
        fragment.setArguments(bundle);
        return fragment;
    }

    public TextView continueButton;
    public TextView skipButton;
    public TextView tipsView;
    public TextView vipView;
    public View itemContainer;

    public ProductItemHolder monthItem;
    public ProductItemHolder yearlyItem;

    @Override
    public final int getLayoutResId() {
        return R.layout.fragment_subscription_purchase;
    }

    @Override
    public final void onViewReady(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        continueButton = view.findViewById(R.id.subs_purchase_continue);
        // Rounded theme-colour background with 10dp corners and a translucent white ripple, the
        // same ripple colour the plan rows use.
        continueButton.setBackground(DrawableUtils.createRoundRectRipple(CompatUtils.getColor2(activity, R.color.subs_theme_color), DensityUtils.toPx(activity, 10.0f), 0x26FFFFFF));
        skipButton = view.findViewById(R.id.subs_purchase_skip);
        tipsView = view.findViewById(R.id.subs_purchase_tips);
        // A transparent highlight stops a tap on the policy link from tinting the text, and
        // LinkMovementMethod is what lets the ClickableLinkSpan added in updateTips receive
        // clicks.
        tipsView.setHighlightColor(Color.TRANSPARENT);
        tipsView.setMovementMethod(LinkMovementMethod.getInstance());
        tipsView.setOnLongClickListener(new BlockLongClickListener());
        vipView = view.findViewById(R.id.subs_purchase_vip);
        itemContainer = view.findViewById(R.id.subs_purchase_item_container);
        // Reserves room for both rows plus one margin, so the container keeps its size while rows
        // are hidden; for example, 60px rows and a 10px margin give 130px.
        int minHeight = activity.getResources().getDimensionPixelOffset(R.dimen.subs_product_item_height) * 2;
        itemContainer.setMinimumHeight(minHeight + activity.getResources().getDimensionPixelOffset(R.dimen.subs_product_item_margin_1));
        // Only the yearly row gets a badge view; the holder treats a null badge as the monthly
        // plan when choosing its title, period word, details text and initial selection.
        yearlyItem = new ProductItemHolder(view.findViewById(R.id.subs_purchase_item_yearly), view.findViewById(R.id.subs_purchase_most_popular));
        monthItem = new ProductItemHolder(view.findViewById(R.id.subs_purchase_item_month), null);

        yearlyItem.itemView.setOnClickListener(this);
        monthItem.itemView.setOnClickListener(this);
        continueButton.setOnClickListener(this);
        skipButton.setOnClickListener(this);
        view.findViewById(R.id.subs_purchase_close).setOnClickListener(this);
        BillingManager billingManager = BillingManager.getInstance();
        if (!billingManager.connector.isConnected()) {
            billingManager.connector.cancelRetry();
        }
        // The two calls below replay the stored product states with flag 3, which includes the 2
        // bit tested in onProductChanged, so rows, buttons and texts are laid out before any
        // billing callback arrives.
        BillingManager.getInstance().listeners.add(this);
        onProductChanged(3,
                BillingManager.getInstance().skuLoader.getProductState("djstudio_subs_month"));
        onProductChanged(3,
                BillingManager.getInstance().skuLoader.getProductState("djstudio_subs_year"));
    }

    @Override
    public final void onProductChanged(int flag, ProductInfo productInfo) {
        // A monthly update also decides whether the yearly row can be bought; once the monthly
        // plan is owned, selection is forced onto the yearly row so continue offers the upgrade.
        if ("djstudio_subs_month".equals(productInfo.productId)) {
            monthItem.bindProduct(activity, productInfo);
            yearlyItem.canBuy = !monthItem.subscribed;
            yearlyItem.updateViews();
            if (monthItem.subscribed) {
                yearlyItem.setSelectedState(true);
                monthItem.setSelectedState(false);
                updateTips();
            }
        } else if ("djstudio_subs_year".equals(productInfo.productId) && productInfo.isValid() || !yearlyItem.subscribed && "djstudio_subs_year".equals(productInfo.productId)) {
            yearlyItem.bindProduct(activity, productInfo);
        }
        // Runs after every update so that details freshly produced by bindProduct reach the tips
        // text.
        updateTips();

        if (BitUtils.hasFlag(flag, 2)) {
            boolean updated = yearlyItem.subscribed;
            boolean notSubscribed = !updated;
            // Neither plan owned: both rows are available and the button reads continue. Only
            // monthly owned: the monthly row becomes unavailable, yearly stays available and the
            // button reads upgrade. Yearly owned: both rows become unavailable, and the purchase
            // controls get true while the vip view gets false.
            boolean canBuy = notSubscribed && !monthItem.subscribed;
            // only the monthly plan is owned: offer the upgrade to the yearly one
            boolean upgradePurchase = !canBuy && notSubscribed;
            yearlyItem.available = notSubscribed;
            yearlyItem.updateViews();
            monthItem.available = canBuy;
            monthItem.updateViews();
            ViewUtils.setGoneOrVisible(continueButton, updated);
            ViewUtils.setGoneOrVisible(skipButton, updated);
            ViewUtils.setGoneOrVisible(itemContainer, updated);

            ViewUtils.setGoneOrVisible(tipsView, updated);
            ViewUtils.setGoneOrVisible(vipView, notSubscribed);
            continueButton.setText(upgradePurchase ? R.string.purchase_upgrade : R.string.purchase_continue);
        }
    }

    public final void updateTips() {
        // setText replaces the previous contents before the policy sentence is appended, so
        // repeated calls do not pile up text; with no row selected, only the policy sentence
        // remains.
        tipsView.setText(yearlyItem.isSelected() ? yearlyItem.details : (monthItem.isSelected() ? monthItem.details : ""));
        String privacyText = activity.getString(R.string.privacy_policy_title);
        String whole = activity.getString(R.string.subscription_purchase_policy, privacyText);
        SpannableString policyString = new SpannableString(whole);
        ClickableLinkSpan clickableLinkSpan = new ClickableLinkSpan(CompatUtils.getColor2(activity, R.color.subs_theme_color));
        clickableLinkSpan.clickListener = new MultiClickListener(this, 5);
        // The last occurrence is used, so the span covers the title where the format inserts it,
        // even if the same words appear earlier in the sentence.
        int lastIndex = whole.lastIndexOf(privacyText);
        policyString.setSpan(clickableLinkSpan, lastIndex, lastIndex + privacyText.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        tipsView.append(policyString);
    }

    @Override
    public final void onClick(final View view) {
        // Each holder stores itself as its row's tag, so comparing tags identifies which plan row
        // was tapped; tapping the row that is already selected does nothing.
        if (view.getTag() == yearlyItem) {
            if (yearlyItem.isSelected()) {
                return;
            }
            yearlyItem.setSelectedState(true);
            monthItem.setSelectedState(false);
            updateTips();
            return;
        }

        if (view.getTag() == monthItem) {
            if (monthItem.isSelected()) {
                return;
            }
            yearlyItem.setSelectedState(false);
            monthItem.setSelectedState(true);
            updateTips();
            return;
        }

        if (view == continueButton) {
            // A row is bought only when it is enabled as well as selected, and updateViews enables
            // a row only after bindProduct has cleared priceLoaded. The yearly purchase also
            // passes the monthly product id.
            if (yearlyItem.itemView.isEnabled() && yearlyItem.isSelected()) {
                BillingManager.getInstance().purchase(activity, "djstudio_subs_month", "djstudio_subs_year");
            } else if (monthItem.itemView.isEnabled() && monthItem.isSelected()) {
                BillingManager.getInstance().purchase(activity, null, "djstudio_subs_month");
            }
            return;
        }
        if (view == skipButton || view.getId() == R.id.subs_purchase_close) {
            // When the screen was opened with from equal to 0, the home screen is started before
            // this activity is finished.
            if (((ActivitySubscriptionPurchase) activity).from == 0) {
                AndroidUtil.start(activity, HomeActivity.class);
            }
            AndroidUtil.end(activity);
        }
    }

    @Override
    public final void onDestroyView() {
        // Removes the listener added in onViewReady, so updates no longer reach views that have
        // been destroyed.
        BillingManager.getInstance().listeners.items.remove(this);
        super.onDestroyView();
    }

    /**
     * Holds the views and the purchase state for one plan row; the fragment sets canBuy and
     * available, while bindProduct sets the price, details and subscribed.
     */
    public static final class ProductItemHolder {
        public final View itemView;
        public final TextView titleView;
        public final TextView descView;
        public final TextView priceView;
        public final ImageView selectedIcon;
        public final ProgressBar progressBar;
        public final View badgeView;
        public final boolean hasBadge;
        public boolean priceLoaded;
        public boolean subscribed;
        public boolean hasDetails;
        public boolean canBuy;
        public boolean available;
        public String details;

        public ProductItemHolder(View itemView, View badgeView) {
            this.itemView = itemView;
            itemView.setTag(this);
            this.badgeView = badgeView;
            selectedIcon = itemView.findViewById(R.id.item_selected);
            priceView = itemView.findViewById(R.id.item_price);
            progressBar = itemView.findViewById(R.id.item_progress_bar);

            titleView = itemView.findViewById(R.id.item_title);
            descView = itemView.findViewById(R.id.item_des);

            hasBadge = badgeView != null;
            titleView.setText(hasBadge ? R.string.purchase_yearly : R.string.purchase_monthly);
            Context context = itemView.getContext();
            int radius = DensityUtils.toPx(context, 10.0f);
            int strokeWidth = DensityUtils.toPx(context, 1.0f);
            int defaultColor = context.getResources().getColor(R.color.subs_theme_color);
            RippleDrawable selectedDrawable = DrawableUtils.createStrokedRipple(radius, strokeWidth,
                    defaultColor, ColorMath.withAlpha(defaultColor, 0x1a), 0x26FFFFFF);
            float cornerRadius = radius;
            RippleDrawable defaultDrawable = DrawableUtils.createRoundRectRipple(0x1affffff, cornerRadius, 0x26FFFFFF);
            GradientDrawable disabledDrawable = DrawableUtils.createRoundedRect(cornerRadius, 0x1affffff);
            // StateListDrawable uses the first state that matches, so the disabled look wins even
            // over a selected row.
            StateListDrawable selectorDrawable = new StateListDrawable();
            selectorDrawable.addState(SelectorUtils.STATE_DISABLED, disabledDrawable);
            selectorDrawable.addState(SelectorUtils.STATE_SELECTED_ENABLED, selectedDrawable);
            selectorDrawable.addState(SelectorUtils.EMPTY_STATE, defaultDrawable);
            selectorDrawable.setState(SelectorUtils.EMPTY_STATE);
            itemView.setBackground(selectorDrawable);
            // The monthly row starts selected and the yearly row does not.
            setSelectedState(!hasBadge);
            // Starting with priceLoaded true puts the row in its loading look, disabled with the
            // progress bar given the opposite flag, until bindProduct clears it.
            priceLoaded = true;
            updateViews();
        }

        public final boolean isSelected() {
            return itemView.isSelected();
        }

        /**
         * Visibility depends only on the stored flags, so callers set available or canBuy first
         * and then call this.
         */
        public final void updateViews() {
            ViewUtils.setGoneOrVisible(itemView, !available);
            ViewUtils.setInvisibleOrVisible(selectedIcon, priceLoaded);
            ViewUtils.setInvisibleOrVisible(titleView, priceLoaded);
            ViewUtils.setInvisibleOrVisible(priceView, priceLoaded);
            // The description gets the same flag as the price unless the plan can be bought and
            // has free-trial details.
            ViewUtils.setInvisibleOrVisible(descView, !canBuy || !hasDetails || priceLoaded);
            if (badgeView != null) {
                ViewUtils.setInvisibleOrVisible(badgeView, !available || priceLoaded);
            }
            ViewUtils.setGoneOrVisible(progressBar, !priceLoaded);
            // The enabled state mirrors the loading flag, and onClick checks it before any
            // purchase.
            itemView.setEnabled(!priceLoaded);
        }

        public final void bindProduct(BActivity activity, ProductInfo productInfo) {
            if (productInfo.skuDetails != null) {
                String yearTxt = activity.getString(hasBadge ? R.string.purchase_year : R.string.purchase_month).toLowerCase();
                // A price starting with "$" gets the currency code in front; for example "$4.99"
                // with code "USD" on the yearly row gives "USD$4.99/" plus the lowercased period
                // word. A null price gives an empty string, which also empties details.
                String priceForFormat = productInfo.priceFormatted != null ? (productInfo.priceFormatted.startsWith("$") ? productInfo.priceCurrencyCode : "") + productInfo.priceFormatted + "/" + yearTxt : "";
                priceView.setText(priceForFormat);
                String tipText = AppUtils.getFreeTipText(activity, productInfo);
                descView.setText(tipText);
                hasDetails = !TextUtils.isEmpty(tipText);
                if (!TextUtils.isEmpty(priceForFormat)) {
                    // The yearly details prefer the free-trial tip over the price when a tip
                    // exists; the monthly details always use the price.
                    details = hasBadge ? activity.getString(R.string.subscription_purchase_details_1, hasDetails ? tipText : priceForFormat) : activity.getString(R.string.subscription_purchase_details_2, priceForFormat);
                } else {
                    details = "";
                }
                // A state of -1 leaves the row in its loading look.
                if (productInfo.productState != -1) {
                    priceLoaded = false;
                    updateViews();
                }
            }
            // Set even when skuDetails is null, so ownership is still tracked before the price
            // data is bound.
            subscribed = productInfo.isValid();
        }

        public final void setSelectedState(boolean select) {
            itemView.setSelected(select);
            selectedIcon.setSelected(select);
        }
    }

}
