/*
 * Declares the set of calls PostItem forwards to its layout: binding a FeedItem, measuring and
 * laying out content, page offsets, and the full-bleed and gallery flags. PostItem picks a tablet
 * or phone implementation once and delegates to it.
 */
package flipboard.gui.section.item;

import flipboard.gui.FLButton;
import flipboard.objs.FeedItem;
import flipboard.service.Section;

public interface PostItem$ItemLayout {
    public void bindItem(Section parentSection, FeedItem feedItem);

    /**
     * PostItem calls this from onFinishInflate, once its inflated children exist.
     */
    public void initViews();

    public void layoutContent(int l, int t, int r, int b);

    public void measureContent(int widthMeasureSpec, int heightMeasureSpec);

    public void setFullBleed(boolean fullBleed);

    public void setPreferredWidth(int preferredWidth);

    public void setPageOffset(boolean pageVisible, int pageOffset);

    public void recycle();

    /** Shows the hints about the post's content, once the page shows it. */
    public void showHints();

    public void setGalleryPost(boolean isGalleryPost);

    public FeedItem getItem();

    public int getPreferredWidth();

    public PostItemPhone$Layout getLayout();

    FLButton getSponsoredActionButton();
}
