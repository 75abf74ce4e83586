/*
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads), which no registry serves: every
 * load reports "no fill" through the normal failure callback, so nothing is ever shown.
 */
package com.google.android.gms.ads.rewarded;

/** The reward a rewarded ad grants: an amount of a named type. */
public interface RewardItem {
    int getAmount();

    String getType();
}
