/*
 * Cover view for a feed item that stands for a section: a centered container holding an image, a
 * badge, a title, a subtitle, a caption and a follow button. SectionItemTablet fills its fields
 * and listeners. This class handles sizing, refreshes the caption when commentary changes and
 * keeps the follow label current. It also releases the image when its page moves out of range and
 * restores it when the page comes back. Measuring fits the container to a 0.85 width-to-height
 * ratio inside the padding and picks text sizes and button padding according to a 280dp width
 * threshold.
 */
package flipboard.gui.item;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import flipboard.app.R;
import flipboard.gui.FLButton;
import flipboard.gui.FLImageView;
import flipboard.gui.FLRelativeLayout;
import flipboard.gui.FLTextIntf;
import flipboard.gui.FLViewIntf;
import flipboard.objs.FeedItem;
import flipboard.objs.HasCommentaryItem;
import flipboard.objs.HasCommentaryItem$CommentaryChangedObserver;
import flipboard.objs.Image;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.service.User;
import flipboard.util.AndroidUtil;

import java.util.Collections;

public class SectionItemCoverImage extends FLRelativeLayout implements FLViewIntf, HasCommentaryItem$CommentaryChangedObserver {

	Section section;
	FeedItem feedItem;
	ViewGroup container;
	FLImageView image;
	FLImageView badgeImage;
	FLTextIntf titleText;
	FLTextIntf subtitleText;
	FLTextIntf captionText;
	ViewGroup.LayoutParams imageLayoutParams;
	/**
	 * True while the image view has been swapped for a new one; onPageOffsetChange sets it and
	 * clears it again when it reloads the image.
	 */
	boolean imageDetached;
	Drawable imageBackground;
	/**
	 * Kept so that a replacement image view built in onPageOffsetChange gets the same click
	 * handler.
	 */
	OnClickListener imageClickListener;
	FLButton actionButton;
	private Drawable imageForeground;


	public SectionItemCoverImage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		/* inflate main layout from XML */
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflates the cover layout directly into this view as its children.
		inflater.inflate(R.layout.section_item_cover, this, true);
	}

	public SectionItemCoverImage(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SectionItemCoverImage(Context context) {
		this(context, null);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		container = (ViewGroup) findViewById(R.id.podcast_container);
		image = (FLImageView) findViewById(R.id.image);
		// These captured values let onPageOffsetChange build an equivalent image view when it
		// swaps out the current one.
		imageLayoutParams = image.getLayoutParams();
		imageBackground = image.getBackground();
		imageForeground = image.getForeground();
		badgeImage = (FLImageView) findViewById(R.id.section_item_cover_badge);
		titleText = (FLTextIntf) findViewById(R.id.title);
		subtitleText = (FLTextIntf) findViewById(R.id.podcast_subtitle);
		captionText = (FLTextIntf) findViewById(R.id.attribution);
		actionButton = (FLButton) findViewById(R.id.podcast_subscribe_button);
	}


	@Override
	public final void onCommentaryChanged(HasCommentaryItem item) {
		// The caption update is posted to the main thread instead of running in the notifying
		// thread.
		FlipboardManager.instance.postToMain(new SectionItemCoverImage$1(this));
	}


	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int availableWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		int availableHeight = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();

		// Fits the largest 0.85 width-to-height box into the available space. For example, 400
		// wide by 600 high gives 510 > 400, so the height becomes 470 (400 / 0.85, truncated). 600
		// wide by 400 high gives 340, which is not more than 600, so the width becomes 340.
		if (availableHeight * 0.85f > availableWidth) {
			availableHeight = (int) (availableWidth / 0.85f);
		} else {
			availableWidth = (int) (availableHeight * 0.85f);
		}

		float widthInDp = availableWidth / ((float) getResources().getDisplayMetrics().density);
		// Covers wider than 280dp get larger title and button text and larger button padding;
		// narrower ones get smaller sizes and hide the badge.
		if (widthInDp > 280) {
			titleText.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.text_size_large));
			int paddingWidth = getResources().getDimensionPixelSize(R.dimen.podcast_subscribe_button_padding_width);
			int paddingHeight = getResources().getDimensionPixelSize(R.dimen.podcast_subscribe_button_padding_height);
			actionButton.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.text_size));
			actionButton.setPadding(paddingWidth, paddingHeight, paddingWidth, paddingHeight);
		} else {
			titleText.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.text_size_medium));
			actionButton.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.text_size_small));
			badgeImage.setVisibility(View.GONE);
			int paddingWidth = getResources().getDimensionPixelSize(R.dimen.podcast_subscribe_button_padding_width_medium);
			int paddingHeight = getResources().getDimensionPixelSize(R.dimen.podcast_subscribe_button_padding_height_medium);
			actionButton.setPadding(paddingWidth, paddingHeight, paddingWidth, paddingHeight);
		}

		// The container is measured at exactly the fitted size, while this view keeps the size
		// from super.onMeasure; onLayout then centers the container inside it.
		container.measure(MeasureSpec.makeMeasureSpec(availableWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(availableHeight, MeasureSpec.EXACTLY));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Centers the container in this view's bounds. For example, a width of 500 and a container
		// of 340 give left 80 and right 420.
		int left = (r - l) / 2 - container.getMeasuredWidth() / 2;
		int top = (b - t) / 2 - container.getMeasuredHeight() / 2;
		int right = left + container.getMeasuredWidth();
		int bottom = top + container.getMeasuredHeight();
		container.layout(left, top, right, bottom);
	}

	/**
	 * Shows following when the item's section id matches a section the user has stored in the
	 * database, and follow otherwise. It hides the button when the item has no section id. Runs
	 * after binding and after each follow toggle.
	 */
	final void updateActionText() {
		Section existingSection = null;
		if (feedItem.section != null && feedItem.section.sectionId != null) {
			User user = FlipboardManager.instance.currentUser;
			existingSection = user.findSectionById(feedItem.section.sectionId);
			if (existingSection != null && existingSection.isInDatabase()) {
				actionButton.setText(R.string.following);
			} else {
				actionButton.setText(R.string.follow);
			}
		} else {
			actionButton.setVisibility(View.GONE);
		}
	}

	public final void updateCaption() {
		// Sets the caption to the first commentary line only when there are at least two lines and
		// the first one is not null; otherwise the caption keeps its current text.
		if (feedItem.section != null && feedItem.section.commentary != null && feedItem.section.commentary.lines != null && feedItem.section.commentary.lines.size() > 1 && feedItem.section.commentary.lines.get(0) != null) {
			captionText.setText(feedItem.section.commentary.lines.get(0));
		}
	}


	@Override
	public final void onPageOffsetChange(boolean focus, int newPageIndex) {
		FlipboardManager.instance.checkUiThread("SectionItemCoverImage:onPageOffsetChange");
		// Within the allowed page range, the image is reloaded once after a detach. Outside it,
		// the image view is removed and a new one built from it is inserted at index 0 with the
		// saved params, background, foreground and click listener, so the container keeps its
		// layout.
		if (AndroidUtil.isPageIndexAllowed(focus, newPageIndex)) {
			if (imageDetached) {
				imageDetached = false;
				setImageOnView(this.feedItem);
			}
		} else {
			if (!imageDetached) {
				imageDetached = true;
				container.removeView(image);
				image = new FLImageView(getContext(), image);
				image.setBackgroundDrawable(imageBackground);
				image.setForeground(imageForeground);
				image.setOnClickListener(imageClickListener);
				container.addView(image, 0, imageLayoutParams);
			}
		}
	}

	void setImageOnView(FeedItem item) {
		// Uses the item's primary image when there is one. Otherwise it requests recent images for
		// the item's section, and the result observer fills the view later.
		final Image primaryImage = feedItem.getPrimaryImage();
		if (primaryImage != null) {
			image.setImage(primaryImage);
		} else {
			AndroidUtil.fetchRecentImages(Collections.singletonList(feedItem.section.sectionId), new SectionItemCoverImage$4(this));
		}
	}
}
