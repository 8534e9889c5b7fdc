/*
 * Decides on each call whether to show a rating prompt, using the count stored through AppPrefs.
 */
package status.saver.whatsapp.statusvideo.statussaverforwhatsapps.util;

import android.app.Activity;

public class RateHelper {

    // Shows the rating dialog when the stored count is 4 or 9; any answer sets it to 100 so it stops showing.
    public boolean promptRate(Activity activity) {
        // Example: counts 0 to 3 and 5 to 8 just add one. At 4 the prompt shows and the count
        // becomes 5; at 9 it shows again and becomes 10. At 10 it becomes 11, and from 11 on
        // nothing changes. The value 100 set by the rate, feedback and no-thanks callbacks is
        // above 10, so it stays put.
        int count = AppPrefs.getRateCount(activity);
        if(count==4||count==9){
            new com.a.a.RateDialog().show(activity, new com.a.a.RateDialogListener() {
                @Override
                public void onRate() {
                    AppPrefs.setRateCount(activity,100);
                }

                @Override
                public void onFeedback() {
                    AppPrefs.setRateCount(activity,100);
                }

                @Override
                public void onNoThanks() {
                    AppPrefs.setRateCount(activity,100);
                }

                @Override
                public void onDismiss() {

                }
            });
            // Runs right after show() returns, so the count moves past 4 or 9 even if the listener
            // never fires; onDismiss leaves the count as it is.
            AppPrefs.setRateCount(activity, ++count);
            return true;
        }
        if(count<=10){
            count++;
            AppPrefs.setRateCount(activity,count);
        }
        return false;
    }
}
