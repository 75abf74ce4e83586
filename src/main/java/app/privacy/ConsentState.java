package app.privacy;

/**
 * The consent listeners report their outcome to listener; debug forces a fresh request.
 */
public final class ConsentState {
    public boolean consentGiven;
    public boolean debug;
    public ConsentCallback listener;
}
