package purchase;

/**
 * Broadcast when the ad state changed, for example after ads were removed by a purchase.
 */
public final class AdEvent {
}
