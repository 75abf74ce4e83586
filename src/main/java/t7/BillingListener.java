/*
 * Reacts to store product updates for the remove-ads screen. An owned monthly or lifetime plan
 * ends the purchasing state and flips the purchase view to its second page. Otherwise a listed
 * price fills that plan's price text, shows its flipper page and marks the screen loaded.
 */
package t7;

import android.text.TextUtils;
import android.view.View;

import com.prisario.mix.activity.RemoveAdsActivity;

import app.billing.ProductInfo;
import app.billing.ProductListener;

/**
 * Keeps the remove-ads screen in step with the store: shows each plan's price once the store
 * listed it, and switches to the VIP page when the monthly or lifetime plan is owned.
 */
public final class BillingListener implements ProductListener {
    public final RemoveAdsActivity activity;

    public BillingListener(RemoveAdsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProductChanged(int changeType, ProductInfo product) {
        // Updates can arrive after the screen has started closing, and its views are not touched
        // then.
        if (product == null || activity.isFinishing()) {
            return;
        }
        String id = product.productId;
        boolean owned = product.isValid();
        // Ownership is checked before price display, so an owned plan never reaches the price
        // branches below.
        if (owned && ("djstudio_subs_month".equals(id) || "djstudio_lifetime_vip".equals(id))) {
            activity.purchasing = false;
            activity.purchaseFlipper.setDisplayedChild(1);
            return;
        }
        // A product without a formatted price leaves the screen untouched, and loaded is not set.
        if (TextUtils.isEmpty(product.priceFormatted)) {
            return;
        }
        if ("djstudio_subs_month".equals(id)) {
            activity.monthlyPriceText.setText(product.priceFormatted);
            activity.subscribeFlipper.setDisplayedChild(0);
            // Reapplies the current plan choice now that the monthly price is shown.
            activity.selectPlan(activity.selectedPermanent);
        } else if ("djstudio_lifetime_vip".equals(id)) {
            activity.permanentPriceText.setText(product.priceFormatted);
            // The struck-through price is the lifetime price before the offer: twice the price.
            if (product.priceAmountMicros > 0 && !TextUtils.isEmpty(product.priceCurrencyCode)) {
                // For example, 4,990,000 micros gives 4990000*2/1e6 = 9.98, shown after the
                // currency symbol with two decimals.
                double before = product.priceAmountMicros * 2 / 1000000.0;
                activity.discountLifeTimeText.setText(
                        java.util.Currency.getInstance(product.priceCurrencyCode).getSymbol() + String.format(java.util.Locale.US, "%.2f", before));
                activity.discountFlag.setVisibility(View.VISIBLE);
            }
            activity.permanentFlipper.setDisplayedChild(0);
        }
        activity.loaded = true;
    }
}
