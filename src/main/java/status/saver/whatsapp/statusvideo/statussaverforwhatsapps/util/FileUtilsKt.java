/*
 * Sorts files into image or video by their name suffix, builds a shareable Uri for a file, and
 * makes directories. The image check drives getMediaType and the MIME types that ShareUtils picks,
 * and getFileUri supplies the Uri for every intent in ShareUtils.
 */
package status.saver.whatsapp.statusvideo.statussaverforwhatsapps.util;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;

import status.saver.whatsapp.statusvideo.statussaverforwhatsapps.model.MediaType;

public final class FileUtilsKt {
    /**
     * The result of mkdirs() is not checked, so a directory that cannot be made goes unreported.
     */
    public static final void ensureDirectory(File file) {
        if (!file.isDirectory()) {
            file.mkdirs();
        }
    }

    /**
     * The suffix check is case-sensitive: "a.JPG" is not an image here, so getMediaType reports it
     * as a video.
     */
    public static final boolean isImageFile(File file) {
        String name = file.getName();
        boolean z = true;
        if (!name.endsWith(".jpg")) {
            String name2 = file.getName();
            if (!name2.endsWith(".jpeg")) {
                String name3 = file.getName();
                if (!name3.endsWith(".gif")) {
                    String name4 = file.getName();
                    if (!name4.endsWith(".png")) {
                        z = false;
                    }
                }
            }
        }
        return z;
    }

    public static final MediaType getMediaType(File file) {
        // Any file that is not one of the four image suffixes counts as video, including files
        // with no media suffix at all.
        return isImageFile(file) ? MediaType.ImageType.INSTANCE : MediaType.VideoType.INSTANCE;
    }

    // Content URI through the FileProvider on API 24+, a plain file URI below.
    public static final Uri getFileUri(File file, Context context) {
        Uri uri;
        if (Build.VERSION.SDK_INT >= 24) {
            // The authority is the package name plus ".provider"; FileProvider throws if no
            // provider with that authority is declared for a path that covers the file.
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
        } else {
            uri = Uri.parse("file://" + file.getAbsolutePath());
        }
        return uri;
    }

    /**
     * The same case-sensitive suffix test as isImageFile, for four video suffixes.
     */
    public static final boolean isVideoFile(File file) {
        String name = file.getName();
        boolean z = true;
        if (!name.endsWith(".mp4")) {
            String name2 = file.getName();
            if (!name2.endsWith(".avi")) {
                String name3 = file.getName();
                if (!name3.endsWith(".mkv")) {
                    String name4 = file.getName();
                    if (!name4.endsWith(".3gp")) {
                        z = false;
                    }
                }
            }
        }
        return z;
    }
}
