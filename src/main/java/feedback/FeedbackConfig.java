/*
 * Mutable settings that the caller fills before a mail is built. buildSubject and buildBody read
 * only appName, versionName and selectedTags. email, fileProviderName and attachments are kept for
 * the code that sends the mail.
 */
package feedback;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import java.util.ArrayList;

/**
 * What a feedback mail carries besides the typed text: the app's name and version, the address
 * it goes to, the tags the user picked and the attached files (as shareable content URIs).
 */
public final class FeedbackConfig {
    public final Context context;
    public String appName;
    public String versionName;
    /** The FileProvider authority the attachments are shared through. */
    public String fileProviderName;
    public String email;
    public final ArrayList<String> selectedTags = new ArrayList<>();
    public final ArrayList<Uri> attachments = new ArrayList<>();

    public FeedbackConfig(Context context) {
        // Keeps the application context when there is one, so the config does not hold on to an
        // Activity.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** The mail subject: app name and version. */
    public String buildSubject() {
        // Unset fields print as "null" through string concatenation.
        return appName + " " + versionName;
    }

    /** The mail text: the user's text, the picked tags, then the device. */
    public String buildBody(String content) {
        StringBuilder builder = new StringBuilder();
        // Example: content "  hi " with tags [bug, ui] gives "hi\n\n#bug #ui \n\n" followed by the
        // name, version and device lines; each tag ends with a space, and null content becomes
        // empty.
        builder.append(content == null ? "" : content.trim());
        if (!selectedTags.isEmpty()) {
            builder.append("\n\n");
            for (String tag : selectedTags) {
                builder.append('#').append(tag).append(' ');
            }
        }
        builder.append("\n\n").append(appName).append(' ').append(versionName)
                .append("\n").append(Build.MANUFACTURER).append(' ').append(Build.MODEL)
                .append(", Android ").append(Build.VERSION.RELEASE);
        return builder.toString();
    }
}
