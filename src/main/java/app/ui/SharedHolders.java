/*
 * Exposes a single static Intent and a single static Bundle; every caller shares the same
 * instances.
 */
package app.ui;

import android.content.Intent;
import android.os.Bundle;

/**
 * Shared object holders.
 */
public final class SharedHolders {
    public static final Intent sharedIntent = new Intent();

    public static final Bundle sharedBundle = new Bundle();
}
