package com.prisario.file.dialog;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;

import java.util.List;

import app.headset.util.ObjectCache;
import filetask.FileTask;

/**
 * Asks the user, through the system's MediaStore consent screen, to let the app delete media it
 * does not own (scoped storage, API 30 and up). The uris come from ObjectCache under
 * "key_scope_delete_uris"; the waiting FileTask (key_task_id) learns the answer through
 * needsScope and is released through its permissionLatch.
 */
public class ActivityScopeAccredit extends Activity {
    public static final int REQUEST_DELETE = 0x5c0;

    public FileTask task;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        task = FileTask.getTask(getIntent().getIntExtra("key_task_id", 0));
        List<Uri> uris = (List<Uri>) ObjectCache.take("key_scope_delete_uris", true);
        int type = getIntent().getIntExtra("key_permission_type", 1);
        if (task == null || uris == null || uris.isEmpty() || Build.VERSION.SDK_INT < 30) {
            finishWith(false);
            return;
        }
        try {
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
        }
    }

    /**
     * Tells the task whether the user agreed, lets it go on, and closes.
     */
    public void finishWith(boolean granted) {
        if (task != null) {
            if (granted) {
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
        if (task != null && task.permissionLatch != null) {
            task.permissionLatch.countDown();
        }
        super.onDestroy();
    }
}
