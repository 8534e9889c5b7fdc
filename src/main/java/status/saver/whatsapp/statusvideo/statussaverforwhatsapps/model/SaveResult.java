/*
 * Represents the three outcomes of saving a status, each a singleton that carries the string
 * resource id of the message to show for it.
 */
package status.saver.whatsapp.statusvideo.statussaverforwhatsapps.model;

import status.saver.whatsapp.statusvideo.statussaverforwhatsapps.R;

public abstract class SaveResult {
  /**
   * A string resource id, fixed for each subclass by its private constructor; getMessageRes is the
   * only way to read it.
   */
  private final int messageRes;

  private SaveResult(int messageRes) {
    this.messageRes = messageRes;
  }

  /**
   * The marker argument is ignored; the call only forwards the resource id.
   */
  public SaveResult(int messageRes, kotlin.jvm.internal.DefaultConstructorMarker marker) {
    this(messageRes);
  }

  public final int getMessageRes() {
    return messageRes;
  }
  public static final class SaveSucceeded extends SaveResult{
    public static final SaveResult.SaveSucceeded INSTANCE = new SaveResult.SaveSucceeded();

    private SaveSucceeded() {
      super(R.string.message_status_saved_successful, null);
    }


  }

  public static final class AlreadySaved extends SaveResult{
    public static final SaveResult.AlreadySaved INSTANCE = new SaveResult.AlreadySaved();

    private AlreadySaved() {
      super(R.string.message_status_already_saved, null);
    }

  }

  public static final class SaveFailed extends SaveResult{
    public static final SaveResult.SaveFailed INSTANCE = new SaveResult.SaveFailed();

    private SaveFailed() {
      super(R.string.message_status_saved_failed, null);
    }

  }

}
