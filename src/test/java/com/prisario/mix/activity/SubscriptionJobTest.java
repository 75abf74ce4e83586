/*
 * Walks from the home screen into the subscription page, taps through its three guide pages and
 * waits for the plans fragment to enable the yearly plan. Both plan cells must then show 1.00 per
 * lowercased period. Picking the yearly plan and tapping Continue must reach the billing flow,
 * which the billing client records as a failure, and the user must stay without VIP and without
 * the yearly product.
 */
package com.prisario.mix.activity;

import static com.prisario.mix.activity.DjMixerJobTest.loop;
import static com.prisario.mix.activity.DjMixerJobTest.openHome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import audio.dj.mixer.music.mixer.R;

import app.billing.BillingManager;
import app.fragment.SubscriptionPurchaseFragment;
import common.IoUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Home > subscription: past the guide the plans show the store's price, and Continue leaves the user unpaid. */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionJobTest {

    @Test
    public void plansShowPricesAndContinueEndsUnpaid() throws Exception {
        HomeActivity home = openHome();
        home.findViewById(R.id.menu_subs).performClick();
        loop(300);
        Intent open = shadowOf(home).getNextStartedActivity();
        ActivitySubscriptionPurchase page = Robolectric.buildActivity(ActivitySubscriptionPurchase.class, open).setup().get();
        loop(300);
        // Each tap on the guide button moves one guide page, and three taps bring up the plans
        // fragment in the main container.
        for (int guidePage = 0; guidePage < 3; guidePage++) {
            page.findViewById(R.id.subs_guide_btn).performClick();
            loop(300);
        }
        SubscriptionPurchaseFragment plans = (SubscriptionPurchaseFragment) page.getSupportFragmentManager()
                .findFragmentById(R.id.main_fragment_container);
        // Polls up to 40 times at 100 ms, and the plan cells are checked only once the yearly one
        // is enabled.
        for (int i = 0; i < 40 && !plans.yearlyItem.itemView.isEnabled(); i++) {
            loop(100);
        }
        assertTrue("yearly plan enabled", plans.yearlyItem.itemView.isEnabled());
        assertTrue("monthly plan enabled", plans.monthItem.itemView.isEnabled());
        // The expected text is 1.00, a slash and the period string in lower case, all built from
        // the same resources the page uses.
        assertEquals("1.00/" + page.getString(R.string.purchase_year).toLowerCase(), plans.yearlyItem.priceView.getText().toString());
        assertEquals("1.00/" + page.getString(R.string.purchase_month).toLowerCase(), plans.monthItem.priceView.getText().toString());

        plans.yearlyItem.itemView.performClick();
        plans.continueButton.performClick();
        loop(300);
        // The purchase flow reached the store, which takes no payment here.
        assertTrue(BillingManager.getInstance().connector.getBillingClient().f.failures.contains("launchBillingFlow:3"));
        assertFalse("unpaid", IoUtils.isVip());
        assertFalse(BillingManager.getInstance().skuLoader.isPurchased("djstudio_subs_year"));
    }
}
