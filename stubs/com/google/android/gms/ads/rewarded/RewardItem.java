/*
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads), which no registry serves: banner
 * and native loads report "no fill" through the normal failure callback; full-screen ads load
 * (see FullScreenAd).
 */
package com.google.android.gms.ads.rewarded;

/** The reward a rewarded ad grants: an amount of a named type. */
public interface RewardItem {
    int getAmount();

    String getType();
}
