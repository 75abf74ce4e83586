/*
 * Dispatches a click to a static helper chosen by the action code, casting target to the activity
 * that helper needs; any other code does nothing. The ad check walks every id group from
 * RequestBuilder. For each it writes one line with the type, the id count and the state of each
 * preloaded slot, asks AdManager to preload that group again, and shows the text in the activity's
 * result view. The feedback path builds a mail intent from the activity's FeedbackConfig and typed
 * text, then opens a chooser whose result comes back under REQUEST_SEND.
 */
package listener;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.prisario.adv.request.AdmobIdGroup;
import com.prisario.adv.request.RequestBuilder;
import com.prisario.music.activity.ActivityFeedback;
import com.prisario.test.ActivityAdvTest;

import java.util.ArrayList;
import java.util.Map;

import app.ads.AdManager;
import app.ads.BaseAdItem;
import app.cache.SlotArray;
import feedback.FeedbackConfig;

/**
 * A click whose action is picked by number: 4 runs the ad check of the diagnostic screen
 * (ActivityAdvTest): every placement is preloaded and its slots listed; 13 sends the feedback
 * (ActivityFeedback) as a mail with its attachments.
 */
public final class ClickHandler implements View.OnClickListener {
    /** The request code the mail app returns under. */
    public static final int REQUEST_SEND = 12310;

    /**
     * Must be the activity type that matches action, or the cast in onClick fails with a
     * ClassCastException when the view is clicked.
     */
    public final Object target;
    public final int action;

    public ClickHandler(Object target, int action) {
        this.target = target;
        this.action = action;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 4:
                checkAds((ActivityAdvTest) target);
                break;
            case 13:
                sendFeedback((ActivityFeedback) target);
                break;
            default:
                break;
        }
    }

    /** Lists each placement's slots (state 2 is loaded) and preloads them again. */
    private static void checkAds(ActivityAdvTest activity) {
        AdManager manager = AdManager.getInstance();
        StringBuilder builder = new StringBuilder();
        for (Object item : RequestBuilder.getIdGroups().entrySet()) {
            Map.Entry entry = (Map.Entry) item;
            String name = (String) entry.getKey();
            AdmobIdGroup group = (AdmobIdGroup) entry.getValue();
            builder.append(name).append(" type:").append(group.getType()).append(" ids:").append(group.getItems().size());
            // A group that was never preloaded has no slot array and prints no states; an empty
            // slot prints a dash.
            SlotArray slots = (SlotArray) manager.preloader.slotsByKey.get(name);
            if (slots != null) {
                builder.append(" states:");
                for (BaseAdItem slot : slots.slots) {
                    builder.append(slot == null ? "-" : String.valueOf(slot.getState())).append(' ');
                }
            }
            builder.append('\n');
            // The preload is asked for after the line is written, so the listed states are those
            // from before this click.
            manager.preload(name);
        }
        activity.resultText.setText(builder.toString());
    }

    /** Hands the text, tags and attachments to a mail app. */
    private static void sendFeedback(ActivityFeedback activity) {
        FeedbackConfig config = activity.feedbackConfig;
        String content = activity.contentInput.getText().toString();
        // Any attachment switches to ACTION_SEND_MULTIPLE, which carries a list of streams; with
        // none, plain ACTION_SEND is used and no stream is added.
        Intent intent = new Intent(config.attachments.isEmpty() ? Intent.ACTION_SEND : Intent.ACTION_SEND_MULTIPLE);
        // The rfc822 type limits the chooser to apps that handle mail.
        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{config.email});
        intent.putExtra(Intent.EXTRA_SUBJECT, config.buildSubject());
        intent.putExtra(Intent.EXTRA_TEXT, config.buildBody(content));
        if (!config.attachments.isEmpty()) {
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, new ArrayList<Uri>(config.attachments));
            // Lets the receiving app read the attached content uris.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        try {
            activity.startActivityForResult(Intent.createChooser(intent, config.buildSubject()), REQUEST_SEND);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
