/*
 * Holds the display data of one settings row, a plain bean whose fields are read and written
 * through getters and setters.
 */
package status.saver.whatsapp.statusvideo.statussaverforwhatsapps.model;

public class SettingItem {
  private int id;
  /**
   * Type, order and id all start at 0 until they are set; no range is checked.
   */
  private int type = 0;
  private int order;
  /**
   * Title and detail start as empty strings, but the setters accept null, so readers cannot rely
   * on non-null values.
   */
  private String title = "";
  private String detail = "";
  private boolean checked = false;
  /**
   * Like enabled, visible has only a getter and therefore always reports true.
   */
  private boolean visible = true;
  private boolean enabled = true;
  private int iconRes;
  /**
   * The selected field has no accessors and enabled only a getter, so they keep their defaults;
   * so does iconRes.
   */
  private boolean selected = false;

  public int getId() {
    return id;
  }

  public void setId(int id) {
    this.id = id;
  }

  public int getType() {
    return type;
  }

  public void setType(int type) {
    this.type = type;
  }

  public int getOrder() {
    return order;
  }

  public void setOrder(int order) {
    this.order = order;
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public String getDetail() {
    return detail;
  }

  public void setDetail(String detail) {
    this.detail = detail;
  }

  public boolean isChecked() {
    return checked;
  }

  public void setChecked(boolean checked) {
    this.checked = checked;
  }

  public boolean isVisible() {
    return visible;
  }

  public boolean isEnabled() {
    return enabled;
  }

  public int getIconRes() {
    return iconRes;
  }

}
