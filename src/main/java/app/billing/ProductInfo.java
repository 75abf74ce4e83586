/*
 * Mutable holder for one billing product. It keeps a fixed id, display and price fields, the
 * SkuDetails needed to launch a purchase, an upgrade token and a numeric state.
 * BillingManager.purchase reads skuDetails to choose between launching the purchase and opening
 * settings. It reads oldPurchaseToken when the user upgrades from this product.
 */
package app.billing;

import com.android.billingclient.api.SkuDetails;

public final class ProductInfo {

    /**
     * productId
     */
    public final String productId;

    public String type;

    public String title;

    public String description;

    public long priceAmountMicros;

    public String priceCurrencyCode;

    public String priceFormatted;

    /**
     * 订阅周期
     */
    public String billingPeriod;

    /**
     * 免费试用
     */
    public String freeTrialPeriod;

    /**
     * 当前商品
     */
    public SkuDetails skuDetails;

    /**
     * 1 click upgrade
     */
    public String oldPurchaseToken;

    public int productState;

    public ProductInfo(String id, int state) {
        this.productId = id;
        this.productState = state;
    }

    /**
     * True while the product is owned: purchased (3) or purchased and acknowledged (4). Unknown
     * (-1), queried (0), not owned (1) and pending (2) are not.
     */
    public final boolean isValid() {
        int state = productState;
        return state == 3 || state == 4;
    }

    @Override
    public final String toString() {
        // Debug text in which the offer token, recurrence mode and product details are printed as
        // the fixed values null, 0 and null rather than taken from fields.
        return "ProductInfo{" + "mId='" + productId + '\'' + ", mType='" + type + '\'' + ", mTitle='" + title + '\''
                + ", mDescription='" + description + '\'' + ", mOfferToken='" + null + '\''
                + ", mPriceAmountMicros=" + priceAmountMicros + ", mPriceCurrencyCode='" + priceCurrencyCode + '\''
                + ", mPriceFormatted='" + priceFormatted + '\'' + ", mBillingPeriod='" + billingPeriod + '\''
                + ", mFreeTrialPeriod='" + freeTrialPeriod + '\'' + ", mRecurrenceMode=" + 0 + ", mProductDetails="
                + null + ", mProductState=" + productState + '}';
    }
}
