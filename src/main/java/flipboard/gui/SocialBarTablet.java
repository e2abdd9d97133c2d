/*
 * Shows the social line under one feed item on tablets. setFeedItem stores the item, its primary
 * item and that item's original, and observes those two items. It also installs the social actions
 * in the action bar and calls populate, which fills the pick banner, author avatar and byline,
 * service icon, comment text, time line and activity count. Any commentary change on an observed
 * item runs populate again, and detaching unregisters both observers. populate, onClick and draw
 * read fields that only setFeedItem and the action-bar lookup set, so setFeedItem must run first.
 */
package flipboard.gui;

import flipboard.app.R;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import flipboard.activities.FlipboardActivity;
import flipboard.gui.actionbar.FLActionBar;
import flipboard.gui.actionbar.FLActionBar$FLActionBarButtonStyle;
import flipboard.gui.actionbar.FLActionBarMenu;
import flipboard.objs.ConfigService;
import flipboard.objs.FeedItem;
import flipboard.objs.FeedSectionLink;
import flipboard.objs.HasCommentaryItem;
import flipboard.objs.HasCommentaryItem$CommentaryChangedObserver;
import flipboard.objs.UsageEventV2$ItemNavFrom;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.util.AndroidUtil;
import flipboard.util.Format;
import flipboard.util.HttpUtil;
import flipboard.util.JavaUtil;
import flipboard.util.Log;
import flipboard.util.SocialHelper;

public class SocialBarTablet extends LinearLayout implements View.OnClickListener, HasCommentaryItem$CommentaryChangedObserver {
    public static final Log log = Log.getLogger("social-bar");

    public FLActionBar actionBar;
    public Section section;

    public FeedItem feedItem;

    /**
     * Config of the original item's service; supplies the author service icon and the like icon.
     */
    public ConfigService service;

    /**
     * sourceItem holds feedItem's primary item and secondaryItem holds that item's original, which
     * may be the same object.
     */
    public FeedItem sourceItem;

    public FeedItem secondaryItem;

    /**
     * When true, draw paints only the action bar instead of the whole bar.
     */
    public boolean showOnlyActionBar;

    public SocialBarTablet(Context context) {
        super(context);
    }

    public SocialBarTablet(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressLint("NewApi")
    public SocialBarTablet(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Shows the item's social line for the section: the item, its primary item (whose commentary
     * gives the counts) and that one's original (the author shown), with the social actions on
     * the bar's action bar. The bar follows later commentary changes of those items.
     */
    public final void setFeedItem(FeedItem item, Section section) {
        // Observers on the previous items are removed before the fields are replaced, so a reused
        // bar stops repopulating for items it no longer shows.
        if (sourceItem != null) {
            sourceItem.removeObserver(this);
        }
        if (secondaryItem != null) {
            secondaryItem.removeObserver(this);
        }
        this.feedItem = item;
        this.section = section;
        this.sourceItem = item.getPrimaryItem();
        this.secondaryItem = sourceItem.getOriginalItem();
        this.service = FlipboardManager.instance.getConfigService(secondaryItem.serviceId);
        sourceItem.addObserver(this);
        // When the primary item is its own original, the same object is registered only once.
        if (secondaryItem != sourceItem) {
            secondaryItem.addObserver(this);
        }

        // The action bar is looked up once and cached in the public field that draw also uses.
        if (actionBar == null) {
            actionBar = (FLActionBar) findViewById(R.id.action_bar);
        }
        // The social actions need a FlipboardActivity, and the menu is rebuilt on every
        // setFeedItem call.
        if (actionBar != null && getContext() instanceof FlipboardActivity) {
            FLActionBarMenu menu = new FLActionBarMenu(getContext());
            menu.addSocialActions((FlipboardActivity) getContext(), section, secondaryItem, FLActionBar$FLActionBarButtonStyle.NORMAL, true, item);
            actionBar.setMenu(menu);
        }
        populate(this);
    }

    /**
     * Adds a button at the start of the bar that opens the section in place of this screen,
     * titled with the given title or else the section's.
     */
    public final void addSectionButton(Section section, Bundle extras, String title) {
        TextView button = (TextView) View.inflate(getContext(), R.layout.actionbar_section_button, null);
        button.setText(title != null ? title : section.getTitle());
        button.setOnClickListener(new SocialBarTablet$1(this, section, extras));
        // Index 0 puts the button before all other children, at full bar height.
        addView(button, 0, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * seed is the view whose subtree is searched for child ids; calls here always pass this bar.
     * item must not be null.
     */
    public final void populate(View seed) {
        FeedItem item = feedItem;
        final Section section = this.section;

        FeedItem primaryItem = item.getPrimaryItem();

        // The pick banner is shown only when the primary item differs from its original and
        // belongs to the flipboard service; nothing here hides it again otherwise.
        if (primaryItem != primaryItem.getOriginalItem() && primaryItem.serviceId.equals("flipboard")) {
            View sourceContainer = seed.findViewById(R.id.flipboard_pick);
            AndroidUtil.setVisibilityIfChanged(sourceContainer, View.VISIBLE);

            FLImageView avatar = (FLImageView)sourceContainer.findViewById(R.id.avatar);
            FLLabelTextView title = (FLLabelTextView)sourceContainer.findViewById(R.id.flipboard_pick_title);
            FLImageView logo = (FLImageView)sourceContainer.findViewById(R.id.logo);
            FLLabelTextView source = (FLLabelTextView)sourceContainer.findViewById(R.id.source);

            if (primaryItem.authorImage != null && primaryItem.authorImage.getBestUrl() != null) {
                avatar.setImage(primaryItem.authorImage.getBestUrl());
            } else {
                avatar.setBitmap(R.drawable.avatar_default);
            }

            title.setText(primaryItem.getAuthorName());

            ConfigService service = FlipboardManager.instance.getConfigService(primaryItem.serviceId);
            if (service != null) {
                if (service.description != null) {
                    // The service config's description string is used as the logo image URL.
                    logo.setImage(service.description);
                }
            }

            FeedSectionLink magazineLink = null;
            if (primaryItem.sectionLinks != null && primaryItem.sectionLinks.size() > 0) {
                // The first section link of type magazine supplies the from-source line; with
                // none, the source text is left as it was.
                for (FeedSectionLink link: primaryItem.sectionLinks) {
                    if (link.linkType.equals("magazine")) {
                        magazineLink = link;
                        break;
                    }
                }
            }

            if (magazineLink != null) {
                if (magazineLink.title != null) {
                    source.setText(Format.format(sourceContainer.getContext().getResources().getString(R.string.from_source), magazineLink.title));
                }
            }

            // The tag carries the primary item, which onClick passes to the social card when the
            // banner is tapped.
            sourceContainer.setTag(primaryItem);
            sourceContainer.setOnClickListener(this);
        }

        FeedItem original = item.getPrimaryItem().getOriginalItem();
        View socialContainer = seed.findViewById(R.id.social_container);
        // The container is tagged with the original item, so tapping it opens the social card for
        // that item.
        socialContainer.setTag(original);
        socialContainer.setOnClickListener(this);

        FLImageView authorImage = (FLImageView)socialContainer.findViewById(R.id.avatar);
        boolean itemIsSocial = item.isSocial();
        String commentaryAuthor = original.getAuthorName();
        if (itemIsSocial) {
            if (original.authorImage != null && original.authorImage.getBestUrl() != null) {
                // The URL check reads original, but the image loads from secondaryItem;
                // setFeedItem set that field to this same original when feedItem is unchanged.
                authorImage.setImage(secondaryItem.authorImage.getBestUrl());
            } else {
                authorImage.setBitmap(R.drawable.avatar_default);
            }
        } else {
            // For non-social items, the first author link supplies the avatar and byline. Without
            // one, the byline falls back to secondaryItem's display name, then its source URL's
            // domain, else the original author name set above.
            FeedSectionLink authorLink = null;
            if (item.sectionLinks != null && item.sectionLinks.size() > 0) {
                for (FeedSectionLink link: item.sectionLinks) {
                    if (link.linkType.equals("author")) {
                        authorLink = link;
                        break;
                    }
                }
            }

            if (authorLink != null && authorLink.image != null && authorLink.image.getBestUrl() != null) {
                AndroidUtil.setVisibilityIfChanged(authorImage, View.VISIBLE);
                authorImage.setImage(authorLink.image.getBestUrl());
            } else {
                AndroidUtil.setVisibilityIfChanged(authorImage, View.GONE);
            }

            if (authorLink != null) {
                commentaryAuthor = authorLink.title;
            } else if (secondaryItem.authorDisplayName != null) {
                commentaryAuthor = secondaryItem.authorDisplayName;
            } else if (secondaryItem.sourceURL != null) {
                commentaryAuthor = HttpUtil.getDomain(secondaryItem.sourceURL);
            }
        }

        if (commentaryAuthor != null) {
            FLTextIntf authorText = (FLTextIntf)seed.findViewById(R.id.social_byline);
            authorText.setText(commentaryAuthor);
        }

        FLImageView authorServiceIcon = (FLImageView)seed.findViewById(R.id.author_service_icon);
        // The service icon is shown only for social items whose service has a description URL;
        // every other case hides it.
        if (itemIsSocial) {
            AndroidUtil.setVisibilityIfChanged(authorServiceIcon, View.VISIBLE);
            if (service != null && service.description != null) {
                authorServiceIcon.setImage(service.description);
            } else {
                AndroidUtil.setVisibilityIfChanged(authorServiceIcon, View.GONE);
            }
        } else {
            AndroidUtil.setVisibilityIfChanged(authorServiceIcon, View.GONE);
        }

        TextView commentView = (TextView)seed.findViewById(R.id.tablet_comment);
        // Only the first child item counts as an attached comment, and only if it has a media URL.
        FeedItem comment = item.items != null && item.items.size() > 0 && item.items.get(0).mediaUrl != null ? item.items.get(0) : null;
        String commentText = null;
        // Text source order: the item's own text when it is audio, then an audio comment's text,
        // then the original item's plain text.
        if (item.itemType.equals("audio")) {
            commentText = item.text;
        } else if (comment != null && comment.itemType.equals("audio")) {
            commentText = comment.text;
        } else {
            commentText = original.getPlainText();
        }
        if (commentText != null && commentText.length() > 0) {
            // Long text is cut to 1000 characters through JavaUtil.ellipsize before display.
            commentText = JavaUtil.ellipsize(commentText, 1000);
            commentView.setVisibility(View.VISIBLE);
            if (item.sectionLinks != null && item.sectionLinks.size() > 0) {
                // Create an extras bundle
                Bundle extras = new Bundle();
                // These extras mark links tapped in the comment as coming from a section link in
                // this section.
                extras.putString("source", "sectionLink");
                extras.putString("originSectionIdentifier", section.getSectionId());
                extras.putString("linkType", "magazine");
                SocialHelper.linkifyText(commentView, commentText, item.sectionLinks, extras);
            } else {
                commentView.setText(commentText);
            }
        } else {
            commentView.setVisibility(View.GONE);
        }

        StringBuilder description = new StringBuilder();
        // dateCreated is multiplied by 1000, so it is treated as seconds; 1,000 becomes 1,000,000.
        description.append(JavaUtil.formatTimeAgo(getContext(), original.dateCreated * 1000L));

        if (feedItem.sectionTitle != null) {
            // The line reads as the relative time followed by the comment_in string and the
            // section title, when the item has one.
            description.append(getResources().getString(R.string.comment_in));
            description.append(feedItem.sectionTitle);
        }

        FLTextIntf socialActivity = (FLTextIntf)seed.findViewById(R.id.social_activity);
        socialActivity.setText(description.toString());

        FLTextIntf socialActivityCount = (FLTextIntf)seed.findViewById(R.id.tablet_activity_count);
        ImageView socialActivityIcon = (ImageView)seed.findViewById(R.id.tablet_activity_icon);
        // Counts come from the primary item; an empty summary leaves the count view and icon as
        // they were, and the icon changes only when a service config exists.
        String activitySummary = SocialFormatter.formatActivityCounts(getContext(), sourceItem);
        if (activitySummary != null && activitySummary.length() > 0) {
            socialActivityCount.setText(activitySummary);
            socialActivityCount.setVisibility(View.VISIBLE);
            
            if (service != null) {
                socialActivityIcon.setImageResource(AndroidUtil.getLikeIconIdDefault(service));
                socialActivityIcon.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The tapped view's tag picks the item: the pick banner carries the primary item and the
        // social container carries the original.
        SocialHelper.showSocialCard(v, section, (FeedItem)v.getTag(), feedItem, UsageEventV2$ItemNavFrom.detail_button);
    }

    /**
     * Force a redisplay of the social view if we have received additional data
     */
    @Override
    public final void onCommentaryChanged(HasCommentaryItem item) {
        // Whichever observed item changed, the whole bar is rebuilt from the stored fields.
        populate(this);
    }

    /**
     * Unregister the observer when detached
     */
    @Override
    protected void onDetachedFromWindow() {
        // Unregistering here keeps the items from repopulating a bar that is off screen; a later
        // setFeedItem registers again.
        if (sourceItem != null) {
            sourceItem.removeObserver(this);
        }
        if (secondaryItem != null) {
            secondaryItem.removeObserver(this);
        }
        super.onDetachedFromWindow();
    }

    public final void setShowOnlyActionBar(boolean showOnlyActionBar) {
        // Redraws only when the flag actually changes.
        if (this.showOnlyActionBar != showOnlyActionBar) {
            this.showOnlyActionBar = showOnlyActionBar;
            invalidate();
        }
    }

    public boolean getShowOnlyActionBar() {
        return showOnlyActionBar;
    }

    @Override
    public void draw(Canvas canvas) {
        if (showOnlyActionBar) {
            canvas.save();
            // The canvas is shifted to the action bar's position, since View.draw paints from the
            // child's own origin; this requires actionBar to be non-null.
            canvas.translate(actionBar.getLeft(), actionBar.getTop());
            actionBar.draw(canvas);
            canvas.restore();
        } else {
            super.draw(canvas);
        }
    }
}
