/*
 * Describes a saved file by its path and media kind; both constructor arguments must be non-null,
 * and equality and hashing use both fields.
 */
package status.saver.whatsapp.statusvideo.statussaverforwhatsapps.model;

import kotlin.jvm.internal.Intrinsics;

public final class SavedItem {

  private final String filePath;
  private final MediaType type;

  public SavedItem(String filePath, MediaType type) {
    Intrinsics.checkParameterIsNotNull(filePath, "filePath");
    Intrinsics.checkParameterIsNotNull(type, "type");
    this.filePath = filePath;
    this.type = type;
  }

  public final String getFilePath() {
    return filePath;
  }

  public final MediaType getType() {
    return type;
  }

  @Override
  public boolean equals(Object other) {
    if (this != other) {
      if (other instanceof SavedItem) {
        SavedItem item = (SavedItem) other;
        // The type comparison falls back on MediaType's identity equality, so ImageType.INSTANCE
        // and VideoType.INSTANCE never match each other.
        if (Intrinsics.areEqual(this.filePath, item.filePath)
            && Intrinsics.areEqual(this.type, item.type)) {
          return true;
        }
      }

      return false;
    } else {
      return true;
    }
  }

  @Override
  public int hashCode() {
    String path = this.filePath;
    // Example: a path hash h and a type hash t give 31h+t; the null branches cannot be taken after
    // the constructor checks.
    int result = (path != null ? path.hashCode() : 0) * 31;
    MediaType mediaType = this.type;
    return result + (mediaType != null ? mediaType.hashCode() : 0);
  }

  @Override
  public String toString() {
    return "SavedItem(filePath=" + this.filePath + ", type=" + this.type + ")";
  }
}
