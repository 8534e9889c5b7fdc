/*
 * Tells whether given packages are installed by asking the PackageManager for their package info
 * and treating NameNotFoundException as absent. Four named wrappers check fixed package names.
 */
package status.saver.whatsapp.statusvideo.statussaverforwhatsapps.util;

import android.content.pm.PackageManager;

public final class PackageCheckKt {
    public static final boolean isPackageInstalled(PackageManager packageManager, String packageName) {
        try {
            // Flag 1 is GET_ACTIVITIES; the returned info is thrown away, since only whether the
            // call throws matters.
            packageManager.getPackageInfo(packageName, 1);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static final boolean isGbWhatsappInstalled(PackageManager packageManager) {
        return isPackageInstalled(packageManager, "com.gbwhatsapp");
    }

    public static final boolean isWhatsappBusinessInstalled(PackageManager packageManager) {
        return isPackageInstalled(packageManager, "com.whatsapp.w4b");
    }

    public static final boolean isLbeParallelInstalled(PackageManager packageManager) {
        return isPackageInstalled(packageManager, "com.lbe.parallel.intl");
    }

    public static final boolean isParallelSpaceInstalled(PackageManager packageManager) {
        return isPackageInstalled(packageManager, "com.parallel.space.lite");
    }
}
