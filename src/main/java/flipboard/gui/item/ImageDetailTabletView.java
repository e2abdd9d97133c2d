/*
 * A tablet detail page inflated from a layout. onFinishInflate finds the image, title and buttons,
 * and setItem fills them and tags the image and buttons with the item for click handlers. setItem
 * relies on onFinishInflate having run, since the view fields are null until then.
 */
package flipboard.gui.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import flipboard.app.R;
import flipboard.gui.FLImageView;
import flipboard.gui.FLImageView$Align;
import flipboard.gui.FLTextIntf;
import flipboard.objs.FeedItem;

/**
 * The tablet page of an image item among other items (inflated from image_detail_tablet): the
 * image with its title, and like and share buttons. The image and the buttons carry the item as
 * their tag for DetailActivity's click handlers (onDetailImageClicked opens the image alone).
 */
public class ImageDetailTabletView extends FrameLayout implements DetailView {

    /**
     * Package-visible, unlike the other views here.
     */
    FLImageView image;
    private FLTextIntf titleText;
    private View likeButton;
    private View shareButton;
    private FeedItem item;

    public ImageDetailTabletView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        image = (FLImageView) findViewById(R.id.image);
        // FIT is set once, at inflate time, and applies to every item later set.
        image.setAlign(FLImageView$Align.FIT);
        titleText = (FLTextIntf) findViewById(R.id.title);
        likeButton = findViewById(R.id.like_button);
        shareButton = findViewById(R.id.share_button);
    }

    public void setItem(FeedItem item) {
        this.item = item;
        image.setImage(item);
        // The tag carries the item to the click handlers, so replacing the item replaces the tag
        // too.
        image.setTag(item);
        // Only the title field is shown, unlike the tablet item views, which use display titles.
        titleText.setText(item.title);
        likeButton.setTag(item);
        shareButton.setTag(item);
    }

    @Override
    public FeedItem getItem() {
        return item;
    }
}
