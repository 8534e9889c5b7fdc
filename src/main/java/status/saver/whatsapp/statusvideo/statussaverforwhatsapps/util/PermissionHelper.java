/*
 * Checks and requests the external storage permissions through the support-library compat helpers.
 */
package status.saver.whatsapp.statusvideo.statussaverforwhatsapps.util;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public final class PermissionHelper {
    public static final PermissionHelper INSTANCE = new PermissionHelper();

    public final boolean hasStoragePermission(Context context) {
        // 0 is PERMISSION_GRANTED; both the read and the write permission must be granted for
        // true.
        return ContextCompat.checkSelfPermission(context, "android.permission.READ_EXTERNAL_STORAGE") == 0 && ContextCompat.checkSelfPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE") == 0;
    }

    public final void requestStoragePermission(Activity activity, int requestCode) {
        // Asks only for the write permission; the answer comes back to the activity's
        // permission-result callback with requestCode.
        ActivityCompat.requestPermissions(activity, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, requestCode);
    }

    private PermissionHelper() {
    }

}
