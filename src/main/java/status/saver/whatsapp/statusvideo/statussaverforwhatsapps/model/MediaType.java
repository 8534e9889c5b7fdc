/*
 * Models the two media kinds as singleton subclasses over a private base constructor; no equals is
 * defined, so two values match only when they are the same INSTANCE.
 */
package status.saver.whatsapp.statusvideo.statussaverforwhatsapps.model;

public abstract class MediaType {

  private MediaType() {}

  public MediaType(kotlin.jvm.internal.DefaultConstructorMarker marker) {
    this();
  }


  public static final class ImageType extends MediaType {
    public static final ImageType INSTANCE = new ImageType();

    private ImageType() {
      super(null);
    }

  }


  public static final class VideoType extends MediaType {
    public static final VideoType INSTANCE = new VideoType();

    private VideoType() {
      super(null);
    }

  }

}
