/*
 * Builds and launches intents to send a file to one fixed messaging package, share it through the
 * system chooser, set it as wallpaper, or open that package's launcher activity. File Uris come
 * from FileUtilsKt.getFileUri, and the MIME type comes from FileUtilsKt.isImageFile.
 */
package status.saver.whatsapp.statusvideo.statussaverforwhatsapps.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.Toast;

import java.io.File;

import status.saver.whatsapp.statusvideo.statussaverforwhatsapps.R;

public final class ShareUtils {
    public static final ShareUtils INSTANCE = new ShareUtils();

    /**
     * If no activity in the target package handles the send, the ActivityNotFoundException is
     * caught and a short toast is shown instead.
     */
    public static final void shareToWhatsapp(Context context, File file) {
        try {
            Intent intent = new Intent("android.intent.action.SEND");
            intent.setType(FileUtilsKt.isImageFile(file) ? "image/*" : "video/*");
            intent.setPackage("com.whatsapp");
            if (Build.VERSION.SDK_INT >= 24) {
                // Flag 1 is FLAG_GRANT_READ_URI_PERMISSION, which lets the receiving app read the
                // content Uri that getFileUri returns on API 24+.
                intent.addFlags(1);
            }
            intent.putExtra("android.intent.extra.STREAM", FileUtilsKt.getFileUri(file, context));
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, context.getString(R.string.message_whatsapp_not_found, new Object[]{context.getString(R.string.whatsapp)}), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * ATTACH_DATA with an image type asks for apps that can use the image, shown through a chooser
     * titled "Set as: ".
     */
    public static final void setAsWallpaper(Context context, File file) {
        Intent intent = new Intent("android.intent.action.ATTACH_DATA");
        intent.setDataAndType(FileUtilsKt.getFileUri(file, context), "image/*");
        intent.putExtra("mimeType", "image/*");
        // Here the read grant is added on every API level.
        intent.addFlags(1);
        context.startActivity(Intent.createChooser(intent, "Set as: "));
    }

    public static final void shareFile(Context context, File file) {
        Intent intent = new Intent("android.intent.action.SEND");
        if (Build.VERSION.SDK_INT >= 24) {
            intent.addFlags(1);
        }
        // Anything that is not an image is shared as video, as getMediaType sorts saved files.
        intent.setType(FileUtilsKt.isImageFile(file) ? "image/*" : "video/*");
        intent.putExtra("android.intent.extra.STREAM", FileUtilsKt.getFileUri(file, context));
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.share)));
    }

    /**
     * getLaunchIntentForPackage returns null when the package is missing or has no launcher
     * activity, which gets the same toast as a failed start.
     */
    public static final void openWhatsapp(Context context) {
        try {
            Intent launchIntentForPackage = context.getPackageManager().getLaunchIntentForPackage("com.whatsapp");
            if (launchIntentForPackage != null) {
                context.startActivity(launchIntentForPackage);
            } else {
                Toast.makeText(context, context.getString(R.string.message_whatsapp_not_found, new Object[]{context.getString(R.string.whatsapp)}), Toast.LENGTH_SHORT).show();
            }
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, context.getString(R.string.message_whatsapp_not_found, new Object[]{context.getString(R.string.whatsapp)}), Toast.LENGTH_SHORT).show();
        }
    }

    private ShareUtils() {
    }

}
