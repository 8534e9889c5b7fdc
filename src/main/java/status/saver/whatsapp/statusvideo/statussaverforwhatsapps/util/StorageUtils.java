/*
 * Copies status files into the save directory from StatusPaths, reports the result as a
 * SaveResult, and asks the media scanner to index new copies. It also resolves scratch directories
 * for images and crash files, on external storage when the write permission is granted and storage
 * is mounted, otherwise in the app cache.
 */
package status.saver.whatsapp.statusvideo.statussaverforwhatsapps.util;

import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.ContextCompat;

import java.io.File;

import status.saver.whatsapp.statusvideo.statussaverforwhatsapps.StatusPaths;
import status.saver.whatsapp.statusvideo.statussaverforwhatsapps.model.SaveResult;

public final class StorageUtils {
    public static final StorageUtils INSTANCE = new StorageUtils();

    public static final boolean isFileSaved(Context context, File file) {
        // Joins directory and file name with no separator added, so the directory string must end
        // with one, just as in saveToGallery.
        return new File(getSaveDirectory(context) + file.getName()).exists();
    }

    public static final String getSaveDirectory(Context context) {
        return StatusPaths.INSTANCE.getStatusSaverPath();
    }

    /**
     * An existing file with the same name returns AlreadySaved without copying, so a different
     * file that shares a name is never written.
     */
    public static final SaveResult saveToGallery(Context context, File file) {
        int copied;
        String saveDirectory = getSaveDirectory(context);
        String name = file.getName();
        String targetPath = saveDirectory + name;
        File targetFile = new File(targetPath);
        if (targetFile.exists()) {
            return SaveResult.AlreadySaved.INSTANCE;
        }
        try {
            // Any exception during the copy, such as a missing source or an unwritable target,
            // turns into SaveFailed instead of reaching the caller.
            org.apache.commons.io.FileUtils.copyFile(file, targetFile);
            copied = 1;
        } catch (Exception ignored) {
            copied = 0;
        }
        if (copied != 0) {
            // Make the saved file visible in the gallery.
            if (Build.VERSION.SDK_INT >= 19) {
                MediaScannerConnection.scanFile(context, new String[]{targetPath}, null, null);
            } else {
                Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                intent.setData(Uri.fromFile(new File(targetPath)));
                context.sendBroadcast(intent);
            }
            return SaveResult.SaveSucceeded.INSTANCE;
        }
        return SaveResult.SaveFailed.INSTANCE;
    }

    /**
     * Example: with the permission granted and storage mounted, this returns "<external
     * root>/StatusSaverTemp/images"; File drops the trailing slash, so the returned path has none.
     */
    public static final String getImagesDirectory(Context context) {
        File file;
        if (ContextCompat.checkSelfPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE") == 0 && "mounted".equals(Environment.getExternalStorageState())) {
            file = new File(Environment.getExternalStorageDirectory().toString() + "/StatusSaverTemp/images/");
        } else {
            File cacheDir = context.getCacheDir();
            file = new File(cacheDir.getAbsolutePath() + "/images/");
        }
        if (!file.exists()) {
            file.mkdirs();
            // The result of mkdirs() is not checked, so the path is returned even if the directory
            // could not be made.
            if (!file.isDirectory()) {
                file.mkdirs();
            }
        }
        String absolutePath = file.getAbsolutePath();
        return absolutePath;
    }

    /**
     * Same choice and creation steps as getImagesDirectory, for the "crash" subdirectory.
     */
    public static final String getCrashDirectory(Context context) {
        File file;
        if (ContextCompat.checkSelfPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE") == 0 && "mounted".equals(Environment.getExternalStorageState())) {
            file = new File(Environment.getExternalStorageDirectory().toString() + "/StatusSaverTemp/crash/");
        } else {
            File cacheDir = context.getCacheDir();
            file = new File(cacheDir.getAbsolutePath() + "/crash/");
        }
        if (!file.exists()) {
            file.mkdirs();
            if (!file.isDirectory()) {
                file.mkdirs();
            }
        }
        String absolutePath = file.getAbsolutePath();
        return absolutePath;
    }

    private StorageUtils() {
    }

}
