/*
 * Positive-button handler for the delete confirmation. It closes open dialogs and removes the
 * storage folder of a custom sampler group. On the sampler store screen it also resets any kit
 * slot still marked as using that group, then reloads the list.
 */
package app.sampler;

import android.content.DialogInterface;
import android.view.View;

import com.prisario.mix.activity.ActivitySamplerStore;
import com.prisario.mix.samples.SamplerGroup;

import app.dialog2.BaseDialog;
import helper.BitUtils;
import app.sampler2.SamplerManager;
import app.media.utils.MediaHelper;
import app.headset.util.FileUtils;

import java.io.File;

public final class DeleteClickListener implements DialogInterface.OnClickListener {

    public final SamplerAdapter.SamplerViewHolder holder;

    public final SamplerGroup group;

    public DeleteClickListener(SamplerAdapter.SamplerViewHolder holder, SamplerGroup group) {
        this.holder = holder;
        this.group = group;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        SamplerAdapter.SamplerViewHolder holder = this.holder;

        BaseDialog.dismissAll();
        SamplerGroup group = this.group;
        // Only groups whose name starts with custom_ are deletable. For any other group, files and
        // slots stay untouched.
        boolean result = (group.name != null && group.name.startsWith("custom_"));
        if (result) {
            File grpFile = new File(MediaHelper.basePathOf(group.fileName));
            if (grpFile.exists()) {
                // Deletes the whole parent directory of the group file, not just the file itself.
                FileUtils.deleteRecursive(grpFile.getParentFile());
            }
        }
        if (result && holder.getAdapter().activity instanceof ActivitySamplerStore) {
            SamplerGroup defaultGroup = BitUtils.createDefaultGroup();
            // updateState sets each mask's visibility from whether SamplerManager slot 0 or slot 1
            // holds this group, so the masks decide which slot gets the default group.
            boolean isKitA = holder.maskA.getVisibility() == View.VISIBLE;
            if (isKitA) {
                SamplerManager.getInstance().setGroup(0, defaultGroup);
            }
            boolean isKitB = holder.maskB.getVisibility() == View.VISIBLE;
            if (isKitB) {
                SamplerManager.getInstance().setGroup(1, defaultGroup);
            }
            ((ActivitySamplerStore) holder.getAdapter().activity).loadSamplers();
        }
    }

}
