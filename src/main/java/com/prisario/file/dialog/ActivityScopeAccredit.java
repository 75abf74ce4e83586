/*
 * Exists only to launch one system screen and relay its answer: onCreate reads the task id and
 * type from the intent and starts either the tree picker or the MediaStore request, and
 * onActivityResult turns the result into a latch release through finishTree or finishWith. Both of
 * those null `task` after counting down, which is how onDestroy knows whether the task is still
 * waiting.
 */
package com.prisario.file.dialog;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;

import java.util.List;

import app.headset.util.ObjectCache;
import app.storage.PrefsHolder;
import filetask.FileTask;

/**
 * Asks the user for storage access a FileTask (key_task_id) waits on. Type 1: through the system's
 * MediaStore consent screen, to delete media the app does not own (scoped storage, API 30 and up);
 * the uris come from ObjectCache under "key_scope_delete_uris", the task learns the answer
 * through needsScope and is released through its permissionLatch. Type 0: to pick the removable
 * volume's root in the document picker (below API 30); the granted tree uri is kept as
 * "key_document_uri" and the task is released through its accessLatch.
 */
public class ActivityScopeAccredit extends Activity {
    /**
     * Distinct request codes let onActivityResult tell the two screens apart.
     */
    public static final int REQUEST_DELETE = 0x5c0;
    public static final int REQUEST_TREE = 0x5c1;

    public FileTask task;
    public int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        task = FileTask.getTask(getIntent().getIntExtra("key_task_id", 0));
        type = getIntent().getIntExtra("key_permission_type", 1);
        if (type == 0) {
            try {
                startActivityForResult(new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE), REQUEST_TREE);
            } catch (RuntimeException e) {
                e.printStackTrace();
                finishTree();
            }
            return;
        }
        List<Uri> uris = (List<Uri>) ObjectCache.take("key_scope_delete_uris", true);
        // Without a task, uris to ask about, or API 30, the request is answered as refused.
        if (task == null || uris == null || uris.isEmpty() || Build.VERSION.SDK_INT < 30) {
            finishWith(false);
            return;
        }
        try {
            // Type 1 asks to delete; any other non-zero type asks for write access to the same
            // uris instead.
            PendingIntent request = type == 1
                    ? MediaStore.createDeleteRequest(getContentResolver(), uris)
                    : MediaStore.createWriteRequest(getContentResolver(), uris);
            startIntentSenderForResult(request.getIntentSender(), REQUEST_DELETE, null, 0, 0, 0);
        } catch (IntentSender.SendIntentException | RuntimeException e) {
            e.printStackTrace();
            finishWith(false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_DELETE) {
            finishWith(resultCode == RESULT_OK);
        } else if (requestCode == REQUEST_TREE) {
            Uri tree = resultCode == RESULT_OK && data != null ? data.getData() : null;
            if (tree != null) {
                // A persistable grant keeps the tree's read and write access beyond this process;
                // when there are no preferences the grant is still taken but its uri is not saved.
                getContentResolver().takePersistableUriPermission(tree,
                        Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                SharedPreferences preferences = PrefsHolder.getInstance().preferences;
                if (preferences != null) {
                    preferences.edit().putString("key_document_uri", tree.toString()).apply();
                }
            }
            finishTree();
        }
    }

    /**
     * Lets the task retry its access (it fails again without a granted tree) and closes.
     */
    public void finishTree() {
        if (task != null) {
            task.accessLatch.countDown();
            task = null;
        }
        finish();
    }

    /**
     * Tells the task whether the user agreed, lets it go on, and closes.
     */
    public void finishWith(boolean granted) {
        if (task != null) {
            if (granted) {
                // needsScope is set only on consent; a refusal leaves it as it was.
                task.needsScope = true;
            }
            if (task.permissionLatch != null) {
                task.permissionLatch.countDown();
            }
            task = null;
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        // Leaving without an answer must not keep the task waiting.
        if (task != null) {
            // The latch counted must match the screen started in onCreate: accessLatch for the
            // tree picker, permissionLatch otherwise.
            if (type == 0) {
                task.accessLatch.countDown();
            } else if (task.permissionLatch != null) {
                task.permissionLatch.countDown();
            }
        }
        super.onDestroy();
    }
}
