/*
 * Serializable share payload of title, description, link and image URL, passed between activities
 * as an intent extra.
 */
package melrito.share;

import java.io.Serializable;

public class EntityInfo implements Serializable {
    private static final long serialVersionUID = -4707304868056471596L;

    public String title = "";

    public String description = "";

    public String link = "";

    public String imgUrl = "";

}
