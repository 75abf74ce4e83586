package app.gift;

/**
 * The owner of a gift list that a GiftLoadHelper loads for; loads report back to it on the main
 * thread.
 */
public interface GiftSource {
    /** Called when a local load found no stored gifts. */
    void onLoadEmpty();
}
