/*
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads), which no registry serves: every
 * load reports "no fill" through the normal failure callback, so nothing is ever shown.
 */
package com.google.android.gms.ads;

import com.google.android.gms.ads.rewarded.RewardItem;

/** Called when the user has earned the reward of a rewarded ad. */
public interface OnUserEarnedRewardListener {
    void onUserEarnedReward(RewardItem rewardItem);
}
