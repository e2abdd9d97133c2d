/*
 * Shows who posted a feed item on phone layouts: the author's avatar, name, service icon and
 * relative time, an optional subtitle, body text or source row, a row of action buttons, and for
 * flipboard reposts a bottom strip naming the flipper. bind fills the child views, decides which
 * are visible and inflates the buttons into attributionViews. onMeasure sizes the children and
 * onLayout places them, and both rely on the same visibility checks, so all three must change
 * together. onDraw records dividerY, the top of the bottom strip, and the root click listener
 * reads it to pick which item a tap opens. readOnly must be set before bind, and inverted changes
 * colors through setInverted.
 */
package flipboard.gui.section;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import flipboard.activities.FlipboardActivity;
import flipboard.app.FlipboardApplication;
import flipboard.app.R;
import flipboard.gui.FLButton;
import flipboard.gui.FLImageView;
import flipboard.gui.FLLabelTextView;
import flipboard.gui.FLTextView;
import flipboard.objs.ConfigService;
import flipboard.objs.FeedItem;
import flipboard.objs.FeedSectionLink;
import flipboard.objs.UsageEventV2;
import flipboard.objs.UsageEventV2$SectionNavFrom;
import flipboard.objs.UsageEventV2$ItemNavFrom;
import flipboard.objs.UsageEventV2$FlipItemNavFrom;
import flipboard.service.FlipboardManager;
import flipboard.service.HintManager;
import flipboard.service.Section;
import flipboard.util.AndroidUtil;
import flipboard.util.Format;
import flipboard.util.JavaUtil;
import flipboard.util.SocialHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class AttributionPhone extends Attribution {

    public static int defaultWidth = 300;

    FLTextView sourceNameView;
    private FLImageView serviceIconView;
    private ImageView avatarView;
    private FLLabelTextView sourceLabelView;
    private List<View> sourceViews;
    private FLTextView subtitleView;
    /**
     * Starts true only in phone mode; when set, onMeasure and onLayout reserve extra room at the
     * top and onDraw draws a line at y = spacing.
     */
    public boolean drawTopDivider;
    private FLTextView bodyTextView;
    private FLLabelTextView timestampView;
    /**
     * Shared by every instance; each constructor re-applies the same resource colors, so all
     * instances paint the bottom strip and its divider alike.
     */
    private static final Paint bottomBarPaint = new Paint();
    private static final Paint dividerPaint = new Paint();
    /**
     * Top of the bottom source strip in this view's own coordinates, written by onDraw and read by
     * the click listener; onDraw only updates it while sourceNameView is visible.
     */
    int dividerY;
    /**
     * Set only in bind's non-flipboard repost branch; once set, bind shows no body text.
     */
    private FeedItem plainSourceItem;
    private Paint topDividerPaint;
    /**
     * Only takes effect if set before bind: it drops the flip, comment and more buttons and both
     * repost rows, lifts the body line cap, adds an author button and disables the root click.
     */
    public boolean readOnly;

    public AttributionPhone(Context context, AttributeSet attrs) {
        super(context, attrs);
        activity = (FlipboardActivity) context;
        // A ViewGroup skips onDraw by default, so setWillNotDraw(false) is what lets the top
        // divider be painted.
        drawTopDivider = FlipboardApplication.instance.isPhoneMode();
        if (drawTopDivider) {
            topDividerPaint = new Paint();
            topDividerPaint.setColor(getResources().getColor(2131230819));
            topDividerPaint.setStrokeWidth(AndroidUtil.dpToPx(1.0f, context));
            setWillNotDraw(false);
        }
        // The order in which bind appends to this list is the left-to-right order of the button
        // row in onLayout.
        attributionViews = new ArrayList<View>();
        bottomBarPaint.setColor(this.getResources().getColor(2131230771));
        dividerPaint.setColor(this.getResources().getColor(2131230769));
        dividerPaint.setStrokeWidth(1 * this.getResources().getDisplayMetrics().density);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!readOnly) {
                    FeedItem item = attributedItem;
                    int top = getTop();
                    // dividerY is relative to this view, so adding getTop() moves it into the
                    // parent's frame for comparison with the last recorded touch; with no recorded
                    // touch f is 0.
                    int y = dividerY + top;
                    FlipboardManager manager = FlipboardManager.instance;
                    float f = manager.lastTouch != null ? manager.lastTouch.y : 0.0f;
                    /* a touch below the divider opens the flipped source item */
                    if (sourceNameView.getVisibility() != View.GONE && f > y) {
                        item = lastItem;
                    }
                    SocialHelper.openSocialCard(item, section, activity, UsageEventV2$ItemNavFrom.layout_button);
                }
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // bind and the measure and layout passes assume every one of these lookups found its view.
        imageView = (FLImageView) findViewById(R.id.attribution_author_image);
        textView = (FLTextView) findViewById(R.id.attribution_author_name);
        iconView = (FLImageView) findViewById(R.id.attribution_author_service_icon);
        timestampView = (FLLabelTextView) findViewById(R.id.attribution_service_time_flavor);
        subtitleView = (FLTextView) findViewById(R.id.attribution_author_subtitle);
        bodyTextView = (FLTextView) findViewById(R.id.attribution_author_body);
        avatarView = (ImageView) findViewById(R.id.attribution_source_avatar_image);
        sourceLabelView = (FLLabelTextView) findViewById(R.id.attribution_source_label);
        serviceIconView = (FLImageView) findViewById(R.id.attribution_source_service_icon);
        sourceNameView = (FLTextView) findViewById(R.id.attribution_source_name);
        topicLabel = (FLLabelTextView) findViewById(R.id.attribution_topic_label);
    }

    @Override
    public final void bind(final Section section, final FeedItem item) {
        feedItem = item;
        this.section = section;
        setTag(item);
        // attributedItem starts as the primary item; when the primary wraps a different original,
        // bind replaces it with that original after capturing the reposter's details.
        attributedItem = item.getPrimaryItem();
        FeedItem backupAttribute = attributedItem.getOriginalItem();
        ConfigService service = FlipboardManager.instance.getConfigService(attributedItem.getService());
        Bundle bundle = new Bundle();
        bundle.putString("source", "sectionLink");
        bundle.putString("originSectionIdentifier", section.tocSection.remoteId);
        bundle.putString("linkType", "magazine");

        FeedSectionLink authorLink = item.getAuthorLink();
        final FeedSectionLink curatorSectionLink = authorLink;
        // An item that is its own primary and carries an author link shows that link's title and
        // image instead of the author fields, with no service icon.
        if (item == attributedItem && authorLink != null) {
            textView.setText(authorLink.title);
            if (authorLink.image != null) {
                imageView.setVisibility(View.VISIBLE);
                imageView.setImage(authorLink.image);
            }
            else {
                imageView.setVisibility(View.GONE);
            }
            iconView.setVisibility(View.GONE);
        }
        else {
            // Runs only for a repost, where the original differs from the primary; the primary
            // then describes who reposted it and the original becomes the attributed item.
            if (!readOnly && backupAttribute != attributedItem) {
                if (attributedItem.serviceId.equals("flipboard")) {
                    // lastItem keeps the flipper so that a tap below dividerY opens the flipper's
                    // item rather than the original.
                    lastItem = attributedItem;
                    serviceIconView.setVisibility(View.VISIBLE);

                    sourceNameView.setVisibility(View.VISIBLE);
                    FeedSectionLink link = lastItem.getSourceLink();
                    // When the flipper's source link points to another section, the formatted text
                    // combines the author name and link title, and only the last occurrence of the
                    // link is made tappable; inside that section the plain name is shown.
                    if (link != null && !section.matchesLink(link)) {
                        String source = Format.format(getResources().getString(2131493177), lastItem.getAuthorDisplayName(), link.title);
                        SocialHelper.linkifyLastOccurrence(sourceNameView, source, Collections.singletonList(link), bundle);
                    } else {
                        sourceNameView.setText(lastItem.getAuthorDisplayName());
                    }
                    ConfigService pinnedService = FlipboardManager.instance.getConfigService(lastItem.serviceId);
                    serviceIconView.setImage(pinnedService.iconSmallUrl);
                }
                else {
                    // Reposts from other services show the reposter as an avatar and label row;
                    // sourceViews is the list onLayout lays out as that row.
                    plainSourceItem = attributedItem;
                    String source = plainSourceItem.getAuthorDisplayName();
                    sourceLabelView.setVisibility(View.VISIBLE);
                    sourceLabelView.setText(source);
                    avatarView.setVisibility(View.VISIBLE);
                    sourceViews = Arrays.asList(new View[]{avatarView, sourceLabelView});
                }
                // From here on every field describes the original item, including the service
                // whose icon and share rules apply.
                attributedItem = backupAttribute;
                service = FlipboardManager.instance.getConfigService(attributedItem.getService());
            }
            // Hiding the strip here also lets the body-text check below pass, since that check
            // requires sourceNameView to be GONE.
            if (FlipboardManager.instance.shouldShowWidgetHint()) {
                serviceIconView.setVisibility(View.GONE);
                sourceNameView.setVisibility(View.GONE);
            }
            if (attributedItem.authorImage != null && attributedItem.authorImage.getBestUrl() != null) {
                imageView.setImage(attributedItem.authorImage.getBestUrl());
            }
            else {
                // Falls back to a bundled bitmap when the author has no usable image URL.
                imageView.setBitmap(2130837647);
            }
            textView.setText(attributedItem.getAuthorDisplayName());
            // The icon is hidden for googlereader items, for an unknown service, or when the
            // service has no tagline to load.
            if ("googlereader".equals(attributedItem.serviceId) || service == null || service.tagline == null) {
                iconView.setVisibility(View.GONE);
            }
            else {
                iconView.setImage(service.tagline);
            }
        }
        // curatorSectionLink is a final copy so the listener can capture it; the listener is
        // attached only when the link has a remoteId.
        if (authorLink != null && authorLink.remoteId != null) {
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("source", UsageEventV2$SectionNavFrom.layout.toString());
                    bundle.putString("originSectionIdentifier", section.tocSection.remoteId);
                    SocialHelper.openSection(new Section(curatorSectionLink), getContext(), bundle);
                }
            });
        }
        if (item.hideTimelineDate) {
            timestampView.setVisibility(View.GONE);
        }
        else {
            // dateCreated is multiplied by a long 1000, treating it as seconds: 1,500 becomes
            // 1,500,000 ms, and the long literal keeps large products from overflowing int.
            String relativeDate = JavaUtil.formatSmartDate(getContext(), item.dateCreated * 1000L).toString();
            timestampView.setText(relativeDate);
            timestampView.setVisibility(View.VISIBLE);
        }
        // Each button is inflated from the same layout and appended to both the view tree and
        // attributionViews, so the row reads flip, like, comment, share, more.
        if (FlipboardApplication.instance.isPhoneMode() && !readOnly && !FlipboardManager.instance.shouldShowWidgetHint()) {
            flipButton = (AttributionButtonWithText) View.inflate(activity, 2130903068, null);
            flipButton.setId(R.id.attribution_flip_button);
            addView(flipButton);
            attributionViews.add(flipButton);
            flipButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    SocialHelper.shareToFlipboard(activity, section, item, UsageEventV2$FlipItemNavFrom.layout);
                }
            });
        }
        if (attributedItem.canLike) {
            likeButton = (AttributionButtonWithText) View.inflate(activity, 2130903068, null);
            likeButton.setId(R.id.attribution_like_button);
            addView(likeButton);
            attributionViews.add(likeButton);
            // The tag holds attributedItem as it is at bind time, so the listener toggles the like
            // on that item and then reruns updateButtons.
            likeButton.setTag(attributedItem);
            likeButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    SocialHelper.toggleLike((FeedItem) v.getTag(), activity, section);
                    updateButtons();
                }
            });
        }
        if (attributedItem.canReply && !readOnly) {
            commentButton = (AttributionButtonWithText) View.inflate(activity, 2130903068, null);
            commentButton.setId(R.id.attribution_comment_button);
            addView(commentButton);
            attributionViews.add(commentButton);
            commentButton.setTag(item);
            commentButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    SocialHelper.openSocialCard(attributedItem, section, activity, UsageEventV2$ItemNavFrom.layout_button);
                }
            });
        }
        // canShare is asked with the attributed item's service, so for reposts the original's
        // service decides.
        if (attributedItem.canShare(service)) {
            shareButton = (AttributionButtonWithText) View.inflate(activity, 2130903068, null);
            shareButton.setId(R.id.attribution_share_button);
            addView(shareButton);
            attributionViews.add(shareButton);
            shareButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    SocialHelper.shareOrLogin(activity, section, item);
                }
            });
        }

        // Shown only when the item supplies button text and the view is editable.
        if (item.moreButtonText != null && !readOnly) {
            FLButton view = (FLButton) View.inflate(activity, 2130903230, null);
            view.setId(R.id.item_more_button);
            view.setText(item.moreButtonText);
            addView(view);
            attributionViews.add(view);
            view.setTag(item);
        }
        // Commentary is refreshed only for items that allow likes or replies.
        if (attributedItem.canReply || attributedItem.canLike) {
            updateCommentary(attributedItem.commentaryItem);
        }

        /* body text, only when no source line is shown */
        String description = attributedItem.getDescription();
        // plainSourceItem also blocks the body, so no repost row of either kind appears alongside
        // the description.
        if (plainSourceItem == null && description != null && description.length() > 0 && sourceNameView.getVisibility() == View.GONE) {
            if (readOnly) {
                // A very high line cap lets the read-only view show the whole description.
                bodyTextView.setMaxLines(100000);
            }
            SocialHelper.linkifyTextWithListener(bodyTextView, description, attributedItem.sectionLinks, null, bundle);
            bodyTextView.setVisibility(View.VISIBLE);
        }
        // Must follow the reassignment of attributedItem, since setSubtitle reads both feedItem
        // and attributedItem.
        setSubtitle(bundle);

        FeedSectionLink linkToFollow = null;
        if (readOnly) {
            if (attributedItem.sectionLinks != null && attributedItem.sectionLinks.size() > 0) {
                // Only the first link of type author is used.
                for (FeedSectionLink feedSectionLink : attributedItem.sectionLinks) {
                    if (feedSectionLink.linkType.equals("author")) {
                        linkToFollow = feedSectionLink;
                        break;
                    }
                }
            }
            if (linkToFollow != null) {
                // The author button is appended to attributionViews so it gets measured, but
                // onLayout then places it again at the right edge of the button row.
                authorButton = (AttributionButtonWithText) View.inflate(activity, 2130903068, null);
                addView(authorButton);
                attributionViews.add(authorButton);
                authorButton.setTag(linkToFollow);
                authorButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FeedSectionLink link = (FeedSectionLink) v.getTag();
                        SocialHelper.showLinkOptions(activity, section, link, item.getPrimaryItem(), null);
                    }
                });
            }
        }
        initialized = false;
        if (!readOnly) {
            bindTopicLink(item, section, activity);
        }
        // Runs last so the colors match inverted and the newly added buttons are updated too.
        updateButtons();
    }

    /**
     * Picks at most one link: the item's sort links win over a magazine link on a flipboard item,
     * and in each case the first match is used.
     */
    void setSubtitle(Bundle bundle) {
        FeedSectionLink link = null;
        String description = null;

        if (feedItem.sort != null && feedItem.sort.sectionLinks != null && !feedItem.sort.sectionLinks.isEmpty()) {
            description = feedItem.sort.text;
            link = feedItem.sort.sectionLinks.get(0);
        }
        else if (attributedItem.serviceId != null && attributedItem.serviceId.equals("flipboard") &&
                attributedItem.sectionLinks != null && attributedItem.sectionLinks.size() > 0) {
            for (FeedSectionLink feedSectionLink : attributedItem.sectionLinks) {
                if (feedSectionLink.linkType.equals("magazine")) {
                    link = feedSectionLink;
                    // A magazine link has no text of its own, so a formatted string around its
                    // title is built below.
                    description = null;
                    break;
                }
            }
        }

        // A link to the section already open is skipped, and the subtitle view is left as it was.
        if (link != null && !section.matchesLink(link)) {
            subtitleView.setVisibility(View.VISIBLE);
            if (description == null) {
                description = Format.format(getResources().getString(2131493309), link.title);
            }
            SocialHelper.linkifyLastOccurrence(subtitleView, description, Collections.singletonList(link), bundle);
        }
    }

    @Override
    public void setDrawTopDivider(boolean draw) {
        drawTopDivider = draw;
    }
    
    @Override
    public void setInverted(boolean inverted) {
        // Only a real change reruns updateButtons, which re-colors the body and the timestamp.
        if (inverted != this.inverted) {
            this.inverted = inverted;
            updateButtons();
        }
    }

    @Override
    protected final void updateButtons() {
        super.updateButtons();
        // Each of the two text colors switches between a pair of resources depending on inverted.
        bodyTextView.setTextColor(getResources().getColor(inverted ? 2131230864 :
                2131230848));
        timestampView.setTextColor(getResources().getColor(inverted ? 2131230831 :
                2131230830));
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        // The image, icon and timestamp are measured first because their widths are subtracted
        // from the space left for the name.
        measureView(imageView);
        if (iconView.getVisibility() != View.GONE) {
            measureView(iconView);
        }
        int dateWidth = 0;
        // mw first counts the gaps on the name line: one spacing from image to name, one from name
        // to icon, plus one more before a visible timestamp.
        int mw = spacing * 2;
        if (timestampView.getVisibility() != View.GONE) {
            int w = MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST);
            int h = MeasureSpec.makeMeasureSpec(height, MeasureSpec.UNSPECIFIED);
            timestampView.measure(w, h);
            dateWidth = timestampView.getMeasuredWidth();
            mw += spacing;
        }
        // Example: width 300, image 40, icon 16, date 50, padding 8 and spacing 6 give gaps 18 and
        // mw = 300 - 40 - 16 - 50 - 16 - 18 = 160.
        mw = width - imageView.getMeasuredWidth() - iconView.getMeasuredWidth() - dateWidth - padding * 2 - mw;
        textView.measure(MeasureSpec.makeMeasureSpec(mw, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.UNSPECIFIED));
        int h = textView.getMeasuredHeight();
        if (subtitleView.getVisibility() != View.GONE) {
            subtitleView.measure(MeasureSpec.makeMeasureSpec(mw, MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.UNSPECIFIED));
            h += subtitleView.getMeasuredHeight();
        }
        if (bodyTextView.getVisibility() != View.GONE) {
            bodyTextView.measure(MeasureSpec.makeMeasureSpec(mw, MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.UNSPECIFIED));
            h += bodyTextView.getMeasuredHeight();
        }
        if (avatarView.getVisibility() != View.GONE && sourceLabelView.getVisibility() != View.GONE) {
            avatarView.measure(MeasureSpec.makeMeasureSpec(mw, MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.UNSPECIFIED));
            sourceLabelView.measure(MeasureSpec.makeMeasureSpec(mw, MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.UNSPECIFIED));
            // The source row is as tall as its taller member.
            h += Math.max(sourceLabelView.getMeasuredHeight(), avatarView.getMeasuredHeight());
        }
        int buttonSize = getResources().getDimensionPixelSize(2131296388);

        // buttons
        int buttonWidth = 0;
        for (View view : attributionViews) {
            if (view.getVisibility() != View.GONE) {
                // Buttons take their natural width but an exact height of buttonSize; buttonWidth
                // adds one spacing per button and only feeds the topic label's width.
                int widthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
                int heightSpec = MeasureSpec.makeMeasureSpec(buttonSize, MeasureSpec.EXACTLY);

                view.measure(widthSpec, heightSpec);
                buttonWidth += view.getMeasuredWidth() + spacing;
            }            
        }

        // With padding 8 and spacing 6 this adds 14, then 8 more with a top divider or 6 without.
        h += spacing + padding;
        if (drawTopDivider) {
            h += padding;
        }
        else {
            h += spacing;
        }
        if (sourceNameView.getVisibility() != View.GONE) {
            sourceNameView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.UNSPECIFIED));
            // The strip adds its height plus one padding, and a second padding when not inverted,
            // which keeps the room onDraw uses for dividerY.
            h += sourceNameView.getMeasuredHeight();
            measureView(serviceIconView);
            h += padding;
            if (!inverted) {
                h += padding;
            }
        }

        if (topicLabel.getVisibility() != View.GONE) {
            boolean hasImage = imageView != null && imageView.getMeasuredHeight() > 0;
            // The image's measured height stands in for its width, as it does in onLayout.
            int imageSize = hasImage ? imageView.getMeasuredHeight() : 0;
            int topicLabelWidth = width - imageSize - padding - buttonWidth;
            topicLabel.measure(MeasureSpec.makeMeasureSpec(topicLabelWidth, MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(buttonSize, MeasureSpec.EXACTLY));
        }

        // One spacing and the fixed button height close the total; the width is taken from the
        // spec unchanged.
        int heightSize = h + spacing + buttonSize;
        setMeasuredDimension(width, heightSize);
    }
    
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r-l;
        int height = b-t;
        int y = padding;
        // Matches the extra top room reserved in onMeasure so the content clears the divider drawn
        // at y = spacing.
        if (drawTopDivider) {
            y += spacing;
        }
        
        // image
        int x = padding;
        // The image's horizontal extent is its measured height and its vertical extent its
        // measured width, and x advances by the height.
        imageView.layout(x, y, x + imageView.getMeasuredHeight(), y + imageView.getMeasuredWidth());

        // text
        x += imageView.getMeasuredHeight() + spacing;
        int right = x + textView.getMeasuredWidth();
        int bottom = y + textView.getMeasuredHeight();
        textView.layout(x, y, right, bottom);

        // icon
        int iconLeft = right + spacing;
        // With the icon GONE, iconRight collapses to right, so the timestamp starts one spacing
        // after the name.
        int iconRight = right;
        if (iconView.getVisibility() != View.GONE) {
            iconRight = iconLeft + iconView.getMeasuredWidth();
        }
        // The icon is centred on the name line: a name 20 tall and an icon 12 tall give a top
        // offset of 4.
        iconView.layout(iconLeft, y + (textView.getMeasuredHeight() - iconView.getMeasuredHeight()) / 2, iconRight, 
                y + (textView.getMeasuredHeight() - iconView.getMeasuredHeight()) / 2 + iconView.getMeasuredHeight());

        // date flavor
        if (timestampView.getVisibility() != View.GONE) {
            int dateLeft = iconRight + spacing;
            timestampView.layout(dateLeft, y, dateLeft + timestampView.getMeasuredWidth(),
                    y + timestampView.getMeasuredHeight());
        }

        // Later rows start under the name line, not under the taller of the name, icon and
        // timestamp.
        y = bottom;

        if (subtitleView.getVisibility() != View.GONE) {
            bottom = y + subtitleView.getMeasuredHeight();
            subtitleView.layout(x, y, x + subtitleView.getMeasuredWidth(),
                    bottom);
            y = bottom;
        }

        if (bodyTextView.getVisibility() != View.GONE) {
            bottom = y + bodyTextView.getMeasuredHeight();
            bodyTextView.layout(x, y, x + bodyTextView.getMeasuredWidth(),
                    bottom);
            y = bottom;
        }

        if (avatarView.getVisibility() != View.GONE && sourceLabelView.getVisibility() != View.GONE) {
            // layoutRow returns the row's height, which moves y past the avatar and label.
            int h = layoutRow(x, y, sourceViews);
            y += h;
        }

        // One spacing separates the text block from the button row.
        y += spacing;

        // buttons
        layoutRow(x, y, attributionViews);

        // link button
        if (authorButton != null) {
            // Overrides the position layoutRow gave this button and pins it to the right edge of
            // the same row.
            authorButton.layout(width - padding - authorButton.getMeasuredWidth(),
                    y,
                    width - padding,
                    y + authorButton.getMeasuredHeight());         
        }

        // The topic label shares the button row's top and right edge.
        if (topicLabel != null) {
            topicLabel.layout(width - padding - topicLabel.getMeasuredWidth(),
                    y,
                    width - padding,
                    y + topicLabel.getMeasuredHeight());
        }

        // The strip is pinned to the bottom: the service icon sits at the left padding and the
        // name starts one spacing after it.
        if (sourceNameView.getVisibility() != View.GONE) {
            bottom = height - padding;
            int top = bottom - sourceNameView.getMeasuredHeight();
            x = padding;
            right = x + serviceIconView.getMeasuredWidth();
            x = right + spacing;
            right = x + sourceNameView.getMeasuredWidth();
            sourceNameView.layout(x, top, right, bottom);
            // This is the icon's bottom, centred on the name's midline: with bottom 200, name 20
            // and icon 10 the centre is 190, so the icon spans 185 to 195.
            int serviceIconTop = bottom - sourceNameView.getMeasuredHeight() / 2 + serviceIconView.getMeasuredHeight() / 2;
            serviceIconView.layout(padding, serviceIconTop - serviceIconView.getMeasuredHeight(), padding + serviceIconView.getMeasuredWidth(), serviceIconTop);
        }
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        if (sourceNameView.getVisibility() != View.GONE) {
            // Recomputed on every draw from the current height; it lies one padding above the
            // strip's top as placed in onLayout.
            dividerY = getHeight() - sourceNameView.getMeasuredHeight() - padding * 2;
            // When inverted, the bar and its divider are not drawn, although dividerY is still
            // updated.
            if (!inverted) {
                canvas.drawRect(0, dividerY, 
                        getWidth(), getHeight(), 
                        bottomBarPaint);
                canvas.drawLine(0, dividerY, getWidth(), dividerY, dividerPaint);
            }
        }
        super.onDraw(canvas);
        // The top divider is drawn at y = spacing, inset by padding at both ends, and only when
        // not inverted.
        if (drawTopDivider && !inverted) {
            canvas.drawLine(padding, spacing, getWidth() - padding, spacing, topDividerPaint);
        }
    }

    @Override
    public final boolean isAttributionShown() {
        // Reports the inverted flag as whether the attribution is shown.
        return inverted;
    }

    @Override
    public final void refresh() {
        // Anchors the curatorButton hint on flipButton, which bind only creates in editable phone
        // mode without the widget hint.
        HintManager.instance.showHintForTag(flipButton, "curatorButton");
    }
}
