/*
 * Callback for a row toggle, passing its position and new checked state.
 */
package status.saver.whatsapp.statusvideo.statussaverforwhatsapps;

public interface ToggleListener {

    void onToggle(int position, boolean isChecked);
}
