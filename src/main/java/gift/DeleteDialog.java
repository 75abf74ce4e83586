/*
 * Listener with one no-argument notification and no return value.
 */
package gift;

/**
 * Observer of GiftManager, told when the gift data was reset (for example after ads were
 * removed) so it can drop what it shows.
 */
public interface DeleteDialog {
    void onGiftsReset();
}
