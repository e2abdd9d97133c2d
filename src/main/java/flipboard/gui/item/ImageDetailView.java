/*
 * A detail page for one image. Both constructors inflate the layout after the base constructor,
 * and bindViews finds the image and title views. The item constructor shows the item's image and
 * title; the URL constructor shows only the image, leaving the title as inflated and getItem
 * returning null.
 */
package flipboard.gui.item;

import android.content.Context;

import flipboard.app.R;
import flipboard.gui.FLImageView;
import flipboard.gui.FLImageView$Align;
import flipboard.gui.FLTextIntf;
import flipboard.objs.FeedItem;

/**
 * A detail page showing one image whole: an image item's image with its title, or an image URL
 * a caller opened the detail screen on (an image in an article).
 */
public class ImageDetailView extends InflateableDetailView {

    FLImageView image;
    FLTextIntf titleText;

    /**
     * inflateLayout runs bindViews, so image and titleText are set before the lines below use
     * them.
     */
    public ImageDetailView(Context context, FeedItem item) {
        super(context, item);
        inflateLayout();
        image.setImage(item);
        titleText.setText(item.title);
    }

    public ImageDetailView(Context context, String imageUrl) {
        // No item is passed, so getItem returns null for this page.
        super(context, null);
        inflateLayout();
        image.setImage(imageUrl);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.image_detail;
    }

    @Override
    protected void bindViews() {
        super.bindViews();
        image = (FLImageView) findViewById(R.id.image);
        // FIT is applied in bindViews, before either constructor sets the image.
        image.setAlign(FLImageView$Align.FIT);
        titleText = (FLTextIntf) findViewById(R.id.title);
    }
}
