/*
 * A link to a section that can be built from a Section or from a FeedItem, copied, and compared
 * with another link. equals treats two links as equal when their linkType and sectionId match,
 * ignoring case. setMediumUrl creates the Image on demand and writes the given string into its
 * largeUrl. The id helpers compare either sectionId or remoteId with a given id, with case
 * counting.
 */
package flipboard.objs;

import flipboard.service.FlipboardManager;
import flipboard.service.Section;

public class FeedSectionLink extends Base {
	public String linkType;
	public String linkId;
	public String sectionId;
	public String sectionUrl;
	public String title;
	public String subtitle;
	public String description;
	public String imageUrl;
	public boolean isPublic;
	public boolean isSubscribed;
	public transient boolean isPinned;
	public transient int scrollPosition;
	public String shareUrl;
	public Image image;
	public String remoteId;
	public String sectionName;
	public String sourceType;
	public boolean isFollowed;
	public boolean isFollowingAuthor;
	public boolean isPrivate;
	public String referringText;
	public String service;
	public boolean showFollowAction;
	public String sourceURL;
	public String sectionURL;
	public String target;
	public String subhead;
	public String type;
	public String userId;
	public String username;
	
	public FeedSectionLink() {
		super();
	}
	
	/**
	 * Reads s.tocSection several times, so the section must have one. The fields are filled as
	 * coded: sectionUrl gets the title, the description becomes the image's largeUrl, and
	 * sourceType gets the section's image URL.
	 */
	public FeedSectionLink(Section s, String linkType) {
		this.sectionId = s.tocSection.remoteId;
		this.sectionUrl = s.getTitle();
		setMediumUrl(s.getDescription());
		this.isPublic = !s.tocSection.isPrivate;
		this.isSubscribed = s.isSubscribed();
		this.remoteId = s.tocSection.remoteId;
		this.sourceType = s.getImageUrl();
		this.linkType = linkType;
		this.linkId = s.tocSection.linkId;
	}
	
	/**
	 * The image is set only when the feed item has one. Subscription is looked up among the
	 * current user's sections by sectionId and stays false when no section is found.
	 */
	public FeedSectionLink(FeedItem feedItem, String linkType) {
		this.sectionId = feedItem.sectionId;
		this.sectionUrl = feedItem.sectionUrl;
		if (feedItem.getImage() != null) {
			setMediumUrl(feedItem.getImage().getBestUrl());
		}
		this.isPublic = !feedItem.isPrivate;
		Section section = FlipboardManager.instance.currentUser.findSectionById(sectionId);
		if (section != null) {
			this.isSubscribed = section.isSubscribed();
		}
		this.remoteId = feedItem.remoteId;
		this.sourceType = feedItem.sourceType;
		this.linkType = linkType;
		this.linkId = feedItem.linkId;
	}

	/**
	 * Copies only the listed fields; isPinned, scrollPosition and all fields below the method keep
	 * their defaults. The Image object is shared, not copied, so changing it through the copy also
	 * changes it in the original.
	 */
	public final FeedSectionLink copy() {
		FeedSectionLink f = new FeedSectionLink();
		f.linkType = this.linkType;
		f.linkId = this.linkId;
		f.sectionId = this.sectionId;
		f.sectionUrl = this.sectionUrl;
		f.title = this.title;
		f.subtitle = this.subtitle;
		f.description = this.description;
		f.imageUrl = this.imageUrl;
		f.isPublic = this.isPublic;
		f.shareUrl = this.shareUrl;
		f.remoteId = this.remoteId;
		f.image = this.image;
		f.sourceType = this.sourceType;
		f.isSubscribed = this.isSubscribed;
		return f;
	}
	
	/**
	 * This is false when this link has no sectionId. Case counts here, unlike in equals, so "abc"
	 * and "ABC" count as different sections.
	 */
	public final boolean isDifferentSection(String sectionId) {
		return this.sectionId != null && !this.sectionId.equals(sectionId);
	}
	
	public final boolean isMagazine() {
		// Case counts, so only the exact text "magazine" matches.
		return linkType != null && linkType.equals("magazine");
	}

	private void setMediumUrl(String mediumUrl) {
		// The Image is created on the first call and reused afterwards, and getBestUrl checks
		// largeUrl first, so this value wins there.
		if (this.image == null) {
			this.image = new Image();
		}
		this.image.largeUrl = mediumUrl;
	}

	@Override
	public boolean equals(Object obj) {
		boolean equal;
		if (this == obj) {
			equal = true;
		} else if (!(obj instanceof FeedSectionLink)) {
			equal = false;
		} else {
			FeedSectionLink other = (FeedSectionLink) obj;
			// When this link's linkType or sectionId is null, equals is false even against an
			// identical copy, though the same instance is still equal to itself.
			equal = linkType != null && sectionId != null
					&& (linkType.equalsIgnoreCase(other.linkType) && sectionId.equalsIgnoreCase(other.sectionId));
		}
		return equal;
	}

	public String accountType;
	public String firstName;
	public String lastName;
	public boolean bold;
	public int linkColor;

	/**
	 * True when the link points at the section with the given id.
	 */
	public final boolean matchesId(String id) {
		// When remoteId is null, both this and pointsToOtherSection return false.
		return remoteId != null && remoteId.equals(id);
	}

	/**
	 * True when the link points at a section other than the one with the given id.
	 */
	public final boolean pointsToOtherSection(String id) {
		return remoteId != null && !remoteId.equals(id);
	}
}
