/*
 * Runs the base scan step, then deletes the target's audio from AudioDao when the boolean is true.
 * The target's item must be an AudioItemSource, or the cast throws.
 */
package app.media2;

import android.content.Context;

import app.audiodb.AudioDao;
import scanning.MediaScanListener;

import filetask.AccessTarget;

import model.PlayableBase;

import java.util.Arrays;

public final class ItemUpdateListener extends MediaScanListener {
    @Override
    public final void startScan(Context context, AccessTarget<? extends PlayableBase> accessTarget, boolean z) {
        super.startScan(context, accessTarget, z);
        if (z) {
            AudioDao.getInstance().deleteAudios(Arrays.asList(((AudioItemSource) accessTarget.getItem()).item));
        }
    }
}
