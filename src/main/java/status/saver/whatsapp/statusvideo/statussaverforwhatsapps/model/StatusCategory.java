package status.saver.whatsapp.statusvideo.statussaverforwhatsapps.model;

/**
 * Immutable description of one category. No argument is checked, so name, tag and target may be
 * null.
 */
public class StatusCategory {
  private final String name;
  private final int id;
  private final int order;
  private final int type;
  private final String tag;
  private final Class target;

  /**
   * The order value is stored as given and is not checked against other categories.
   */
  public StatusCategory(String name, int id, int order, int type, String tag, Class target) {
    this.name = name;
    this.id = id;
    this.order = order;
    this.type = type;
    this.tag = tag;
    this.target = target;
  }

  public String getName() {
    return name;
  }

  public int getId() {
    return id;
  }

  public int getOrder() {
    return order;
  }

  public int getType() {
    return type;
  }

  public String getTag() {
    return tag;
  }

  public Class getTarget() {
    return target;
  }
}
