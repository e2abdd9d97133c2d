/*
 * One edition entry with its ids, title, image and selected flag.
 */
package flipboard.objs;

public class ConfigEdition extends Base {
    public String editionId;
    public String imageUrl;
    public boolean selected;
    public String title;
    public String name;
    public String id;
}
