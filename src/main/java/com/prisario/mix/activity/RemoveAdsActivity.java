/*
 * Paywall screen that lets the user choose between a monthly subscription and a lifetime purchase,
 * then starts the purchase through the BillingManager singleton. selectPlan keeps
 * selectedPermanent and the selected state of the two plan layouts in step. onClick then reads the
 * layouts' selected state to decide which SKU to buy. Billing updates reach billingListener, which
 * onViewCreated first feeds the current state of three SKUs and then registers with
 * BillingManager; onDestroy unregisters it. The chosen plan survives recreation through the
 * "SelectedType" instance-state entry. The terms and privacy links open PrivacyPolicyActivity,
 * with its page settings handed over through ObjectCache.
 */
package com.prisario.mix.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import audio.dj.mixer.music.mixer.R;

import com.prisario.mix.base.BaseDJMusicActivity;
import com.prisario.privacy.PrivacyPolicyActivity;

import app.billing.BillingManager;

import app.privacy.PrivacyPolicyConfig;

import app.headset.util.ObjectCache;
import app.headset.util.StatusBarUtils;

import t7.BillingListener;

public class RemoveAdsActivity extends BaseDJMusicActivity implements View.OnClickListener {

    public static final int DEFAULT_INDEX;

    static {
        DEFAULT_INDEX = 0;
    }

    /**
     * Checked before a monthly purchase is started. Every write shown here sets it to false.
     */
    public boolean purchasing;
    public ViewFlipper purchaseFlipper;
    /**
     * True when the lifetime plan is chosen and false for the monthly plan. It is saved and
     * restored across recreation.
     */
    public boolean selectedPermanent;
    public View subscribeLayout;
    public ViewFlipper subscribeFlipper;
    public TextView monthlyPriceText;
    public View permanentLayout;
    public ViewFlipper permanentFlipper;
    public TextView permanentPriceText;
    public TextView discountLifeTimeText;
    public View discountFlag;
    public TextView monthlyPurchaseTips;
    public boolean loaded;
    /**
     * Built with this activity. It is registered in onViewCreated and must be removed in onDestroy
     * so that BillingManager stops holding the activity.
     */
    public final BillingListener billingListener = new BillingListener(this);

    /**
     * The landscape extra is added only when z is true, so a false request leaves the intent
     * without that key.
     */
    public static void start(boolean z, Activity activity) {
        Intent intent = new Intent(activity, RemoveAdsActivity.class);
        if (z) {
            intent.putExtra("KEY_REQUEST_LANDSCAPE", true);
        }
        activity.startActivity(intent);
    }

    /**
     * Called once for the purchase layout and once for the VIP layout, because each contains its
     * own term_layout. Both links route their clicks back to onClick.
     */
    public final void bindTermsLinks(View view) {
        TextView textView = view.findViewById(R.id.term_of_us_text);
        // underline
        textView.getPaint().setFlags(textView.getPaintFlags() | 8);
        textView.setOnClickListener(this);
        TextView privacyText = view.findViewById(R.id.privacy_policy_text);
        privacyText.getPaint().setFlags(textView.getPaintFlags() | 8);
        privacyText.setOnClickListener(this);
    }

    /**
     * Marks exactly one plan layout as selected. The monthly tips show (0, VISIBLE) only when the
     * monthly plan is chosen and the subscribe flipper shows child 0. Otherwise they become
     * INVISIBLE (4), which keeps their space. For example, selectPlan(false) with child 0 showing
     * makes the tips visible. Because onViewCreated switches the flipper to child 1 first, the
     * tips start out invisible.
     */
    public final void selectPlan(boolean z) {
        this.selectedPermanent = z;
        this.permanentLayout.setSelected(z);
        this.subscribeLayout.setSelected(!z);
        if (this.subscribeFlipper.getDisplayedChild() == 0) {
            this.monthlyPurchaseTips.setVisibility(!z ? 0 : 4);
        } else {
            this.monthlyPurchaseTips.setVisibility(4);
        }
    }

    @Override
    public final void onPostApplyWindow() {
        StatusBarUtils.setStatusBarStyle(getWindow(), false, true, false);
        StatusBarUtils.setLightStatusAndNavBar(getWindow(), false, false, 0);
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.activity_remove_ads;
    }

    @Override
    public void onClick(View view) {
        // Clicks are dispatched by view id. The plan layouts, the close button, the two text links
        // and the continue button each have their own branch.
        if (view.getId() == R.id.subscribe_layout) {
            selectPlan(false);
        } else {
            if (view.getId() == R.id.permanently_layout) {
                selectPlan(true);
            } else {
                if (view.getId() == R.id.close_activity_button) {
                    onBackPressed();
                } else {
                    PrivacyPolicyConfig privacyPolicyWebActivity;
                    Intent intent;
                    if (view.getId() == R.id.privacy_policy_text) {
                        privacyPolicyWebActivity = new PrivacyPolicyConfig();
                        privacyPolicyWebActivity.title = getString(R.string.privacy_policy_title);
                        privacyPolicyWebActivity.chineseUrl = "https://policy.example/app/AppPrivacy_cn.html";
                        privacyPolicyWebActivity.url = "https://policy.example/app/AppPrivacy.html";

                        privacyPolicyWebActivity.background = new ColorDrawable(-1);
                        privacyPolicyWebActivity.textColor = -16777216;
                        intent = new Intent(this, PrivacyPolicyActivity.class);
                        // The page parameters go through ObjectCache under "PrivacyPolicyParams"
                        // instead of intent extras. They must be stored before startActivity.
                        ObjectCache.put(privacyPolicyWebActivity, "PrivacyPolicyParams");
                        startActivity(intent);
                    } else {
                        if (view.getId() == R.id.term_of_us_text) {
                            privacyPolicyWebActivity = new PrivacyPolicyConfig();
                            privacyPolicyWebActivity.englishPage = "Terms.html";
                            privacyPolicyWebActivity.chinesePage = "Terms_cn.html";
                            privacyPolicyWebActivity.title = getString(R.string.terms_of_use);
                            privacyPolicyWebActivity.background =  new ColorDrawable(-1);
                            privacyPolicyWebActivity.textColor = -16777216;
                            intent = new Intent(this, PrivacyPolicyActivity.class);
                            ObjectCache.put(privacyPolicyWebActivity, "PrivacyPolicyParams");
                            startActivity(intent);
                        } else {
                            // The plan to buy is taken from which layout is selected rather than
                            // from selectedPermanent. The two agree because selectPlan sets both
                            // together.
                            if (view.getId() == R.id.purchase_continue) {
                                BillingManager billingController;
                                if (subscribeLayout.isSelected()) {
                                    if (!this.purchasing) {
                                        billingController = BillingManager.getInstance();
                                        // The purchase is started only when the SKU is not already
                                        // purchased and the billing client exists. Otherwise the
                                        // click does nothing.
                                        if (!billingController.skuLoader.isPurchased("djstudio_subs_month") && billingController.client != null) {
                                            billingController.purchase(this, null, "djstudio_subs_month");
                                        }
                                    }
                                } else {
                                    if (permanentLayout.isSelected()) {
                                        billingController = BillingManager.getInstance();
                                        if (!billingController.skuLoader.isPurchased("djstudio_lifetime_vip") && billingController.client != null) {
                                            billingController.purchase(this, null, "djstudio_lifetime_vip");
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Pairs with the listeners.add call at the end of onViewCreated.
        BillingManager.getInstance().listeners.items.remove(this.billingListener);
    }

    @Override
    public final void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Read back in onViewCreated, where a missing entry defaults to true, the lifetime plan.
        bundle.putBoolean("SelectedType", this.selectedPermanent);
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        // A fresh start always selects the lifetime plan. A recreated activity restores the plan
        // that was saved.
        if (bundle != null) {
            this.selectedPermanent = bundle.getBoolean("SelectedType", true);
        } else {
            this.selectedPermanent = true;
        }

        this.purchasing = false;
        this.loaded = false;
        view.findViewById(R.id.close_activity_button).setOnClickListener(this);
        this.purchaseFlipper = view.findViewById(R.id.view_flipper);
        View childAt = this.purchaseFlipper.findViewById(R.id.purchase_layout);
        View childAt2 = this.purchaseFlipper.findViewById(R.id.vip_layout);
        bindTermsLinks(childAt.findViewById(R.id.term_layout));
        bindTermsLinks(childAt2.findViewById(R.id.term_layout));
        ViewFlipper viewFlipper = childAt.findViewById(R.id.subscribe_view_flipper);
        this.subscribeFlipper = viewFlipper;
        this.subscribeLayout = viewFlipper.findViewById(R.id.subscribe_layout);
        this.monthlyPriceText = this.subscribeLayout.findViewById(R.id.month_price_text);
        this.subscribeLayout.setOnClickListener(this);
        // Both flippers are switched to child 1 before selectPlan runs, and selectPlan reads the
        // subscribe flipper's displayed child.
        this.subscribeFlipper.setDisplayedChild(1);
        viewFlipper = childAt.findViewById(R.id.permanent_view_flipper);
        this.permanentFlipper = viewFlipper;
        this.permanentLayout = viewFlipper.findViewById(R.id.permanently_layout);
        this.permanentPriceText = this.permanentLayout.findViewById(R.id.permanently_price_text);
        this.discountLifeTimeText = this.permanentLayout.findViewById(R.id.discount_life_time_text);
        // strike-through
        this.discountLifeTimeText.setPaintFlags(this.discountLifeTimeText.getPaintFlags() | 16);
        this.permanentLayout.setOnClickListener(this);
        this.permanentFlipper.setDisplayedChild(1);
        childAt.findViewById(R.id.purchase_continue).setOnClickListener(this);
        this.discountFlag = childAt.findViewById(R.id.discount_flag);
        this.monthlyPurchaseTips = childAt.findViewById(R.id.monthly_purchase_tips);
        this.discountFlag.setVisibility(4);
        selectPlan(this.selectedPermanent);
        BillingManager billingController = BillingManager.getInstance();
        // Each of the three SKUs' current product state is passed to the listener before it is
        // registered. This lets the listener see them without waiting for a change callback.
        this.billingListener.onProductChanged(3, billingController.skuLoader.getProductState("djstudio_lifetime_vip"));
        billingController = BillingManager.getInstance();
        this.billingListener.onProductChanged(3, billingController.skuLoader.getProductState("djstudio_subs_month"));
        billingController = BillingManager.getInstance();
        this.billingListener.onProductChanged(3, billingController.skuLoader.getProductState("djstudio_subs_year"));
        billingController = BillingManager.getInstance();
        if (billingController.connector.isConnected()) {
            billingController.connect();
        }
        // Registration comes last, after every view field the listener may touch has been
        // assigned.
        BillingManager.getInstance().listeners.add(this.billingListener);
    }
}
