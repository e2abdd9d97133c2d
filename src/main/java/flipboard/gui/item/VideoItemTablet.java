/*
 * Tablet grid item that shows a video's image with its attribution, releasing and restoring the
 * image as its page leaves or enters the allowed range. bind stores the item, tags this view with
 * it and passes the section and item on to the attribution child.
 */
package flipboard.gui.item;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;

import flipboard.app.R;
import flipboard.gui.FLImageView;
import flipboard.gui.FLRelativeLayout;
import flipboard.gui.FLViewIntf;
import flipboard.gui.section.AttributionPhone;
import flipboard.objs.FeedItem;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.util.AndroidUtil;

public class VideoItemTablet extends FLRelativeLayout implements FLViewIntf, TabletItem {

	public VideoItemTablet(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Lets children draw into the padding area.
		setClipToPadding(false);
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		((Activity) getContext()).registerForContextMenu(this);
		image = (FLImageView) findViewById(R.id.image);
		imageLayoutParams = image.getLayoutParams();
		imageBackground = image.getBackground();
		attribution = (AttributionPhone) findViewById(R.id.attribution);
	}

	AttributionPhone attribution;
	FLImageView image;
	private ViewGroup.LayoutParams imageLayoutParams;
	private Drawable imageBackground;
	FeedItem item;
	
	public final void bind(Section section, FeedItem item) {
		this.item = item;
		setTag(item);
		if (image != null) {
			image.setImage(item);
		}
		attribution.bind(section, item);
	}
	
	/**
	 * Starts as true, so the first in-range page offset call loads the image again even after bind
	 * has set it.
	 */
	private boolean imageDetached = true;
	
	@Override
	public final void onPageOffsetChange(boolean focus, int newPageIndex) {
		FlipboardManager.instance.checkUiThread("VideoItemTablet:onPageOffsetChange");
		if (AndroidUtil.isPageIndexAllowed(focus, newPageIndex)) {
			if (imageDetached) {
				imageDetached = false;
				image.setImage(item);
			}
		} else {
			if (!imageDetached) {
				imageDetached = true;
				// The old image view is replaced by a new one at index 0 with the saved params and
				// background; unlike the section cover, no click listener is reattached.
				removeView(image);
				image = new FLImageView(getContext(), image);
				image.setBackgroundDrawable(imageBackground);
				addView(image, 0, imageLayoutParams);
			}
		}
	}
	
	@Override
	public FeedItem getItem() {
		return this.item;
	}
}
