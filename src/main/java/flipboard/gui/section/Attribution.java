/*
 * Abstract ViewGroup base for the attribution strip of a feed item. Subclasses bind a section and
 * item, lay out children and decide visibility, while this class supplies row layout, fixed-size
 * measuring, topic-label binding and button icon/count updates. Commentary changes reach the view
 * through onCommentaryChanged, which hops to the main thread, writes counts into whichever buttons
 * exist, then calls updateButtons to redo icons. The view observes commentary on the item's
 * primary original item only while attached, so feedItem must already be set when it is attached
 * for registration to happen.
 */
package flipboard.gui.section;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import flipboard.activities.FlipboardActivity;
import flipboard.gui.FLImageView;
import flipboard.gui.FLLabelTextView;
import flipboard.gui.FLTextView;
import flipboard.objs.CommentaryResult$Item;
import flipboard.objs.ConfigService;
import flipboard.objs.FeedItem;
import flipboard.objs.FeedSectionLink;
import flipboard.objs.HasCommentaryItem;
import flipboard.objs.HasCommentaryItem$CommentaryChangedObserver;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.util.TopicHelper;

import java.util.List;

public abstract class Attribution extends ViewGroup implements
        HasCommentaryItem$CommentaryChangedObserver {

    protected final int padding;
    /**
     * Horizontal gap placed after each visible view in layoutRow.
     */
    protected final int spacing;

    protected FeedItem feedItem;
    protected FeedItem attributedItem;
    protected FeedItem lastItem;

    // child views; the buttons may be null
    protected FLTextView textView;
    protected FLImageView imageView;
    protected FLImageView iconView;
    protected AttributionButtonWithText flipButton;
    protected AttributionButtonWithText authorButton;
    protected AttributionButtonWithText likeButton;
    protected AttributionButtonWithText commentButton;
    protected AttributionButtonWithText shareButton;

    protected FLLabelTextView topicLabel;

    protected List<View> attributionViews;

    /**
     * liked and hasCommentary hold the values last applied to the like button, so updateButtons
     * can skip icon work when nothing changed.
     */
    protected boolean liked;
    protected boolean hasCommentary;
    protected boolean inverted;
    /**
     * inversion value at the previous updateButtons call, compared against inverted to detect a
     * theme switch.
     */
    protected boolean lastInverted;
    protected Section section;
    protected FlipboardActivity activity;

    /**
     * False until the first updateButtons call, forcing every button to be styled once regardless
     * of the cached flags.
     */
    protected boolean initialized;

    public Attribution(Context context) {
        super(context);
        padding = getResources().getDimensionPixelSize(2131296371);
        spacing = getResources().getDimensionPixelSize(2131296481);
    }

    public Attribution(Context context, AttributeSet attrs) {
        super(context, attrs);
        padding = getResources().getDimensionPixelSize(2131296371);
        spacing = getResources().getDimensionPixelSize(2131296481);
    }

    public abstract void bind(Section section, FeedItem feedItem);

    public abstract void refresh();

    public abstract void setInverted(boolean inverted);

    public abstract boolean isAttributionShown();

    public void setDrawTopDivider(boolean value) {
    }

    /**
     * Places views left to right, each vertically centered in a row as tall as the tallest view,
     * and returns that height so the caller can advance its y. GONE views and authorButton still
     * count toward the height but are not placed and take no spacing. Example: heights 20 and 10
     * with t=0 give maxHeight 20, and the second view gets top 10-5=5.
     */
    protected final int layoutRow(int l, int t, List<View> views) {
        int maxHeight = 0;
        for (View v : views) {
            maxHeight = Math.max(maxHeight, v.getMeasuredHeight());
        }
        for (View v : views) {
            if (v == authorButton) {
                continue;
            }
            if (v.getVisibility() != GONE) {
                int top = ((maxHeight / 2) + t) - (v.getMeasuredHeight() / 2);
                int right = l + v.getMeasuredWidth();
                v.layout(l, top, right, top + v.getMeasuredHeight());
                l = right + spacing;
            }
        }
        return maxHeight;
    }

    /**
     * Uses the layout-param width and height as exact sizes, so it suits children whose params
     * hold concrete pixel dimensions.
     */
    protected static void measureView(View child) {
        LayoutParams lp = child.getLayoutParams();
        child.measure(MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY));
    }

    /**
     * Shows at most one topic tag for the item and makes it open that topic's section.
     */
    public final void bindTopicLink(final FeedItem item, final Section section, final Context context) {
        SharedPreferences sharedPreferences =
                context.getSharedPreferences("flipboard_settings", 0);
        // Only an explicitly stored false disables tags; a missing key leaves them on.
        if (sharedPreferences.contains("enable_topic_tags")
                && !sharedPreferences.getBoolean("enable_topic_tags", false))
            return;

        if (item.sectionLinks == null || item.sectionLinks.isEmpty())
            return;

        TopicHelper topicHelper = TopicHelper.getInstance();
        FeedSectionLink topicLink = null;
        // reuse the topic already chosen for this item unless the section title contains it
        if (!topicHelper.topicLinks.containsKey(item.id) ||
                (section.getTitle() != null &&
                        section.getTitle().contains(topicHelper.topicLinks.get(item.id).title))) {
            for (FeedSectionLink link : item.sectionLinks) {
                if (!link.type.equalsIgnoreCase("topic")) {
                    continue;
                }


                // A link qualifies only if its title is not part of the section title and it was
                // not already chosen for another item, so the same topic is not repeated across
                // items; with a null section title nothing is picked.
                if (section.getTitle() != null && link.title != null &&
                        !section.getTitle().contains(link.title) &&
                        !topicHelper.topicLinks.containsValue(link)) {
                    topicLink = link;
                    topicHelper.topicLinks.put(item.id, link);
                    break;
                }
            }
        } else
            topicLink = topicHelper.topicLinks.get(item.id);

        // When no link is chosen the label's visibility is left as it was.
        if (topicLink != null) {
            final FeedSectionLink finalTopicLink = topicLink;
            topicLabel.setText(topicLink.title.toUpperCase());
            topicLabel.setVisibility(VISIBLE);
            topicLabel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Section sectionOfLink = new Section(finalTopicLink);
                    Bundle extras = new Bundle();
                    extras.putString("source", "sectionLink");
                    extras.putString("originSectionIdentifier", section.tocSection.remoteId);
                    // The topic section is added to the current user only when no section with its
                    // remote id exists, so repeated taps add no duplicates.
                    if (FlipboardManager.instance.currentUser.findSectionById(sectionOfLink.tocSection.remoteId) == null) {
                        FlipboardManager.instance.currentUser.addSection(sectionOfLink);
                    }
                    Intent intent = sectionOfLink.getLaunchIntent(context, extras);
                    context.startActivity(intent);
                }
            });
        }
    }

    /**
     * Like icon is refreshed on first call or when liked, hasCommentary or inversion changed; the
     * other icons and the text color only on first call or inversion change. hasCommentary means
     * the item has a positive like count.
     */
    protected void updateButtons() {
        boolean hasCommentary = attributedItem != null && attributedItem.commentaryItem != null && attributedItem.commentaryItem.likeCount > 0;
        String serviceId = attributedItem.getService();
        // Items with no service use the flipboard config for icons.
        if (serviceId == null) {
            serviceId = "flipboard";
        }
        ConfigService service = FlipboardManager.instance.getConfigService(serviceId);
        if (!initialized || (attributedItem.isLiked != liked || this.hasCommentary != hasCommentary || lastInverted != inverted)) {
            liked = attributedItem.isLiked;
            if (likeButton != null) {
                likeButton.updateState(service, AttributionButtonWithText.Type.like, liked, inverted);
            }
            this.hasCommentary = hasCommentary;
        }
        if (!initialized || lastInverted != inverted) {
            if (commentButton != null) {
                commentButton.updateState(service, AttributionButtonWithText.Type.comment, false, inverted);
            }
            if (shareButton != null) {
                shareButton.updateState(service, AttributionButtonWithText.Type.share, false, inverted);
            }
            if (flipButton != null) {
                flipButton.updateState(service, AttributionButtonWithText.Type.flip, false, inverted);
            }
            if (authorButton != null) {
                authorButton.updateState(service, AttributionButtonWithText.Type.author, false, inverted);
            }

            textView.setTextColor(getResources().getColor(inverted ? 2131230864 : 2131230848));
        }
        initialized = true;
        // lastInverted is updated only after both checks, so each check compares against the
        // previous inversion; assigning it earlier would make the second block miss a theme
        // change.
        lastInverted = inverted;
    }

    @Override
    public final void onCommentaryChanged(final HasCommentaryItem item) {
        // Defers to the main thread so the view changes in updateCommentary run there.
        FlipboardManager.instance.postToMain(new Runnable() {
            @Override
            public void run() {
                updateCommentary(item.commentaryItem);
            }
        });
    }

    /**
     * Counts are set before updateButtons so the like button already holds its number when it
     * picks an icon. A null commentaryItem skips the counts but still refreshes the buttons.
     */
    protected void updateCommentary(CommentaryResult$Item commentaryItem) {
        if (commentaryItem != null) {
            if (commentButton != null) {
                commentButton.setNumber(commentaryItem.commentCount);
            }
            if (likeButton != null) {
                likeButton.setNumber(commentaryItem.likeCount);
            }
            if (shareButton != null) {
                shareButton.setNumber(commentaryItem.shareCount);
            }
            // The flip count reuses shareCount and is set only for items whose serviceId is
            // "flipboard".
            if (flipButton != null && feedItem.serviceId != null && feedItem.serviceId.equals("flipboard")) {
                flipButton.setNumber(commentaryItem.shareCount);
            }
        }
        updateButtons();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (feedItem != null) {
            feedItem.getPrimaryItem().getOriginalItem().addCommentaryObserver(this);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (feedItem != null) {
            feedItem.getPrimaryItem().getOriginalItem().removeCommentaryObserver(this);
        }
    }
}
