/*
 * Tablet grid item that hosts a section cover view and wires it to a feed item. bind copies the
 * section and item into the cover's fields and loads the image, badge, title, subtitle and
 * caption. It then subscribes the cover to commentary changes and installs the image and
 * follow-button click handlers. The cover's feedItem must be set before setImageOnView,
 * updateCaption and updateActionText run, because each of them reads it.
 */
package flipboard.gui.item;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import flipboard.app.R;
import flipboard.gui.FLRelativeLayout;
import flipboard.objs.FeedItem;
import flipboard.service.Section;
import flipboard.util.Format;
import flipboard.util.Log;

/**
 * Tablet item that shows a section cover.
 */
public class SectionItemTablet extends FLRelativeLayout implements TabletItem {

	public SectionItemTablet(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * Registers this view for a context menu, which requires the context to be an Activity, then
	 * finds the cover child.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		((Activity) getContext()).registerForContextMenu(this);
		coverImage = (SectionItemCoverImage) findViewById(R.id.section_item_cover);
	}

	FeedItem item;
	Section section;
	
	public final void bind(Section section, FeedItem item) {
		this.item = item;
		this.section = section;
		setTag(item);
		coverImage.section = section;
		coverImage.feedItem = item;
		coverImage.setImageOnView(item);
		if (coverImage.feedItem.badgeImage != null) {
			coverImage.badgeImage.setImage(coverImage.feedItem.badgeImage);
			coverImage.badgeImage.setVisibility(View.VISIBLE);
		} else {
			coverImage.badgeImage.setVisibility(View.GONE);
		}
		
		coverImage.titleText.setText(coverImage.feedItem.getDisplayTitle());
		if (coverImage.feedItem.subtitle != null) {
			// The subtitle is formatted through a string resource; when the item has no subtitle,
			// the previous text stays.
			coverImage.subtitleText.setText(Format.format(coverImage.getContext().getString(R.string.podcast_subtitle_format), coverImage.feedItem.subtitle));
		}
		coverImage.updateCaption();

		if (coverImage.feedItem.hasCommentary() && coverImage.feedItem.section != null) {
			coverImage.feedItem.section.addObserver(coverImage);
		}
		// The listener is also stored on the cover so that a replacement image view made during
		// page changes reuses it.
		coverImage.imageClickListener = new SectionItemCoverImage$2(coverImage);
		coverImage.image.setOnClickListener(coverImage.imageClickListener);
		
		coverImage.updateActionText();
		
		coverImage.actionButton.setOnClickListener(new SectionItemCoverImage$3(coverImage));

		if (item.isSponsored) {
			findViewById(R.id.advertising_label).setVisibility(View.VISIBLE);
		}
	}
	
	public static final Log log = Log.getLogger("section-item");


	SectionItemCoverImage coverImage;

	@Override
	public FeedItem getItem() {
		return this.item;
	}
}
