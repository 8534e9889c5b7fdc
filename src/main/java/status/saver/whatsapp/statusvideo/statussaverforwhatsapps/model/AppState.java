/*
 * Holds one process-wide on/off flag in a static field, reachable both through the static
 * accessors and through the Companion instance, whose methods forward to them.
 */
package status.saver.whatsapp.statusvideo.statussaverforwhatsapps.model;

public final class AppState {

  private static boolean enabled;

  public final static class Companion {

    private Companion() {}

    /**
     * The marker argument is ignored.
     */
    public Companion(kotlin.jvm.internal.DefaultConstructorMarker marker) {
      this();
    }

    public final void setEnabled(boolean enabled) {
      AppState.setEnabled(enabled);
    }
    public final boolean isEnabled() {
      return AppState.isEnabled();
    }
  }

  public final static AppState.Companion Companion = new Companion(null);

  public static final void setEnabled(boolean enabled) {
    AppState.enabled = enabled;
  }

  public static final boolean isEnabled() {
    return AppState.enabled;
  }

}
