/*
 * Builds a tablet profile page for a section's owner: a header image with avatar and follow
 * button, name and description text, three magazine thumbnails, reader and magazine counts, and a
 * stats strip at the bottom. onFinishInflate caches the children and wires the clicks. bind copies
 * data from the Section's meta into the children. onMeasure and onLayout place the children by
 * hand, working up from the bottom, and onDraw adds two divider lines. While the page is attached,
 * an observer refreshes the owner link from the signed-in account and binds again; the observer
 * and the click handlers all read the section stored by bind.
 */
package flipboard.gui;

import flipboard.service.FlipboardManager$SectionsAndAccountMessage;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import flipboard.activities.FlipboardActivity;
import flipboard.activities.SectionTabletActivity;
import flipboard.activities.UpdateAccountActivity;
import flipboard.app.R;
import flipboard.gui.item.TabletItem;
import flipboard.io.NetworkManager;
import flipboard.objs.FeedItem;
import flipboard.objs.FeedSectionLink;
import flipboard.objs.Image;
import flipboard.objs.SidebarGroup;
import flipboard.objs.SidebarGroup$Metrics;
import flipboard.service.Account;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.service.Section$Meta;
import flipboard.util.AndroidUtil;
import flipboard.util.Format;
import flipboard.util.Observer;

public class ProfilePage extends ViewGroup implements TabletItem {
	FLImageView headerImage;
	FLImageView avatar;
	/**
	 * Set by bind. The account observer, the thumbnail clicks and the follow button read it, so
	 * bind must have run before any of them fires.
	 */
	Section section;
	LinearLayout statsLayout;
	FLLabelTextView nameLabel;
	FLTextView descriptionText;
	FLButton followButton;
	private View headerDivider;
	FLTextView readersCount;
	FLTextView readersLabel;
	/**
	 * Item from the last bind. getItem returns it, and the observer passes it back to bind.
	 */
	FeedItem feedItem;
	FLTextView magazinesCount;
	FLTextView magazinesLabel;
	private MagazineThumbView firstThumb;
	private MagazineThumbView secondThumb;
	private MagazineThumbView thirdThumb;
	private LinearLayout thumbsLayout;
	private Paint linePaint;
	/**
	 * Created in onAttachedToWindow and released on detach, so FlipboardManager holds no reference
	 * to a detached page.
	 */
	private Observer<FlipboardManager, FlipboardManager$SectionsAndAccountMessage, Object> accountObserver;

	public ProfilePage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		// The context is cast to Activity for context-menu registration, so the page must be
		// inflated with an Activity context.
		super.onFinishInflate();
		((Activity)getContext()).registerForContextMenu(this);

		avatar = (FLImageView)findViewById(R.id.avatar);
		headerImage = (FLImageView)findViewById(R.id.header_image);
		statsLayout = (LinearLayout)findViewById(R.id.stats_layout);
		nameLabel = (FLLabelTextView)findViewById(R.id.name_label);
		descriptionText = (FLTextView)findViewById(R.id.description_text);
		followButton = (FLButton)findViewById(R.id.follow_button);
		headerDivider = findViewById(R.id.header_divider);
		readersCount = (FLTextView)findViewById(R.id.readers_count);
		readersLabel = (FLTextView)findViewById(R.id.readers_label);
		magazinesCount = (FLTextView)findViewById(R.id.magazine_count);
		magazinesLabel = (FLTextView)findViewById(R.id.magazine_count_label);
		thumbsLayout = (LinearLayout)findViewById(R.id.thumbs_layout);

		firstThumb = (MagazineThumbView)findViewById(R.id.first_thumb);
		secondThumb = (MagazineThumbView)findViewById(R.id.second_thumb);
		thirdThumb = (MagazineThumbView)findViewById(R.id.third_thumb);

		// Shared by all three thumbs. The FeedItem tag set by addMagazineThumbs identifies the
		// magazine, and a thumb with no tag does nothing.
		OnClickListener subscriptionClickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				FeedItem fi = (FeedItem)v.getTag();
				if (fi != null) {
					Section section = null;
					// Reuses the user's existing section with that id, or else builds a new one
					// from the item's remote id, title, service and feed type.
					if (fi.sectionId != null) {
						section = FlipboardManager.instance.currentUser.findSectionById(fi.sectionId);
					}
					if (section == null) {
						section = new Section(fi.remoteId, fi.title, fi.serviceId, fi.feedType, false);
					}
					FlipboardActivity currentActivity = ((FlipboardActivity)ProfilePage.this.getContext());
					if (currentActivity != null) {
						if (!NetworkManager.instance.isNetworkUsable()) {
							FLToast.showFailureToast(currentActivity, getResources().getString(R.string.nosection_wifi_title));
						} else {

							Bundle extras= new Bundle();
							extras.putString("source", "profile");
							extras.putString("originSectionIdentifier", ProfilePage.this.section.getSectionId());
							extras.putString("linkType", "magazine");
							Intent launchIntent = section.getLaunchIntent(getContext(), extras);
							launchIntent.putExtra("update_section_if_needed", true);
							// The section is added to the user only if no section with that id
							// exists, so repeated taps add it once. Offline taps add nothing and
							// only show a toast.
							if (FlipboardManager.instance.currentUser.findSectionById(section.getSectionId()) == null) {
								FlipboardManager.instance.currentUser.addSection(section);
							}
							ProfilePage.this.getContext().startActivity(launchIntent);
						}
					}
				}
			}
		};

		// A null image with the placeholder flag shows the default image and hides the title box
		// until bind supplies items.
		firstThumb.setImage(null);
		firstThumb.setOnClickListener(subscriptionClickListener);
		secondThumb.setImage(null);
		secondThumb.setOnClickListener(subscriptionClickListener);
		thirdThumb.setImage(null);
		thirdThumb.setOnClickListener(subscriptionClickListener);

		// Taps on the thumbs area outside a thumb go to the activity, which must be a
		// SectionTabletActivity for this cast.
		thumbsLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SectionTabletActivity currentActivity = ((SectionTabletActivity) ProfilePage.this.getContext());
				if (currentActivity != null) {
					currentActivity.onSubsectionClicked(null);
				}
			}
		});

		linePaint = new Paint();
		linePaint.setColor(getResources().getColor(R.color.light_gray5));
		linePaint.setStyle(Paint.Style.FILL);
		linePaint.setStrokeWidth(1f * getResources().getDisplayMetrics().density);

		// ViewGroup skips onDraw by default, and the divider lines depend on it.
		setWillNotDraw(false);
	}


	@Override
	protected void onAttachedToWindow() {
		accountObserver = new Observer<FlipboardManager, FlipboardManager$SectionsAndAccountMessage, Object>() {
			@Override
			public final void onUpdate(FlipboardManager s,	FlipboardManager$SectionsAndAccountMessage message, Object data) {
				// Other messages are ignored. The owner link is overwritten with the flipboard
				// account's username, display name, description and avatar. An Image is created
				// when the link has none, and a null avatar URL keeps the old image. The meta is
				// then saved, and bind is handed to runOnMainThread because it updates views.
				if (message == FlipboardManager$SectionsAndAccountMessage.FLIPBOARD_ACCOUNT_UPDATED) {
					Section$Meta meta = section.meta;
					if (meta != null) {
						FeedSectionLink link = meta.link;
						if (link != null) {
							Account flipboardAccount = FlipboardManager.instance.currentUser.getAccountByService("flipboard");
							link.username = flipboardAccount.service.username;
							link.title = flipboardAccount.service.displayName;
							link.description = flipboardAccount.service.description;
							if (flipboardAccount.service.getAvatarUrl() != null) {
								if (link.image != null) {
									link.image.originalUrl = flipboardAccount.service.getAvatarUrl();
								} else {
									Image img = new Image();
									img.originalUrl = flipboardAccount.service.getAvatarUrl();
									link.image = img;
								}
							}
							section.scheduleMetaSave();
							FlipboardManager.instance.runOnMainThread(new Runnable() {
								public void run() {
									bind(section, feedItem);
								}
							});
						}
					}
				}
			}
		};
		FlipboardManager.instance.addObserver(accountObserver);
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		FlipboardManager.instance.removeObserver(accountObserver);
		accountObserver = null;
		super.onDetachedFromWindow();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Children are measured bottom-up. Each one takes its height from what remains after the
		// stats strip and the views below it. Most later specs are clamped with Math.max, so a
		// short page gives zero-height specs rather than negative ones.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		final int defaultSpacing = getResources().getDimensionPixelSize(R.dimen.text_margin);
		final int innerItemSpacing = getResources().getDimensionPixelSize(R.dimen.text_margin);
		// Splits the width into three thumbs with four gaps. With width 900 and text_margin 30,
		// thumbSize = (900 - 120) / 3 = 260 and thumbHeight = 260 + 60 = 320, which becomes the
		// stats strip's exact height.
		int thumbSize = (widthSize - 4 * innerItemSpacing) / 3;
		int thumbHeight = thumbSize + innerItemSpacing * 2;

		statsLayout.measure(MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(thumbHeight, MeasureSpec.EXACTLY));
		int remainingHeight = heightSize - statsLayout.getMeasuredHeight() - defaultSpacing;

		// The readers label and count are each limited to half the width inside the two side
		// margins. The count gets the height left after the label.
		readersLabel.measure(MeasureSpec.makeMeasureSpec((widthSize - 2 * defaultSpacing) / 2, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(remainingHeight, MeasureSpec.AT_MOST));
		readersCount.measure(MeasureSpec.makeMeasureSpec((widthSize - 2 * defaultSpacing) / 2, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(remainingHeight - readersLabel.getMeasuredHeight(), MeasureSpec.AT_MOST));

		final int verticalLineSpacing = defaultSpacing * 4;
		// The thumbs block takes the left half minus 1dp for the centre line. Its height equals
		// the readers label plus count plus four margins, so it spans the readers column.
		int thumbsWidthMeasureSpec = MeasureSpec.makeMeasureSpec((widthSize - 2 * defaultSpacing) / 2 - Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics())), MeasureSpec.EXACTLY);
		int thumbsHeightMeasureSpec = MeasureSpec.makeMeasureSpec(readersLabel.getMeasuredHeight() + readersCount.getMeasuredHeight() + verticalLineSpacing, MeasureSpec.EXACTLY);

		thumbsLayout.measure(thumbsWidthMeasureSpec, thumbsHeightMeasureSpec);
		int customMargin = defaultSpacing;
		// Sets aside the readers column, 1dp for the horizontal line and four margins before the
		// description gets its share.
		remainingHeight = remainingHeight - readersLabel.getMeasuredHeight() - readersCount.getMeasuredHeight() - 2 * customMargin - Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics())) - 2 * customMargin;
		descriptionText.measure(MeasureSpec.makeMeasureSpec(widthSize - 2 * customMargin, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(Math.max(remainingHeight, 0), MeasureSpec.AT_MOST));

		remainingHeight -= descriptionText.getMeasuredHeight() + customMargin;
		nameLabel.measure(MeasureSpec.makeMeasureSpec(widthSize - 2 * customMargin, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(Math.max(remainingHeight, 0), MeasureSpec.AT_MOST));

		remainingHeight -= nameLabel.getMeasuredHeight() + customMargin * 3;
		// The header image takes exactly what is left after everything below it, so it is the part
		// that shrinks when the page is short.
		headerImage.measure(MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(Math.max(remainingHeight, 0), MeasureSpec.EXACTLY));

		remainingHeight -= customMargin;
		followButton.measure(MeasureSpec.makeMeasureSpec(widthSize - 2 * customMargin, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(Math.max(remainingHeight, 0), MeasureSpec.AT_MOST));

		// The avatar is a fixed 60dp square. The header divider is the taller of the avatar and
		// the follow button, plus one margin, so it sits behind both at the bottom of the header.
		final int largeAvatarSize = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics()));
		avatar.measure(MeasureSpec.makeMeasureSpec(largeAvatarSize, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(largeAvatarSize, MeasureSpec.EXACTLY));
		int headerDividerSize = customMargin + Math.max(avatar.getMeasuredHeight(), followButton.getMeasuredHeight());
		headerDivider.measure(MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(headerDividerSize, MeasureSpec.EXACTLY));

		setMeasuredDimension(widthSize, heightSize);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int width = right - left;
		int widthMid = width / 2;
		int height = bottom - top;

		int defaultSpacing = getResources().getDimensionPixelSize(R.dimen.text_margin);
		// The header is at the top, with its divider pinned to the header's bottom edge. The stats
		// strip is pinned to the page bottom, and the thumbs sit directly above it, one margin
		// from the left.
		headerImage.layout(0, 0, headerImage.getMeasuredWidth(), headerImage.getMeasuredHeight());

		headerDivider.layout(0, headerImage.getMeasuredHeight() - headerDivider.getMeasuredHeight(), width, headerImage.getMeasuredHeight());
		int statsTop = height - statsLayout.getMeasuredHeight();
		statsLayout.layout(0, statsTop, statsLayout.getMeasuredWidth(), statsTop + statsLayout.getMeasuredHeight());

		int customMargin = defaultSpacing;
		int thumbsLeft = customMargin;
		int thumbsTop = statsTop - thumbsLayout.getMeasuredHeight();
		int thumbsRight = thumbsLeft + thumbsLayout.getMeasuredWidth();
		int thumbsBottom = statsTop;
		thumbsLayout.layout(thumbsLeft, thumbsTop, thumbsRight, thumbsBottom);

		customMargin = getResources().getDimensionPixelSize(R.dimen.text_margin);

		int rightLabelsTop = height - statsLayout.getMeasuredHeight() - customMargin * 2;
		// The readers label and count are centred at three quarters of the width; with width 900
		// the centre is 900 - 450 / 2 = 675. The label's bottom is two margins above the stats
		// strip, and the count sits right above the label.
		int readersLabelLeft = width - (widthMid / 2);
		int readersLabelRight = width - (widthMid / 2) + readersLabel.getMeasuredWidth() / 2;
		int readersLabelBottom = rightLabelsTop;
		int readersLabelTop = readersLabelBottom - readersLabel.getMeasuredHeight();

		readersLabel.layout(readersLabelLeft - readersLabel.getMeasuredWidth() / 2, readersLabelTop, readersLabelRight, readersLabelBottom);
		rightLabelsTop -= readersLabel.getMeasuredHeight();
		int readersCountLeft = width - (widthMid / 2) - readersCount.getMeasuredWidth() / 2;
		int readersCountRight = width - (widthMid / 2) + readersCount.getMeasuredWidth() / 2;
		int readersCountBottom = rightLabelsTop;
		int readersCountTop = readersCountBottom - readersCount.getMeasuredHeight();
		readersCount.layout(readersCountLeft, readersCountTop, readersCountRight, readersCountBottom);

		// The description sits above the thumbs block and two margins, and the name sits one
		// margin above the description. Both are left-aligned at one margin.
		int textLabelTop = height - statsLayout.getMeasuredHeight() - thumbsLayout.getMeasuredHeight() - descriptionText.getMeasuredHeight() - customMargin * 2;
		descriptionText.layout(customMargin, textLabelTop, customMargin + descriptionText.getMeasuredWidth(), textLabelTop + descriptionText.getMeasuredHeight());

		textLabelTop -= nameLabel.getMeasuredHeight() + customMargin;
		nameLabel.layout(customMargin, textLabelTop, customMargin + nameLabel.getMeasuredWidth(), textLabelTop + nameLabel.getMeasuredHeight());


		int headerSize = headerImage.getMeasuredHeight();
		// The avatar and the follow button share a bottom edge one margin above the header's
		// bottom, so they overlap the header divider. The avatar is at the left and the button is
		// right-aligned.
		int avatarsTop = headerSize - customMargin;
		int avatarsLeft = customMargin;

		int followButtonLeft = width - followButton.getMeasuredWidth() - customMargin;
		int followButtonTop = avatarsTop - followButton.getMeasuredHeight();
		int followButtonRight = followButtonLeft + followButton.getMeasuredWidth();
		int followButtonBottom = followButtonTop + followButton.getMeasuredHeight();
		followButton.layout(followButtonLeft, followButtonTop, followButtonRight, followButtonBottom);

		avatar.layout(avatarsLeft, avatarsTop - avatar.getMeasuredHeight(), avatarsLeft + avatar.getMeasuredWidth(), avatarsTop);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float dividerWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
		int dividerX = getWidth() / 2;
		final int defaultSpacing = getResources().getDimensionPixelSize(R.dimen.text_margin);

		final int verticalLineSpacing = defaultSpacing * 2;
		// The vertical line runs at the horizontal centre, from two margins above the stats strip
		// up by the combined height of the readers views. It separates the thumbs from the readers
		// column.
		int dividerStartY = getHeight() - statsLayout.getMeasuredHeight() - verticalLineSpacing;
		int dividerBottomY = dividerStartY;
		int dividerTopY = dividerBottomY - (readersCount.getMeasuredHeight() + readersLabel.getMeasuredHeight());
		canvas.drawLine(dividerX, dividerTopY, dividerX, dividerBottomY, linePaint);

		int customSpacing = defaultSpacing;
		// The horizontal line is drawn two margins plus 1dp above the vertical line's top, across
		// the width inside one margin on each side.
		float spacer1 = dividerTopY - 2 * customSpacing - dividerWidth;
		canvas.drawLine(defaultSpacing, spacer1, getWidth() - defaultSpacing, spacer1, linePaint);
	}

	@Override
	public final void bind(Section section, FeedItem item) {
		this.section = section;
		this.feedItem = item;

		// Without meta, nothing is shown; only the section and item are stored, since the sidebar
		// step below also needs meta.
		Section$Meta meta = this.section.meta;
		if (meta != null) {
			// header image
			if (meta.image != null) {
				headerImage.setImage(meta.image);
			} else {
				// Fall back to a large enough image from the section's items
				FeedItem heroItem = AndroidUtil.pickBestFeedItem(this.section.items, AndroidUtil.getScreenWidth() * AndroidUtil.getScreenHeight() * 4 / 10);
				// The threshold passed to pickBestFeedItem is 40% of the screen's pixel count:
				// 1280 x 800 gives 1024000 * 4 / 10 = 409600. A found image is stored in
				// meta.image and saved, so later binds take the direct branch. If none is found,
				// the header divider is hidden.
				if (heroItem != null && heroItem.getImage() != null) {
					headerImage.setImage(heroItem);
					meta.image = heroItem.getImage();
					this.section.scheduleMetaSave();
				} else {
					headerDivider.setVisibility(GONE);
				}
			}

			// user avatar
			FeedSectionLink owner = meta.link;
			if (owner != null) {
				if (owner.image != null) {
					avatar.setImage(owner.image);
				} else {
					avatar.setBitmap(R.drawable.gray_54);
				}
				// name
				if (owner.title != null) {
					nameLabel.setText(owner.title);
				}

				// description
				String username = (owner.username != null) ? owner.username : "";
				// A null username or description becomes empty. The username goes through
				// description_text only when both are non-blank, and the result is then joined
				// with the description through double_lines.
				String ownerDescription = (owner.description != null) ? owner.description : "";
				String description = username;
				if (!description.trim().isEmpty() && !ownerDescription.trim().isEmpty())
					description = Format.format(getResources().getString(R.string.description_text), description);
				description = Format.format(getResources().getString(R.string.double_lines), description, ownerDescription);
				descriptionText.setText(description);

				// follow button
				String followButtonText;
				// The button text has three states: edit for the signed-in user's own profile,
				// unfollow when the section is subscribed, and follow otherwise.
				if (FlipboardManager.instance.currentUser.uid.equals(owner.userId)) {
					followButtonText = getResources().getString(R.string.edit_button_title);
				} else if (this.section.isSubscribed()) {
					followButtonText = getResources().getString(R.string.unfollow_button_title);
				} else {
					followButtonText = getResources().getString(R.string.follow_button_title);
				}
				followButton.setText(followButtonText);
				followButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The owner and the subscription state are re-read at click time. Follow
						// and unfollow update the label directly, without a rebind.
						FeedSectionLink owner = ProfilePage.this.section.meta.link;
						if (FlipboardManager.instance.currentUser.uid.equals(owner.userId)) {
							((FlipboardActivity)getContext()).startActivityForResult(new Intent(v.getContext(), UpdateAccountActivity.class), 7747);
						} else {
							if (!ProfilePage.this.section.isSubscribed()) {
								FlipboardManager.instance.currentUser.addOrFollowSection(ProfilePage.this.section, true, "layoutView_userProfile");
								String unfollowText = getResources().getString(R.string.unfollow_button_title);
								followButton.setText(unfollowText);
							} else {
								FlipboardManager.instance.currentUser.unfollowSection(ProfilePage.this.section);
								String followText = getResources().getString(R.string.follow_button_title);
								followButton.setText(followText);
							}
						}
					}
				});
			}
		}

		// magIndex counts the thumbs filled so far and carries over from the magazines groups into
		// the contributor group.
		int magIndex = 0;
		SidebarGroup latestContributions = null;
		if (this.section.meta != null && this.section.meta.sidebarGroups != null) {
			// Groups are matched by substring of their id. Magazines groups are handled as they
			// are met; only the last contributor group is kept, and it is applied after the loop,
			// so contributions come after magazines whatever the list order.
			for (SidebarGroup sidebarGroup : this.section.meta.sidebarGroups) {
				if (sidebarGroup.id.contains("magazines")) {
					if (sidebarGroup.metrics != null) {
						for (SidebarGroup$Metrics metrics : sidebarGroup.metrics) {
							// A missing value shows as 0. Metric names are compared ignoring case,
							// and a format, when present, becomes the upper-cased label.
							String value = (metrics.value != null) ? metrics.value: "0";
							if (metrics.name != null && metrics.name.equalsIgnoreCase("magazineCount")) {
								magazinesCount.setText(value);
								if (metrics.format != null) {
									magazinesLabel.setText(metrics.format.toUpperCase());
								}
							} else if (metrics.name != null && metrics.name.equalsIgnoreCase("readers")) {
								readersCount.setText(value);
								if (metrics.format != null) {
									readersLabel.setText(metrics.format.toUpperCase());
								}
							}
						}
					}

					magIndex = addMagazineThumbs(sidebarGroup, magIndex);
				} else if (sidebarGroup.id.contains("contributor")) {
					latestContributions = sidebarGroup;
				}
			}

			if (latestContributions != null) {
				addMagazineThumbs(latestContributions, magIndex);
			}
		}
	}

	/**
	 * Fills thumbs by the item's index i within this group, starting at magIndex, and adds one to
	 * magIndex for each non-null item with i below 3. For example, a magazines group with two
	 * items fills thumbs one and two and returns 2. A contributor group then starts at i = 2, so
	 * only its third item reaches the third thumb. An item with no title and no image shows the
	 * default image.
	 */
	private int addMagazineThumbs(SidebarGroup sidebarGroup, int magIndex) {
		int itemSize = sidebarGroup.items.size();
		for (int i = magIndex; i < itemSize; i++) {
			FeedItem fi = sidebarGroup.items.get(i);
			if (fi != null) {
				boolean placeholder = (fi.title == null || fi.title.isEmpty());
				if (i == 0) {
					firstThumb.showImage(fi.image, placeholder);
					firstThumb.setTitle(fi.title);
					firstThumb.setTag(fi);
					magIndex++;
				} else if (i == 1) {
					secondThumb.showImage(fi.image, placeholder);
					secondThumb.setTitle(fi.title);
					secondThumb.setTag(fi);
					magIndex++;
				} else if (i == 2) {
					thirdThumb.showImage(fi.image, placeholder);
					thirdThumb.setTitle(fi.title);
					thirdThumb.setTag(fi);
					magIndex++;
				}
			}
		}
		return magIndex;
	}

	@Override
	public FeedItem getItem() {
		return feedItem;
	}
}
