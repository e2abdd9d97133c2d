/*
 * Tablet detail view for a video item that shows a fitted, fading image together with title and
 * detail text. onFinishInflate finds the child views and configures the image, so setItem can only
 * work after inflation. setItem fills each part from the item and tags the image and tag views
 * with it, so handlers on those views can get the item back.
 */
package flipboard.gui.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import flipboard.app.R;
import flipboard.gui.FLImageView;
import flipboard.gui.FLImageView$Align;
import flipboard.gui.FLRelativeLayout;
import flipboard.gui.FLTextIntf;
import flipboard.objs.FeedItem;
import flipboard.util.Log;

public class VideoDetailTabletView extends FLRelativeLayout implements DetailView {

	public VideoDetailTabletView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setItem(FeedItem item) {
		this.item = item;
		imageUrl = item.getImageUrl();
		caption = (item == null || item.title == null) ? null : item.title;
		image.setImage(item);
		titleText.setText(caption);
		image.setTag(item);
		tagView.setTag(item);
		detailText.setText(item.getDetailText());
	}

	/**
	 * Replaces only the image, leaving the title, the detail text and the stored item unchanged.
	 */
	public void setImageUrl(String s) {
		imageUrl = s;
		image.setImage(imageUrl);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		image = (FLImageView) findViewById(R.id.image);
		image.setListener(new VideoDetailTabletView$1(this));
		image.setFade(true);
		image.setScaling(false);
		image.setAlign(FLImageView$Align.FIT);
		titleText = (FLTextIntf) findViewById(R.id.title);
		detailText = (FLTextIntf) findViewById(R.id.video_detail_tablet_detail_text);
		tagView = findViewById(R.id.video_detail_tablet_tag);
	}

	FLImageView image;
	String imageUrl;
	String caption;
	private FLTextIntf titleText;
	private FeedItem item;
	private FLTextIntf detailText;
	private View tagView;
	
	public static final Log log = Log.getLogger("videodetail");

	@Override
	public FeedItem getItem() {
		return this.item;
	}

}
