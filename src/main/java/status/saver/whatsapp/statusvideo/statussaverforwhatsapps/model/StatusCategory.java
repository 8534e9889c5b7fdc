package status.saver.whatsapp.statusvideo.statussaverforwhatsapps.model;

/**
 * Immutable description of one category. No argument is checked, so path, tag and activityClass
 * may be null.
 */
public class StatusCategory {
  private final String path;
  private final int notificationId;
  private final int titleRes;
  private final int iconRes;
  private final String tag;
  private final Class activityClass;

  /**
   * The notification id is stored as given and is not checked against other categories.
   */
  public StatusCategory(String path, int notificationId, int titleRes, int iconRes, String tag, Class activityClass) {
    this.path = path;
    this.notificationId = notificationId;
    this.titleRes = titleRes;
    this.iconRes = iconRes;
    this.tag = tag;
    this.activityClass = activityClass;
  }

  public String getPath() {
    return path;
  }

  public int getNotificationId() {
    return notificationId;
  }

  public int getTitleRes() {
    return titleRes;
  }

  public int getIconRes() {
    return iconRes;
  }

  public String getTag() {
    return tag;
  }

  public Class getActivityClass() {
    return activityClass;
  }
}
