/*
 * Serializable pair of a Share provider type code and its menu title.
 */
package melrito.share;

import java.io.Serializable;

public class MenuItemInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public int type;

    public String title;

}
