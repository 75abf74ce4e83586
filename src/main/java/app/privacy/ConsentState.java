package app.privacy;

/**
 * Consent listeners cast adService to BitUtils, so it must hold one.
 */
public final class ConsentState {
    public boolean consentGiven;
    public ConsentCallback adService;
}
