/*
 * Represents one status file in the grid by its path and whether a saved copy exists; two items
 * are equal only when both the path and the saved flag match.
 */
package status.saver.whatsapp.statusvideo.statussaverforwhatsapps.model;

import kotlin.jvm.internal.Intrinsics;

public final class GridItem {

  private final String filePath;

  private boolean isSaved;

  public GridItem(String filePath, boolean isSaved) {
    // A null filePath is rejected here; checkParameterIsNotNull performs that check.
    Intrinsics.checkParameterIsNotNull(filePath, "filePath");
    this.filePath = filePath;
    this.isSaved = isSaved;
  }

  public final String getFilePath() {
    return filePath;
  }

  /**
   * The saved flag takes part in equals and hashCode, so changing it changes the item's hash.
   */
  public final void setSaved(boolean saved) {
    isSaved = saved;
  }

  public final boolean isSaved() {
    return isSaved;
  }

  @Override
  public boolean equals(Object other) {
    if (this != other) {
      if (other instanceof GridItem) {
        GridItem item = (GridItem) other;
        if (Intrinsics.areEqual(this.filePath, item.filePath) && this.isSaved == item.isSaved) {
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
    // Example: a path with hash h gives 31h+1 when saved and 31h when not; int overflow simply
    // wraps.
    int result = (path != null ? path.hashCode() : 0) * 31;
    int saved = this.isSaved ? 1 : 0;

    return result + saved;
  }


  @Override
  public String toString() {
    return "GridItem(filePath=" + this.filePath + ", isSaved=" + this.isSaved + ")";
  }
}
