/*
 * Builds the attribution block of a tablet layout: an optional "from magazine" source line, an
 * author image, a title with a right-aligned topic label, an optional icon-and-label row, and a
 * commentary line. bind decides the wrapped item to attribute, fills those views and ends in
 * updateCommentary, which builds the time, activity-count and reference text and then calls
 * updateButtons for colors. onMeasure sets the widths from the image and topic label, then adds up
 * the heights. onLayout stacks the source line, then the image beside the title column, then the
 * optional row and the commentary under the title.
 */
package flipboard.gui.section;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import flipboard.activities.FlipboardActivity;
import flipboard.app.R;
import flipboard.gui.FLImageView;
import flipboard.gui.FLLabelTextView;
import flipboard.gui.FLTextView;
import flipboard.gui.SocialFormatter;
import flipboard.gui.item.TabletItem;
import flipboard.objs.CommentaryResult;
import flipboard.objs.CommentaryResult$Item;
import flipboard.objs.ConfigService;
import flipboard.objs.FeedItem;
import flipboard.objs.FeedSectionLink;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.util.Format;
import flipboard.util.JavaUtil;
import flipboard.util.SocialHelper;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static android.view.View.MeasureSpec.AT_MOST;
import static android.view.View.MeasureSpec.EXACTLY;
import static android.view.View.MeasureSpec.UNSPECIFIED;
import static android.view.View.MeasureSpec.makeMeasureSpec;

/**
 * AttributionTablet - definition of FeedItem attribution, comment text for a layout
 */
public class AttributionTablet extends Attribution implements TabletItem {
    /**
     * Shows the time, activity counts and reference text that updateCommentary builds.
     */
    private FLTextView commentaryView;
    private ImageView iconView2;
    private FLTextView sourceView;
    private FLLabelTextView labelView;
    /**
     * Assigned only in the status branch of bind; onLayout passes it to layoutRow only when
     * iconView2 and labelView are both visible.
     */
    private List<View> childViews;
    /**
     * Rebuilt on each bind and passed with every link that linkifyLastOccurrence creates, naming
     * this section as the origin and the link type as magazine.
     */
    private Bundle extras;

    public AttributionTablet(Context context, AttributeSet attrs) {
        super(context, attrs);
        activity = (FlipboardActivity) context;
    }

    @Override
    public final void bind(Section section, final FeedItem feedItem) {
        this.feedItem = feedItem;
        this.section = section;
        this.setTag(feedItem);

        attributedItem = feedItem.getPrimaryItem();
        // When the primary item wraps an original item, the rest of bind attributes the original
        // instead and keeps the wrapper in lastItem.
        FeedItem originalItem = attributedItem.getOriginalItem();

        extras = new Bundle();
        extras.putString("source", "sectionLink");
        extras.putString("originSectionIdentifier", section.getSectionId());
        extras.putString("linkType", "magazine");

        //-- setup title
        // try to show the author first, otherwise the attributed item's title
        FeedSectionLink socialLink = feedItem.getAuthorLink();
        // The author branch applies only when the bound item is its own primary item; it shows the
        // author link title and image and hides the service icon.
        if (feedItem == attributedItem && socialLink != null) {
            // show the author as the title
            textView.setText(socialLink.title);

            if (socialLink.image != null) {
                imageView.setVisibility(View.VISIBLE);
                imageView.setImage(socialLink.image);
            } else {
                imageView.setVisibility(GONE);
            }

            iconView.setVisibility(GONE);
        } else {
            if (originalItem != attributedItem) {
                // attribute the original item, remembering the wrapping one
                lastItem = attributedItem;
                attributedItem = originalItem;

                // A wrapper from the "flipboard" service turns on the source line; any other
                // service takes the status branch that shows the icon and label row.
                if (lastItem.serviceName.equals("flipboard")) {
                    sourceView.setVisibility(View.VISIBLE);

                    String title = lastItem.getDisplayTitle();
                    FeedSectionLink link = lastItem.getSourceLink();
                    // The magazine title is linked only when the wrapper has a source link that is
                    // not this section; inside the section itself it stays plain text.
                    if (link != null && !section.matchesLink(link)) {
                        String localizedStringWithTitleAndLink = Format.format(getResources().getString(R.string.tablet_from_with_magazine_link_and_title), title, link.title);
                        SocialHelper.linkifyLastOccurrence(sourceView, localizedStringWithTitleAndLink, Collections.singletonList(link), extras);
                    } else {
                        title =  Format.format(getResources().getString(R.string.tablet_from_magazine_title), title);
                        sourceView.setText(title);
                    }
                } else {
                    //status: show the status item's own title
                    FeedItem feedOrCommentaryItem = feedItem.itemType.equals("status") ? feedItem : attributedItem;
                    iconView2.setVisibility(View.VISIBLE);
                    labelView.setVisibility(View.VISIBLE);
                    labelView.setText(feedOrCommentaryItem.getDisplayTitle());
                    childViews = Arrays.asList(iconView2, labelView);
                }
            }
            //display the author image
            if (attributedItem.authorImage != null && attributedItem.authorImage.getBestUrl() != null) {
                imageView.setImage(attributedItem.authorImage.getBestUrl());
            } else {
                imageView.setBitmap(R.drawable.generic_user);
            }

            boolean linked = false;
            // A "flipboard" item whose source link points elsewhere gets a title with a linked
            // magazine name; linked stops the plain title from replacing it.
            if (attributedItem.serviceName != null && attributedItem.serviceName.equals("flipboard")) {
                FeedSectionLink sourceLink = attributedItem.getSourceLink();
                if (sourceLink != null && !section.matchesLink(sourceLink)) {
                    String title = attributedItem.getDisplayTitle();
                    String localizedStringWithTitleAndLink = Format.format(getResources().getString(R.string.tablet_title_with_magazine_link), title, sourceLink.title);
                    SocialHelper.linkifyLastOccurrence(textView, localizedStringWithTitleAndLink, Collections.singletonList(sourceLink),extras);
                    linked = true;
                }
            }
            if (!linked){
                textView.setText(attributedItem.getDisplayTitle());
            }

            ConfigService service = FlipboardManager.instance.getConfigService(attributedItem.serviceName);
            // The service icon shows the service tagline image and is hidden for "googlereader",
            // an unknown service or one without a tagline.
            if ("googlereader".equals(attributedItem.serviceName) || service == null || service.tagline == null) {
                iconView.setVisibility(GONE);
            } else {
                iconView.setImage(service.tagline);
            }
        }

        // Runs after attributedItem may have been swapped, so commentary counts come from the
        // original item in the wrapped case.
        updateCommentary(attributedItem.commentaryItem);

        bindTopicLink(feedItem, section, activity);
    }

    @Override
    public FeedItem getItem() {
        return feedItem;
    }

    @Override
    public void setInverted(boolean inverted) {
        if (inverted != this.inverted) {
            this.inverted = inverted;
            updateButtons();
        }
    }

    @Override
    protected final void updateCommentary(CommentaryResult$Item result) {
        // Parts are joined with a middle dot: time ago, activity counts, then reference text, e.g.
        // "5m · 3 likes"; the result argument is not read.
        StringBuilder sb = new StringBuilder();
        if (!feedItem.hideTimelineDate) {
            String s = JavaUtil.formatTimeAgo(getContext(), feedItem.dateCreated * 1000L).toString();
            sb.append(s);
        }

        String activityCounts = SocialFormatter.formatActivityCounts(getContext(), attributedItem);
        if (activityCounts != null && activityCounts.length() > 0) {
            // With the date hidden, the counts start the string with no leading separator.
            if (!feedItem.hideTimelineDate) {
                sb.append(" \u00B7 ");
            }
            sb.append(activityCounts);
           }

        //update source
        FeedSectionLink link = null;
        String title = null;
        //reference link, if any
        if (feedItem.referenceInfo != null && feedItem.referenceInfo.links != null && !feedItem.referenceInfo.links.isEmpty()) {
            title = feedItem.referenceInfo.text;
            link = feedItem.referenceInfo.links.get(0);
        }
        // A reference to this very section is skipped; if no reference text was given, a localized
        // string built from the link title stands in.
        if (link != null && !section.matchesLink(link)) {
            commentaryView.setVisibility(View.VISIBLE);
            if (title == null) {
                title = Format.format(getResources().getString(R.string.status_inserted_html_link), link.title);
            }
            sb.append(" \u00B7 ");
            sb.append(title);
            // The link is applied to the last occurrence of its text, which is the part just
            // appended at the end.
            SocialHelper.linkifyLastOccurrence(commentaryView, sb.toString(), Collections.singletonList(link), extras);
        } else if (sb.length() > 0) {
            commentaryView.setVisibility(View.VISIBLE);
            commentaryView.setText(sb.toString());
        }

        updateButtons();
    }

    @Override
    protected final void updateButtons() {
        // Title and source line always take the same color; inverted picks the inverted variant
        // for both.
        textView.setTextColor(getResources().getColor(inverted ? R.color.tablet_attribution_name_inverted : R.color.tablet_attribution_name));
        sourceView.setTextColor(getResources().getColor(!inverted ? R.color.tablet_attribution_name : R.color.tablet_attribution_name_inverted));
    }

    //Layout
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);

        if (imageView.getVisibility() != GONE) {
            measureView(imageView);
        }

        // The text column width starts as the full width less the image and padding; for w 400, an
        // image 48 wide and padding 8 it is 344.
        int textOffsetX = w - imageView.getMeasuredWidth() - padding;

        if (topicLabel.getVisibility() != GONE) {
            //don't let topic get too big
            topicLabel.measure(makeMeasureSpec(textOffsetX / 2, AT_MOST), makeMeasureSpec(h, UNSPECIFIED));
        }
        //constrain: text view to not overlap the topic label
        textOffsetX -= topicLabel.getMeasuredWidth();


        if (textView.getVisibility() != GONE){
            // The title is measured at exactly the width left after the topic label: a label 100
            // wide leaves the title 244.
            textView.measure(makeMeasureSpec(textOffsetX, EXACTLY), makeMeasureSpec(h, UNSPECIFIED));
        }
        if (iconView2.getVisibility() != GONE && labelView.getVisibility() != GONE) {
            iconView2.measure(MeasureSpec.makeMeasureSpec(textOffsetX, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(h, MeasureSpec.UNSPECIFIED));
            labelView.measure(makeMeasureSpec(textOffsetX, AT_MOST), makeMeasureSpec(h, MeasureSpec.UNSPECIFIED));
        }
        if (iconView.getVisibility() != GONE) {
            measureView(iconView);
        }


        if (commentaryView.getVisibility() != GONE) {
            if(iconView.getVisibility() != GONE){
                //account for icon
                textOffsetX -= (iconView.getMeasuredWidth() + spacing);
            }

            commentaryView.measure(makeMeasureSpec(textOffsetX, AT_MOST), makeMeasureSpec(h, UNSPECIFIED));
        }

        // Height is title, commentary and the taller of label and second icon, but never less than
        // the image height.
        int height = textView.getMeasuredHeight() + commentaryView.getMeasuredHeight();
        height += Math.max(labelView.getMeasuredHeight(), iconView2.getMeasuredHeight());
        height = Math.max(imageView.getMeasuredHeight(), height);


        // Two spacings surround the content, plus one more when the source line is shown; a height
        // of zero stays zero so an empty view takes no space.
        int paddingHeight = spacing * 2;
        if (sourceView.getVisibility() != GONE) {
            sourceView.measure(makeMeasureSpec(w, AT_MOST), makeMeasureSpec(h, MeasureSpec.UNSPECIFIED));
            height += sourceView.getMeasuredHeight();
            paddingHeight += spacing;
        }
        setMeasuredDimension(w, (height == 0) ? 0 : height + paddingHeight);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children are found after inflation, so measure, layout and bind all assume this has run.
        imageView = (FLImageView) findViewById(R.id.item_image_view);
        textView = (FLTextView) findViewById(R.id.item_title_view);
        commentaryView = (FLTextView) findViewById(R.id.item_commentary_view);
        sourceView = (FLTextView) findViewById(R.id.item_source_view);
        iconView = (FLImageView) findViewById(R.id.item_icon_view);
        iconView2 = (ImageView) findViewById(R.id.item_icon_view_2);
        labelView = (FLLabelTextView) findViewById(R.id.item_label_view_2);
        topicLabel = (FLLabelTextView) findViewById(R.id.topic_label);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int x = 0;
        int y = spacing;

        int x2, y2;

        // The source line goes on top at the left edge, and everything else moves down by its
        // height plus spacing.
        if (sourceView.getVisibility() != GONE) {
            sourceView.layout(x, y, sourceView.getMeasuredWidth(), y + sourceView.getMeasuredHeight());
            y += sourceView.getMeasuredHeight() + spacing;
        }
        if (imageView.getVisibility() != GONE) {
            x2 = x + imageView.getMeasuredHeight();
            y2 = y + imageView.getMeasuredWidth();
            imageView.layout(x, y, x2, y2);
            //push text to right of author image
            x += imageView.getMeasuredHeight() + spacing;
        }

        // draw text
        x = x + textView.getMeasuredWidth();
        y2 = y + textView.getMeasuredHeight();
        textView.layout(x - textView.getMeasuredWidth(), y, x, y2);

        //draw topic label right aligned on the text row
        topicLabel.layout(width - topicLabel.getMeasuredWidth() - padding, y, width -  padding, y + topicLabel.getMeasuredHeight());

        //move to row for attribution
        y = y2;
        if (iconView2.getVisibility() != GONE && labelView.getVisibility() != GONE) {
            // The icon-and-label row starts under the title at the text column's left edge, and
            // the value layoutRow returns is added to y.
            y += layoutRow(x - textView.getMeasuredWidth(), y, childViews);
        }

        // left edge of the text column
        x2 = x - textView.getMeasuredWidth();
        if (iconView.getVisibility() != GONE) {
            x2 = x - textView.getMeasuredWidth() + iconView.getMeasuredWidth();
            // The icon is centered on the title's height: a title 30 high and an icon 16 high give
            // an offset of 7.
            int offset = (textView.getMeasuredHeight() - iconView.getMeasuredHeight()) / 2;
            iconView.layout(x - textView.getMeasuredWidth(), y + offset, x2, y + offset + iconView.getMeasuredHeight());
            x2 += spacing;
        }

        //draw comment text
        if (commentaryView.getVisibility() != GONE) {
            y2 = y + commentaryView.getMeasuredHeight();
            // The commentary starts after the icon and spacing when the icon is visible, otherwise
            // at the text column's left edge.
            commentaryView.layout(x2, y, x2 + commentaryView.getMeasuredWidth(), y2);
        }
    }

    @Override
    public final void refresh() {
        // do nothing
    }

    @Override
    public final boolean isAttributionShown() {
        // Reports the inverted flag that setInverted keeps.
        return inverted;
    }
}
