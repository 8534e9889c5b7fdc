/*
 * Cancels one notification through the system NotificationManager whenever this receiver gets a
 * broadcast.
 */
package status.saver.whatsapp.statusvideo.statussaverforwhatsapps.receiver;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Dismisses the auto-save notification whose id comes in the "notifId" extra.
 */
public class AutoSaveDismissalReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Without the extra the id defaults to 0; cancelling an id that is not posted has no
        // effect.
        manager.cancel(intent.getIntExtra("notifId", 0));
    }
}
