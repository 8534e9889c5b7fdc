package status.saver.whatsapp.statusvideo.statussaverforwhatsapps.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import status.saver.whatsapp.statusvideo.statussaverforwhatsapps.service.NotificationService;
import status.saver.whatsapp.statusvideo.statussaverforwhatsapps.util.AppPrefs;

/**
 * Starts NotificationService again after boot and after the service is destroyed, while
 * notifications or auto-save are on.
 */
public class BootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Either switch is enough. With both off, the service stays stopped after boot and after
        // it is destroyed.
        if (AppPrefs.isNotifyEnabled(context) || AppPrefs.isAutoSaveEnabled(context)) {
            NotificationService.startNotificationService(context);
        }
    }
}
