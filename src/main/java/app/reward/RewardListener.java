/*
 * Results arrive as plain ints, so implementations compare them against 0, 1 and 2.
 */
package app.reward;

/**
 * Told how a rewarded ad ended (0 not shown, 1 shown without reward, 2 reward earned), and when
 * the ad is about to show.
 */
public interface RewardListener {
    void onResult(int result);

    void showLoading();
}
