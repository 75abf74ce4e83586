/*
 * Collects a title and a style for a sampler import, suggests a default title that is not yet
 * taken, checks the pair, and starts a background import on the sampler store screen. onCreateView
 * keeps the names passed under "KEY_DATA", scans the import directory to pick the title hint, and
 * caps and filters both fields. onClick turns the fields into a title and a style, and rejects an
 * empty focused field, an over-long name or a title already listed. It then dismisses, and if the
 * host is ActivitySamplerStore, it flags any earlier SamplerImporter as cancelled and runs a new
 * ImportTask on the default executor.
 */
package app.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import audio.dj.mixer.music.mixer.R;

import com.prisario.mix.activity.ActivitySamplerStore;
import com.prisario.mix.samples.SamplerGroup;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import app.callbacks.TaskCallback;
import app.headset.util.CollectionUtils;
import app.headset.util.EditTextUtils;
import app.headset.util.ToastUtils;
import app.media.utils.MediaHelper;
import app.threads.ExecutorPools;
import app.ui.base.ThemedDialogFragment;
import sampler.importer.ImportTask;
import sampler.importer.RenameInputFilters;
import sampler.importer.SamplerImporter;
import text.StringUtils;

public class ImportSamplerDialog extends ThemedDialogFragment implements View.OnClickListener {

    public EditText titleEdit;
    public EditText styleEdit;
    /**
     * Names from the "KEY_DATA" argument; the same list instance is later handed to ImportTask.
     */
    public final ArrayList existingNames = new ArrayList();

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        if (arguments != null) {
            ArrayList data = arguments.getStringArrayList("KEY_DATA");
            if (data != null) {
                this.existingNames.addAll(data);
            }
        }
        View view = inflater.inflate(R.layout.dialog_import_sampler, container, false);
        view.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        view.findViewById(R.id.dialog_button_cancel).setOnClickListener(this);

        this.titleEdit = (EditText) view.findViewById(R.id.title);
        this.styleEdit = (EditText) view.findViewById(R.id.style);
        EditText editText = this.titleEdit;

        // Holds the entry names directly under the import path; it stays empty when the path is
        // missing, is not a directory, or list() returns null.
        Set<String> existNames = new HashSet<>();
        File file = new File(MediaHelper.importPath());
        if (file.exists() && file.isDirectory()) {
            String[] dirs = file.list();
            if (dirs != null) {
                existNames.addAll(Arrays.asList(dirs));
            }
        }
        // Find a default title that no existing import starts with
        String defaultName = getString(R.string.import_title_hint);
        String tempName = defaultName;
        int tempNum = 1;
        boolean hasSame = true;
        // Each match bumps the candidate and restarts the scan, so the new candidate is checked
        // against every entry again. With hint H and entries "H-Drums" and "H1-Bass", pass one
        // moves to H1, pass two to H2, and pass three finds nothing, so the result is H2. Only a
        // prefix followed by "-" counts, which matches the title-style form built in onClick.
        while (hasSame) {
            hasSame = false;
            for (String str : existNames) {
                if (str.startsWith(tempName + "-")) {
                    tempName = defaultName + tempNum;
                    tempNum++;
                    hasSame = true;
                    break;
                }
            }
        }

        // Only a hint: onClick uses it as the title when the field is left empty and unfocused.
        editText.setHint(tempName);
        EditTextUtils.limitLength(this.titleEdit, 100);
        EditTextUtils.limitLength(this.styleEdit, 100);
        RenameInputFilters.apply(this.titleEdit);
        RenameInputFilters.apply(this.styleEdit);
        return view;
    }

    @Override
    public final void onClick(View view) {
        if (view.getId() == R.id.dialog_button_cancel) {
            dismiss();
        } else if (view.getId() == R.id.dialog_button_ok) {
            String importTitle;
            String inputTitle = EditTextUtils.getTrimmedText(this.titleEdit, false);
            // A focused field means the user is editing it, so leaving it empty is an error rather
            // than a request for the default.
            if (this.titleEdit.hasFocus()) {
                if (TextUtils.isEmpty(inputTitle)) {
                    ToastUtils.showResource(this.activity, R.string.equalizer_edit_input_error);
                    return;
                }
                importTitle = inputTitle;
            } else if (TextUtils.isEmpty(inputTitle)) {
                // An unfocused empty title falls back to the computed hint, or to the plain hint
                // string if the hint is null.
                CharSequence hint = this.titleEdit.getHint();
                importTitle = hint != null ? hint.toString() : getString(R.string.import_title_hint);
            } else {
                importTitle = inputTitle;
            }

            String inputStyle = EditTextUtils.getTrimmedText(this.styleEdit, false);
            String importStyle;
            if (this.styleEdit.hasFocus()) {
                if (TextUtils.isEmpty(inputStyle)) {
                    ToastUtils.showResource(this.activity, R.string.equalizer_edit_input_error);
                    return;
                }
                importStyle = inputStyle;
            } else if (TextUtils.isEmpty(inputStyle)) {
                // No style hint is set in this class, so unless the layout supplies one, the
                // custom string is the fallback.
                CharSequence hint2 = this.styleEdit.getHint();
                importStyle = hint2 != null ? hint2.toString() : getString(R.string.custom);
            } else {
                importStyle = inputStyle;
            }

            String importName = StringUtils.join(importTitle, "-", importStyle);
            // Each field is capped at 100 characters, but multi-byte characters can push the
            // joined name past 200 bytes. For example, 60 three-byte characters in the title
            // already take 180 bytes.
            if (importName.getBytes(StandardCharsets.UTF_8).length > 200) {
                ToastUtils.showResource(this.activity, R.string.characters_too_long);
                return;
            }

            // The duplicate check compares only the title, not the joined name, against each
            // group's description. A null or empty group list skips it.
            if (this.activity instanceof ActivitySamplerStore) {
                List<SamplerGroup> groups = ((ActivitySamplerStore) this.activity).adapter.groups;
                boolean isExist = false;
                if (!CollectionUtils.isEmpty(groups)) {
                    Iterator<SamplerGroup> it = groups.iterator();
                    while (true) {
                        if (!it.hasNext()) {
                            break;
                        }
                        if (importTitle.equals(it.next().description)) {
                            isExist = true;
                            break;
                        }
                    }
                }
                if (isExist) {
                    ToastUtils.showResource(this.activity, R.string.name_exist);
                    return;
                }
            }

            // The dialog closes only after every check has passed, so a failed check leaves it
            // open for correction.
            dismiss();

            if (this.activity instanceof ActivitySamplerStore) {
                ActivitySamplerStore store = (ActivitySamplerStore) this.activity;
                ArrayList names = this.existingNames;
                store.progressView.setVisibility(View.VISIBLE);
                // Cancel a running import before starting a new one
                SamplerImporter oldTask = store.rewardAdTask;
                if (oldTask != null) {
                    oldTask.cancelled = true;
                }
                SamplerImporter task = new SamplerImporter();
                store.rewardAdTask = task;
                TaskCallback callback = new TaskCallback(store, 5);
                // Both flags are set before execute so the new task starts as loading and not
                // cancelled.
                task.loading = true;
                task.cancelled = false;
                ExecutorPools.getDefault().execute(
                        new ImportTask(task, store, names, importTitle, importStyle, callback));
            }
        }
    }
}
