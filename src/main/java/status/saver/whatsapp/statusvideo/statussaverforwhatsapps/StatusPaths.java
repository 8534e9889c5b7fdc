/*
 * Holds absolute folder paths for the status media of several messaging app variants, and for a
 * StatusSaver folder, all rooted at external storage. The static block computes each path once
 * when the class loads, so the values stay fixed for the life of the process. The getters on the
 * single INSTANCE only return these static strings.
 */
package status.saver.whatsapp.statusvideo.statussaverforwhatsapps;

import android.os.Environment;

import java.io.File;

public final class StatusPaths {

    public final String getWhatsAppStatusesPath() {
        return whatsAppStatusesPath;
    }

    public final String getBusinessStatusesPath() {
        return businessStatusesPath;
    }

    public final String getGbWhatsAppStatusesPath() {
        return gbWhatsAppStatusesPath;
    }

    public final String getParallelIntlStatusesPath() {
        return parallelIntlStatusesPath;
    }

    public final String getParallelLiteStatusesPath() {
       return parallelLiteStatusesPath;
    }

    public final String getStatusSaverPath() {
       return statusSaverPath;
    }

    private static final String businessStatusesPath;

    private static final String gbWhatsAppStatusesPath;

    /**
     * INSTANCE is built before the static block fills the paths, which works because the
     * constructor reads none of them.
     */
    public static final StatusPaths INSTANCE = new StatusPaths();

    private static final String externalStoragePath;

    private static final String parallelIntlStatusesPath;

    private static final String parallelLiteStatusesPath;

    private static final String statusSaverPath;

    private static final String whatsAppStatusesPath;

    private StatusPaths() {
    }

    static {
        File externalStorageDirectory = Environment.getExternalStorageDirectory();
        // The root is read once at class load, so every path below shares the same prefix.
        externalStoragePath = externalStorageDirectory.getAbsolutePath();
        whatsAppStatusesPath = externalStoragePath + "/WhatsApp/Media/.Statuses/";
        businessStatusesPath = externalStoragePath + "/WhatsApp Business/Media/.Statuses/";
        gbWhatsAppStatusesPath = externalStoragePath + "/GBWhatsApp/Media/.Statuses/";
        // These two paths have no trailing slash, while the others do, so callers that append a
        // file name must add the separator themselves.
        parallelIntlStatusesPath = externalStoragePath + "/parallel_intl/0/WhatsApp/Media/.Statuses";
        parallelLiteStatusesPath = externalStoragePath + "/parallel_lite/0/WhatsApp/Media/.Statuses";
        statusSaverPath = externalStoragePath + "/StatusSaver/";
    }
}
