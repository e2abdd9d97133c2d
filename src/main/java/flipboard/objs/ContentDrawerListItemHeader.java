/*
 * A drawer header row holding a title and summary, reporting item type 1. Its padding values stay
 * zero unless a caller sets them.
 */
package flipboard.objs;

public class ContentDrawerListItemHeader extends ContentDrawerListItemBase {
    public String summary;
    public float headerTopPadding;
    public float headerBottomPadding;

    public ContentDrawerListItemHeader(String title, String summary) {
        // Assigns the field directly rather than through setTitle, so a null title stays null.
        this.title = title;
        this.summary = summary;
    }

    @Override
    public int getItemType() {
        return 1;
    }
}
