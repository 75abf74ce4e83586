package e9;

/** Posted when the user's subscription (VIP) state may have changed, so screens refresh. */
public final class VipStateEvent {
}
