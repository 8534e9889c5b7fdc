/*
 * Drives NotificationService under Robolectric by writing files into the status folders, waiting
 * for the notification id the service is expected to post, and then following or firing that
 * notification's content intent. setUp empties and recreates five status folders so every test
 * starts with empty directories. tearDown destroys any service a test kept and puts MainActivity's
 * static path back, because opening a notification changes it. awaitNotification and
 * assertRestarted are the shared checks: they read what the shadow NotificationManager and the
 * shadow application have recorded.
 */
package status.saver.whatsapp.statusvideo.statussaverforwhatsapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;

import status.saver.whatsapp.statusvideo.statussaverforwhatsapps.service.NotificationService;
import status.saver.whatsapp.statusvideo.statussaverforwhatsapps.util.AppPrefs;

@RunWith(RobolectricTestRunner.class)
public class NotificationServiceTest {
    /**
     * Shared singleton of status folder paths, used by setUp, tearDown and each test.
     */
    private static final StatusPaths P = StatusPaths.INSTANCE;
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    /**
     * Set only by tests that start the service through a controller; otherwise it stays null and
     * tearDown skips destroy.
     */
    private ServiceController<NotificationService> service;

    @Before
    public void setUp() {
        TestFiles.setUp();
        // Each folder is deleted and made again, so no file from an earlier test remains in a
        // status folder.
        for (String folder : new String[]{P.getWhatsAppStatusesPath(), P.getBusinessStatusesPath(),
                P.getGbWhatsAppStatusesPath(), P.getParallelIntlStatusesPath(), P.getParallelLiteStatusesPath()}) {
            FileUtils.deleteQuietly(new File(folder));
            new File(folder).mkdirs();
        }
    }

    @After
    public void tearDown() {
        if (service != null) {
            service.destroy();
        }
        // MainActivity keeps the selected source path in a companion field that outlives the
        // activity, so without this reset the next test would start on whatever source a
        // notification opened.
        MainActivity.Companion.setPath(P.getWhatsAppStatusesPath());
    }

    @Test
    public void newStatusesNotifyAndTheNotificationOpensThatSourceAndTab() {
        Robolectric.buildActivity(MainActivity.class).setup();
        // Setting up MainActivity with default prefs is expected to start NotificationService, and
        // the test uses that recorded intent so the service gets exactly what the activity sent.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(NotificationService.class.getName(), started.getComponent().getClassName());
        // The controller is kept in the field so tearDown destroys the service.
        service = Robolectric.buildService(NotificationService.class, started).create().startCommand(0, 1);

        TestFiles.put(P.getGbWhatsAppStatusesPath(), "a.jpg", 1000);
        // A GB image is expected under id 3, with an intent that opens MainActivity with type "gb"
        // and isImage true.
        Intent image = shadowOf(awaitNotification(3).contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), image.getComponent().getClassName());
        assertEquals("gb", image.getStringExtra("type"));
        assertTrue(image.getBooleanExtra("isImage", false));

        TestFiles.put(P.getGbWhatsAppStatusesPath(), "b.mp4", 1000);
        // A GB video gets id 8; isImage is read with default true, so a missing extra fails
        // instead of passing.
        Intent video = shadowOf(awaitNotification(8).contentIntent).getSavedIntent();
        assertFalse(video.getBooleanExtra("isImage", true));
        // Launching from the video intent must switch the static path to the GB folder and select
        // pager page 1.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, video).setup().get();
        assertEquals(P.getGbWhatsAppStatusesPath(), MainActivity.Companion.getPath());
        assertEquals(1, ((ViewPager) main.findViewById(R.id.viewPager)).getCurrentItem());

        TestFiles.put(P.getWhatsAppStatusesPath(), "c.jpg", 1000);
        // A WhatsApp image uses id 1, and opening its intent moves the path back from the GB
        // folder set above.
        Robolectric.buildActivity(MainActivity.class, shadowOf(awaitNotification(1).contentIntent).getSavedIntent()).setup();
        assertEquals(P.getWhatsAppStatusesPath(), MainActivity.Companion.getPath());
    }

    @Test
    public void autoSaveCopiesTheNewStatusAndItsNotificationIsDismissed() throws PendingIntent.CanceledException {
        // With notifications off and auto-save on, the auto-save notification, id 4, is expected
        // and id 9 is asserted absent.
        AppPrefs.setNotifyEnabled(app, false);
        AppPrefs.setAutoSaveEnabled(app, true);
        service = Robolectric.buildService(NotificationService.class).create().startCommand(0, 1);

        TestFiles.put(P.getParallelIntlStatusesPath(), "c.mp4", 1000);
        Notification saved = awaitNotification(4);
        // By the time notification 4 is posted, the copy already sits in SAVED under the same
        // name.
        assertTrue(new File(TestFiles.SAVED, "c.mp4").exists());
        assertEquals(app.getString(R.string.notification_auto_save_content),
                saved.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertNull(shadowOf(manager).getNotification(9));

        // Sending the content intent and then idling the main looper, so its handling runs, must
        // cancel notification 4.
        saved.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(manager).getNotification(4));
    }

    @Test
    public void bootAndServiceDestroyRestartTheServiceOnlyWhileNotifyOrAutoSaveIsOn() {
        // A boot broadcast with default prefs must start the service exactly once.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertRestarted(true);
        AppPrefs.setNotifyEnabled(app, false);
        AppPrefs.setAutoSaveEnabled(app, true);
        // Destroying a service while only auto-save is on must ask for a restart.
        Robolectric.buildService(NotificationService.class).create().destroy();
        assertRestarted(true);
        AppPrefs.setAutoSaveEnabled(app, false);
        // With both prefs off, the boot broadcast and the destroy are both triggered before one
        // check, so a start from either would fail it.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        Robolectric.buildService(NotificationService.class).create().destroy();
        assertRestarted(false);
    }

    private void assertRestarted(boolean expected) {
        // Idles the main looper so posted receivers and callbacks run, then pops one started
        // service; the final null check makes any duplicate start fail.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(expected ? NotificationService.class.getName() : null,
                started == null ? null : started.getComponent().getClassName());
        assertNull(shadowOf(app).getNextStartedService());
    }

    private Notification awaitNotification(int id) {
        // Waits until the shadow manager holds this id; if the wait ends without one, the
        // assertion message names the missing id.
        TestFiles.idleUntil(() -> shadowOf(manager).getNotification(id) != null);
        Notification notification = shadowOf(manager).getNotification(id);
        assertNotNull("notification " + id, notification);
        return notification;
    }
}
