package status.saver.whatsapp.statusvideo.statussaverforwhatsapps.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import status.saver.whatsapp.statusvideo.statussaverforwhatsapps.R;

public final class FeedbackUtil {
    // Opens a mail to the developer through a chooser, so a device without a mail app does not throw.
    public static void sendFeedback(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:feedback@studio.example"));
        // The subject is the feedback string, then " - ", then the app name string.
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.feedback) + " - " + activity.getString(R.string.status_saver_app_name));
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.feedback)));
    }

    /**
     * Static helpers only; no instances.
     */
    private FeedbackUtil() {
    }
}
