/*
 * A plain holder of ad-manager options, with public mutable fields and no behaviour. Its per-type
 * maps and debug flag have counterparts of the same name in AdConfig.
 */
package ads;

import android.util.SparseBooleanArray;
import android.util.SparseIntArray;

import java.util.ArrayList;

/**
 * Options the ad manager is set up with: debug mode, per ad type switches and values, the test
 * device ids, and whether the options have been applied to AdConfig yet.
 */
public final class AdOptions {
    public boolean debug;
    /** True once the options have been copied into AdConfig; later changes are copied at once. */
    public boolean applied;
    public int mode;
    public final SparseBooleanArray adTypeFlags = new SparseBooleanArray();
    public final SparseBooleanArray extraAdTypeFlags = new SparseBooleanArray();
    public final SparseIntArray adTypeValues = new SparseIntArray();
    public final ArrayList<String> testDeviceIds = new ArrayList<>();
}
