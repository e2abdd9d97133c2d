/*
 * Describes a feed section through many public fields, plus its commentary state, which comes from
 * HasCommentaryItem. Both commentary methods post their work to the main thread through
 * FlipboardManager, so commentaryItem and commentaryTimestamp change and observers are told only
 * on that thread. A null commentary item is ignored. The two image helpers return the best URL of
 * the logo or of the tile image.
 */
package flipboard.objs;

import flipboard.json.FLObject;
import flipboard.service.FlipboardManager;

public class FeedSection extends HasCommentaryItem {
	public boolean isLocked;
	public String sectionId;
	public String sectionName;
	public String feedUrl;
	public Image logo;
	public Image coverImage;	
	public String iconName;	
	public String colorHex;
	public Image headerImage;
	public String title;
	public String subtitle;
	public String description;
	public String tagline;	
	public String sourceName;
	public String sourceId;	
	public String kicker;
	public boolean hasAudio;	
	public String linkUrl;
	public String shareUrl;	
	public Author author;
	public String ownerName;
	public String ownerUrl;
	public String category;
	public boolean isPremium;
	public String publishedDate;
	public boolean isFollowed;
	public boolean isMuted;
	public boolean isHidden;
	public String label;
	public String authorDescription;
	public String authorDisplayName;
	public Image authorImage;
	public String authorUsername;
	public String campaignTarget;
	public boolean canShare;
	public String ecommerceCheckoutURL;
	public boolean enumerated;
	public String feedType;
	public Image image;
	public boolean y;
	public String magazineTarget;
	public String magazineVisibility;
	public String noContentDisplayStyle;
	public String partnerId;
	public boolean isPrivate;
	public String remoteidToShare;
	public String service;
	public boolean shouldWaitForSidebar;
	public boolean showLogotypeImage;
	public String socialId;
	public Image tileImage;
	public String type;
	public String unreadRemoteid;
	public String userid;

	public FeedSection() {
		super();
	}
	
	/**
	 * Uses only the logo; the result is null when there is no logo or the logo has no large,
	 * medium or original URL.
	 */
	public final String getImageUrl() {
		return logo != null ? logo.getBestUrl() : null;
	}

	@Override
	public final void updateCommentary(final CommentaryResult$Item item, final long timestamp) {
		// With a null item nothing is posted, so neither the timestamp nor the observers change.
		if (item != null) {
			FlipboardManager.instance.runOnMainThread(new Runnable() {
				@Override
				public void run() {
					// This must run inside the posted task, because ensureCommentaryItem asserts
					// it is on the main thread.
					ensureCommentaryItem();
					commentaryTimestamp = timestamp;
					// The change check runs before the merge replaces commentaryItem, so it
					// compares against the old state; the timestamp is updated even when nothing
					// changed.
					boolean updated = commentaryItem.hasChanged(item);
					commentaryItem = commentaryItem.mergeCommentsFrom(item);
					if (updated) {
						notifyCommentaryChanged();
					}
				}
			});
		}
	}

	@Override
	public final void setCommentary(final CommentaryResult$Item item) {
		if (item != null) {
			FlipboardManager.instance.runOnMainThread(new Runnable() {
				@Override
				public void run() {
					// Unlike updateCommentary, this replaces the item outright and always notifies
					// the observers.
					commentaryItem = item;
					notifyCommentaryChanged();
				}
			});
		}
	}

	public FeedSection$Commentary commentary;
	public boolean isPublic;
	public String shortName;
	public int flags;
	public FLObject options;

	/**
	 * The tile image URL the section is opened with.
	 */
	public final String getProfileGroupId() {
		// Prefers tileImage and falls back to the image field; null when neither exists or the
		// chosen one has no best URL.
		Image image = tileImage != null ? tileImage : this.image;
		return image != null ? image.getBestUrl() : null;
	}
}
