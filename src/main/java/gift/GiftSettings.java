package gift;

/**
 * Plain mutable settings: sound on, vibrate and autoPlay off, level 1.
 */
public final class GiftSettings {
    public boolean debug;
    public boolean sound = true;
    public boolean vibrate = false;
    public boolean autoPlay = false;
    public int level = 1;
}
