/*
 * Watches the status folders of five messaging-app variants and, when a new file lands in one,
 * posts a notification and can copy the file to the gallery. onCreate builds one
 * StatusFileObserver per StatusCategory and starts them all. Each observer's onEvent reads two
 * preferences, then calls showImageNotification, showVideoNotification or the auto-save path with
 * its own category. On Android O and later, onStartCommand turns the service into a foreground
 * service with its own channel. Callers start and stop it through the two static helpers, and
 * onDestroy stops the observers and broadcasts to BootReceiver.
 */
package status.saver.whatsapp.statusvideo.statussaverforwhatsapps.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.FileObserver;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.view.ContextThemeWrapper;

import java.io.File;

import status.saver.whatsapp.statusvideo.statussaverforwhatsapps.MainActivity;
import status.saver.whatsapp.statusvideo.statussaverforwhatsapps.R;
import status.saver.whatsapp.statusvideo.statussaverforwhatsapps.StatusPaths;
import status.saver.whatsapp.statusvideo.statussaverforwhatsapps.model.SaveResult;
import status.saver.whatsapp.statusvideo.statussaverforwhatsapps.model.StatusCategory;
import status.saver.whatsapp.statusvideo.statussaverforwhatsapps.receiver.AutoSaveDismissalReceiver;
import status.saver.whatsapp.statusvideo.statussaverforwhatsapps.receiver.BootReceiver;
import status.saver.whatsapp.statusvideo.statussaverforwhatsapps.util.AppPrefs;
import status.saver.whatsapp.statusvideo.statussaverforwhatsapps.util.FileUtilsKt;
import status.saver.whatsapp.statusvideo.statussaverforwhatsapps.util.LocaleUtils;
import status.saver.whatsapp.statusvideo.statussaverforwhatsapps.util.StorageUtils;
import status.saver.whatsapp.statusvideo.statussaverforwhatsapps.util.ThemeAttrsKt;

public class NotificationService extends Service {

    /**
     * The five folder paths are read from StatusPaths once, when the service object is
     * constructed, and are not read again for the life of this instance.
     */
    private final String statusesPath = StatusPaths.INSTANCE.getWhatsAppStatusesPath();
    private final String businessPath = StatusPaths.INSTANCE.getBusinessStatusesPath();
    private final String gbPath = StatusPaths.INSTANCE.getGbWhatsAppStatusesPath();
    private final String parallelSpacePath = StatusPaths.INSTANCE.getParallelIntlStatusesPath();
    private final String parallelSpaceLitePath = StatusPaths.INSTANCE.getParallelLiteStatusesPath();
    /**
     * Set in onCreate and used by every notify call below, including calls made from observer
     * threads.
     */
    private NotificationManager notificationManager;
    /**
     * Each category carries its own notification id (1 to 5). Video notifications use id + 5 (6
     * to 10), so no category's video notification replaces another category's image notification.
     */
    private final StatusCategory businessType = new StatusCategory(businessPath, 2, R.string.business_statuses, R.drawable.ic_notification, "business", null);
    private final StatusCategory gbType = new StatusCategory(gbPath, 3, R.string.gb_statuses, R.drawable.ic_notification, "gb", null);
    /**
     * This category's tag matches no other source, so MainActivity opens the default folder, and it
     * is the only one with an explicit activity. The others fall back to MainActivity when their
     * notification is tapped.
     */
    private final StatusCategory statusesType = new StatusCategory(statusesPath, 1, R.string.statuses, R.drawable.ic_notification, "whatsapp", MainActivity.class);
    private final StatusCategory parallelSpaceType = new StatusCategory(parallelSpacePath, 4, R.string.parallel_space, R.drawable.ic_notification, "ps", null);
    private final StatusCategory parallelSpaceLiteType = new StatusCategory(parallelSpaceLitePath, 5, R.string.parallel_space_lite, R.drawable.ic_notification, "psLite", null);
    /**
     * The observers stay null until onCreate, which is why stopObservers checks each one before
     * stopping it.
     */
    private StatusFileObserver statusesObserver;
    private StatusFileObserver businessObserver;
    private StatusFileObserver gbObserver;
    private StatusFileObserver psObserver;
    private StatusFileObserver psLiteObserver;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The foreground notification is set up only on O and later; on older versions the service
        // runs as a plain started service.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("all", getString(R.string.notification_channel_name), NotificationManager.IMPORTANCE_LOW);
            channel.enableVibration(false);
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            manager.createNotificationChannel(channel);
            Intent in = new Intent(this, MainActivity.class);
            in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Request code 0 with FLAG_UPDATE_CURRENT reuses the same pending intent on every
            // start.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, in, PendingIntent.FLAG_UPDATE_CURRENT);
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, "all");
            mBuilder.setContentTitle(getString(R.string.statuses));
            mBuilder.setContentText(getString(R.string.notification_content));
            mBuilder.setSmallIcon(R.drawable.ic_notification);
            mBuilder.setColor(getThemeColor());
            mBuilder.setContentIntent(pendingIntent);
            Notification notification = mBuilder.build();
            notification.flags |= Notification.FLAG_ONLY_ALERT_ONCE;
            // startNotificationService uses startForegroundService on O and later, which expects
            // this call soon after the service starts. Id 101 lies outside the 1 to 10 range the
            // status notifications use, so they never replace this ongoing notification.
            startForeground(101, notification);
        }
        // START_STICKY asks the system to recreate the service after it is killed, possibly with a
        // null intent; the intent is never read here, so that case needs no handling.
        return START_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The saved language index, -1 when unset, is applied here as well as in
        // attachBaseContext, before any notification string is loaded.
        LocaleUtils.setAppLanguage(this, AppPrefs.getIntValue(this, "langage_index", -1));
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Each observer starts watching as soon as it is created, so file events can arrive from
        // here on; notificationManager must already be set above.
        statusesObserver = new StatusFileObserver(statusesType);
        gbObserver = new StatusFileObserver(gbType);
        statusesObserver.startWatching();
        gbObserver.startWatching();
        businessObserver = new StatusFileObserver(businessType);
        businessObserver.startWatching();
        psObserver = new StatusFileObserver(parallelSpaceType);
        psLiteObserver = new StatusFileObserver(parallelSpaceLiteType);
        psObserver.startWatching();
        psLiteObserver.startWatching();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopObservers();
        // The broadcast goes explicitly to BootReceiver with a custom action, telling it that the
        // service is being destroyed.
        sendBroadcast(new Intent(this, BootReceiver.class).setAction("status.saver.whatsapp.statusvideo.statussaverforwhatsapps.destroy.notification"));
        // Passing true also removes the foreground notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            stopForeground(true);
    }

    private void stopObservers() {
        if (statusesObserver != null) {
            statusesObserver.stopWatching();
        }
        if (gbObserver != null) {
            gbObserver.stopWatching();
        }
        if (businessObserver != null) {
            businessObserver.stopWatching();
        }
        if (psObserver != null) {
            psObserver.stopWatching();
        }
        if (psLiteObserver != null) {
            psLiteObserver.stopWatching();
        }
    }

    /**
     * Copies the file to the gallery through StorageUtils and posts the given notification under
     * notifId only when the result is SaveSucceeded; any other SaveResult ends quietly with no
     * notification.
     */
    private void saveAndNotify(File file, Notification notification, int notifId) {
        SaveResult result = StorageUtils.saveToGallery(this, file);
        if (result instanceof SaveResult.SaveSucceeded) {
            notificationManager.notify(notifId, notification);
        }
    }

    /**
     * Builds the new-image notification and posts it under the category's own id, so a second new
     * image in the same category replaces the first instead of stacking.
     */
    private void showImageNotification(StatusCategory statusCategory) {
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, "new_image");

        // Categories without their own activity open MainActivity.
        Class<?> mainActivityClass = statusCategory.getActivityClass() == null ? MainActivity.class : statusCategory.getActivityClass();
        Intent intent = new Intent(this, mainActivityClass);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        intent.putExtra("type", statusCategory.getTag());
        intent.putExtra("isFromNotif", true);
        intent.putExtra("isImage", true);
        // The current time, cut to an int, serves as the request code so each notification gets a
        // distinct pending intent; with one shared code, FLAG_UPDATE_CURRENT would rewrite the
        // extras of older notifications.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Creating a channel whose id already exists only updates its name, so running this on
        // every notification keeps the user's channel settings.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("new_image", getString(R.string.notification_image_status), NotificationManager.IMPORTANCE_LOW);
            channel.enableVibration(false);
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            manager.createNotificationChannel(channel);
        }

        // On O and later the channel decides vibration, and it is off; the vibrate pattern (no
        // delay, 100 ms on, 100 off, 100 on) only applies on older versions. Auto-cancel removes
        // the notification when it is tapped.
        mBuilder.setContentTitle(getString(statusCategory.getTitleRes())).setContentText(getString(R.string.notification_image_status_content)).setContentIntent(pendingIntent).setSmallIcon(statusCategory.getIconRes()).setAutoCancel(true)
                .setOnlyAlertOnce(true).setVibrate(new long[]{0, 100, 100, 100}).setColor(getThemeColor());
        Notification notification = mBuilder.build();
        notification.flags |= Notification.FLAG_ONLY_ALERT_ONCE;
        notificationManager.notify(statusCategory.getNotificationId(), notification);
    }

    /**
     * Works like showImageNotification, but uses the new_video channel, sets isImage to false,
     * uses the video texts and adds the id offset.
     */
    private void showVideoNotification(StatusCategory statusCategory) {
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, "new_video");

        Class<?> mainActivityClass = statusCategory.getActivityClass() == null ? MainActivity.class : statusCategory.getActivityClass();
        Intent intent = new Intent(this, mainActivityClass);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        intent.putExtra("type", statusCategory.getTag());
        intent.putExtra("isFromNotif", true);
        intent.putExtra("isImage", false);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("new_video", getString(R.string.notification_video_status), NotificationManager.IMPORTANCE_LOW);
            channel.enableVibration(false);
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            manager.createNotificationChannel(channel);
        }
        mBuilder.setContentTitle(getString(statusCategory.getTitleRes())).setContentText(getString(R.string.notification_video_status_content)).setContentIntent(pendingIntent).setSmallIcon(statusCategory.getIconRes()).setAutoCancel(true).setOnlyAlertOnce(true)
                .setVibrate(new long[]{0, 100, 100, 100}).setColor(getThemeColor());
        Notification notification = mBuilder.build();
        notification.flags |= Notification.FLAG_ONLY_ALERT_ONCE;
        // The + 5 offset, past the five category ids, lets every category show an image and a
        // video notification at the same time.
        notificationManager.notify(statusCategory.getNotificationId() + 5, notification);
    }

    /**
     * ContextCompat calls startForegroundService on O and later and startService before that,
     * matching the foreground setup in onStartCommand.
     */
    public static void startNotificationService(Context context) {
        ContextCompat.startForegroundService(context, new Intent(context, NotificationService.class));
    }

    /**
     * stopService ends the service however many times it was started; onDestroy then does the
     * cleanup.
     */
    public static void stopNotificationService(Context context) {
        context.stopService(new Intent(context, NotificationService.class));
    }

    /**
     * A service has no activity theme, so the theme stored in AppPrefs is wrapped around this
     * context to resolve the accent color that every notification uses.
     */
    private int getThemeColor() {
        return ThemeAttrsKt.resolveThemeAttr(new ContextThemeWrapper(this, AppPrefs.getThemeResId(this)), R.attr.themeSettingItemCheckBoxCheckedColor);
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Wrapping the base context makes every getString in this service use the saved language
        // instead of the system one.
        super.attachBaseContext(LocaleUtils.wrapContext(base, AppPrefs.getIntValue(base, "langage_index", -1)));
    }

    /**
     * An inner class, so onEvent can call the service's notification methods; one instance watches
     * one category folder.
     */
    private class StatusFileObserver extends FileObserver {

        private final StatusCategory statusType;

        StatusFileObserver(StatusCategory statusCategory) {
            // All events are watched, but onEvent acts on only two of them.
            super(statusCategory.getPath(), FileObserver.ALL_EVENTS);
            statusType = statusCategory;
        }

        /**
         * FileObserver delivers events on its own background thread, so the preference reads, the
         * notifications and the gallery save below all run off the main thread. The event is
         * matched by exact equality, so only plain CREATE or MOVED_TO values pass.
         */
        @Override
        public void onEvent(int event, String path) {
            // The event path is relative to the watched folder and may be null for some events.
            // Only file creation and moves into the folder count as a new status.
            if (event == FileObserver.CREATE || event == FileObserver.MOVED_TO) {
                boolean shouldNotify, autoSave;

                Context context = NotificationService.this;
                // Both preferences are read on every event, so toggling either one takes effect
                // for the next file without restarting the service.
                shouldNotify = AppPrefs.isNotifyEnabled(context);
                autoSave = AppPrefs.isAutoSaveEnabled(context);

                if (shouldNotify) {
                    // The file is built from the relative name alone. A file that is neither image
                    // nor video gets no notification, but auto-save below still runs for it.
                    File file = new File(path);
                    if (FileUtilsKt.isImageFile(file)) {
                        showImageNotification(statusType);
                    } else if (FileUtilsKt.isVideoFile(file)) {
                        showVideoNotification(statusType);
                    }
                }

                if (autoSave) {
                    // Tapping the auto-save notification sends this broadcast, carrying the
                    // category's base id under notifId.
                    Intent deletionIntent = new Intent(context, AutoSaveDismissalReceiver.class);
                    deletionIntent.putExtra("notifId", statusType.getNotificationId());
                    // The time-based request code again keeps each pending intent distinct.
                    PendingIntent dismissAction = PendingIntent.getBroadcast(context, (int) System.currentTimeMillis(), deletionIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        NotificationChannel channel = new NotificationChannel("auto_save", getString(R.string.notification_auto_save_status), NotificationManager.IMPORTANCE_LOW);
                        channel.enableVibration(false);
                        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                        manager.createNotificationChannel(channel);
                    }
                    NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(NotificationService.this, "auto_save");
                    // This notification goes out under the same base id as the image notification.
                    // For gbType (id 3), an auto-save therefore replaces image notification 3,
                    // while a video notification stays at 8.
                    mBuilder.setContentTitle(getString(statusType.getTitleRes())).setContentText(getString(R.string.notification_auto_save_content)).setContentIntent(dismissAction).setSmallIcon(statusType.getIconRes()).setAutoCancel(true).setVibrate(new long[]{0, 100, 100, 100})
                            .setColor(NotificationService.this.getThemeColor());
                    Notification notification = mBuilder.build();
                    notification.flags |= Notification.FLAG_ONLY_ALERT_ONCE;
                    // The folder and the relative name are joined as parent and child, so folders
                    // with or without a trailing separator both work.
                    File sourceFile = new File(statusType.getPath(), path);

                    // The notification is shown only when the file was saved.
                    saveAndNotify(sourceFile, notification, statusType.getNotificationId());
                }
            }
        }
    }
}
