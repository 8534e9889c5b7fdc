package status.saver.whatsapp.statusvideo.statussaverforwhatsapps;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Environment;
import android.os.Looper;

import org.apache.commons.io.FileUtils;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.IOException;
import java.util.function.BooleanSupplier;

/** Test helper: storage permission, mounted storage, small media files and waiting for background work. */
public final class TestFiles {
    public static final String STATUSES = StatusPaths.INSTANCE.getWhatsAppStatusesPath();
    public static final String SAVED = StatusPaths.INSTANCE.getStatusSaverPath();

    /**
     * Grants storage permission, mounts external storage and empties the status and saved folders.
     * StatusPaths keeps the external storage of the sandbox's first test, so every test uses that one.
     */
    public static void setUp() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The storage root is taken from SAVED's parent instead of being looked up again, so it
        // matches the one StatusPaths kept.
        ShadowEnvironment.setExternalStorageDirectory(new File(SAVED).getParentFile().toPath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // This removes the whole status tree two levels above STATUSES. STATUSES is not made
        // again: put() creates it, because writeByteArrayToFile makes missing parent folders.
        FileUtils.deleteQuietly(new File(STATUSES).getParentFile().getParentFile());
        FileUtils.deleteQuietly(new File(SAVED));
        new File(SAVED).mkdirs();
    }

    /** Writes a few bytes as folder/name, last modified at the given second. */
    public static File put(String folder, String name, long modifiedSecond) {
        File file = new File(folder, name);
        try {
            // Only the file's presence matters, so three bytes will do.
            FileUtils.writeByteArrayToFile(file, new byte[]{1, 2, 3});
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        // Seconds become milliseconds, e.g. 2000 gives 2,000,000. A larger second means a newer
        // file.
        file.setLastModified(modifiedSecond * 1000);
        return file;
    }

    /** Runs the main looper until the condition holds, letting background threads finish. */
    public static void idleUntil(BooleanSupplier condition) {
        // Stops after at most 500 rounds of about 10 ms, so about 5 s. It does not fail if the
        // condition never holds; the caller's asserts must catch that.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // One more idle runs whatever was posted just as the condition became true.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private TestFiles() {
    }
}
