package flipboard.gui.section.item;

import flipboard.gui.FLButton;
import flipboard.objs.FeedItem;
import flipboard.service.Section;

/**
 * Strategy PostItem hands its view work to. initViews runs from onFinishInflate, before any bind.
 */
public interface PostItem$ItemLayout {
    public void bindItem(Section parentSection, FeedItem feedItem);

    public void initViews();

    public void layoutContent(int l, int t, int r, int b);

    public void measureContent(int widthMeasureSpec, int heightMeasureSpec);

    public void setFullBleed(boolean fullBleed);

    public void setPadding(int padding);

    public void setPageOffset(boolean pageVisible, int pageOffset);

    public void recycle();

    public void setGalleryPost(boolean isGalleryPost);

    public FeedItem getItem();

    public int getLayoutType();

    public PostItemPhone$Layout getPhoneLayout();

    FLButton getSponsoredActionButton();
}
