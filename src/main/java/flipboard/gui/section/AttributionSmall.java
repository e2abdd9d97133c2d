/*
 * Builds the attribution block of a phone layout: a title line on top and, below it, a row of
 * action buttons with a topic label. bind fills the title, then inflates and adds a flip, author,
 * comment and share button only when the item and app state allow each, registering each in
 * attributionViews. It then updates commentary, binds the topic link and calls updateButtons to
 * set button state and colors. onMeasure sizes the title, then the buttons at a fixed height, then
 * fits the topic label into the width the buttons leave. onLayout draws the title at the padded
 * corner and the buttons as one row under it.
 */
package flipboard.gui.section;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import flipboard.activities.FlipboardActivity;
import flipboard.app.FlipboardApplication;
import flipboard.app.R;
import flipboard.gui.FLImageView;
import flipboard.gui.FLLabelTextView;
import flipboard.gui.FLTextView;
import flipboard.objs.ConfigService;
import flipboard.objs.FeedItem;
import flipboard.objs.FeedSectionLink;
import flipboard.objs.UsageEventV2;
import flipboard.objs.UsageEventV2$ItemNavFrom;
import flipboard.objs.UsageEventV2$FlipItemNavFrom;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.util.SocialHelper;

import java.util.ArrayList;

import static android.view.View.MeasureSpec.AT_MOST;
import static android.view.View.MeasureSpec.EXACTLY;
import static android.view.View.MeasureSpec.makeMeasureSpec;

/**
 * AttributionSmall - definition of FeedItem attribution, comment, flip buttons for a layout
 */
public class AttributionSmall extends Attribution {

    public AttributionSmall(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The context is cast to FlipboardActivity, so this view can only be created inside that
        // activity type; the button listeners pass it on to SocialHelper.
        activity = (FlipboardActivity) context;
        // Filled during bind in the order flip, author, comment, share; onMeasure measures this
        // list and onLayout hands it to layoutRow.
        attributionViews = new ArrayList<View>();
    }

    @Override
    public final void bind(Section section, final FeedItem feedItem) {
        // set field
        this.feedItem = feedItem;
        this.section = section;
        setTag(feedItem);
        // Every button condition below reads the primary item rather than the bound item, so a
        // wrapper item is judged by what it wraps.
        attributedItem = feedItem.getPrimaryItem();

        // The service's config is looked up once here for the share-button check below.
        ConfigService service = FlipboardManager.instance.getConfigService(attributedItem.getService());

        //-------
        // setup text
        FeedSectionLink link = feedItem.getAuthorLink();
        // Unlike the other attribution views, the author link is used even when the bound item
        // wraps another one; getTitleText is only the fallback.
        if (link != null) {
            textView.setText(link.title);
        } else {
            textView.setText(getTitleText(attributedItem));
        }

        //-------
        //setup flip button: phone mode only, and not while the widget hint is shown
        if (FlipboardApplication.instance.isPhoneMode() && !FlipboardManager.shouldShowWidgetHint()) {
            // Each button is inflated with no parent and then added by addView; the view ID set
            // here is given to the flip button only.
            flipButton = (AttributionButtonWithText) inflate(activity,
                    R.layout.attribution_button_with_text, null);
            flipButton.setId(R.id.button_flip);
            flipButton.updateState(FlipboardManager.instance.getConfigService(attributedItem.getService()), AttributionButtonWithText.Type.flip, false, inverted);
            addView(flipButton);

            attributionViews.add(flipButton);
            flipButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SocialHelper.shareToFlipboard(activity, section, feedItem,
                            UsageEventV2$FlipItemNavFrom.layout);
                }
            });
        }

        //-------
        // setup author button: item can be shared
        if (attributedItem.canShare) {
            authorButton = (AttributionButtonWithText) inflate(activity, R.layout.attribution_button_with_text, null);

            addView(authorButton);
            attributionViews.add(authorButton);

            // The author button carries the primary item as its tag, and its click handler reads
            // the item back from the view rather than from a field.
            authorButton.setTag(attributedItem);
            authorButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SocialHelper.shareItem((FeedItem) view.getTag(), section, activity);
                    // Refreshes button state after the share or social-card action starts, so
                    // counts and colors track the action.
                    updateButtons();
                }
            });
        }

        //-------
        //setup comment button: item can be commented on
        if (attributedItem.canReply) {
            commentButton = (AttributionButtonWithText) inflate(activity, R.layout.attribution_button_with_text, null);
            addView(commentButton);
            attributionViews.add(commentButton);

            commentButton.setTag(feedItem);
            commentButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SocialHelper.openSocialCard(attributedItem, section, activity, UsageEventV2$ItemNavFrom.layout_button);
                    updateButtons();
                }
            });
        }

        //-------
        // setup share button: item can be posted to its service
        if (attributedItem.canPostTo(service)) {
            shareButton = (AttributionButtonWithText) inflate(activity, R.layout.attribution_button_with_text, null);

            addView(shareButton);
            attributionViews.add(shareButton);

            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SocialHelper.shareOrLogin(activity, section, feedItem);
                }
            });
        }

        //-------
        // setup comment text
        if (attributedItem.canReply || attributedItem.canShare) {
            updateCommentary(attributedItem.commentaryItem);
        }

        //-------
        // setup topic tag
        bindTopicLink(feedItem, section, activity);

        //-------
        //setup button positions and colors
        updateButtons();
    }

    /**
     * Picks the title: a "status" item shows its own display title; otherwise the first social
     * link's title if the list, its first entry and that title are all non-null, else the source
     * domain.
     */
    public static String getTitleText(FeedItem feedItem) {
        if (feedItem.itemType != null && feedItem.itemType.equals("status")) {
            return feedItem.getDisplayTitle();
        } else {
            if (feedItem.socialLinks != null && feedItem.socialLinks.size() > 0 && feedItem.socialLinks.get(0) != null && feedItem.socialLinks.get(0).title != null)
                return feedItem.socialLinks.get(0).title;
            else
                return feedItem.getSourceDomain();
        }
    }

    @Override
    public void setInverted(boolean inverted) {
        // Repeated calls with an unchanged value do no work, so updateButtons runs only on a real
        // change.
        if (inverted != this.inverted) {
            this.inverted = inverted;
            updateButtons();
        }
    }

    /**
     * Measures the title, the buttons and the topic label
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);

        // The title may take the full width minus padding on both sides; for w 320 and padding 8
        // it is measured AT_MOST 304.
        textView.measure(MeasureSpec.makeMeasureSpec(w - (padding * 2), MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(h, MeasureSpec.UNSPECIFIED));

        int textHeight = textView.getMeasuredHeight();

        // All buttons share one exact height from resources, whatever their content.
        int buttonHeight = getResources().getDimensionPixelSize(R.dimen.attribution_small_button_height);

        int attributionViewsWidth = 0;
        for (View view : attributionViews) {
            if (view.getVisibility() != GONE) {
                view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(buttonHeight, MeasureSpec.EXACTLY));
                // Each visible button adds its width plus one spacing; three buttons 60 wide with
                // spacing 4 give 192.
                attributionViewsWidth += view.getMeasuredWidth() + spacing;
            }
        }

        if (topicLabel.getVisibility() != GONE) {
            // The topic label fits in what the buttons leave: with w 320, padding 8 and 192 for
            // buttons it is measured AT_MOST 120.
            int maxWidth = w - padding - attributionViewsWidth;
            topicLabel.measure(makeMeasureSpec(maxWidth, AT_MOST), makeMeasureSpec(buttonHeight, EXACTLY));
        }

        // Height is padding, title, spacing, button row, spacing; padding 8, title 20, spacing 4
        // and button 30 give 66. The width always takes the spec size.
        int resolvedHeight = padding + textHeight + spacing + buttonHeight + spacing;
        setMeasuredDimension(w, resolvedHeight);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        imageView = (FLImageView) findViewById(R.id.item_image_view);
        textView = (FLTextView) findViewById(R.id.item_title_view);
        iconView = (FLImageView) findViewById(R.id.item_icon_view);
        topicLabel = (FLLabelTextView) findViewById(R.id.topic_label);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;

        int x = padding;
        int y = padding;
        int x2, y2;

        // draw text
        x2 = x + textView.getMeasuredWidth();
        y2 = y + textView.getMeasuredHeight();
        textView.layout(x, y, x2, y2);
        //draw buttons at bottom
        x = padding;
        // The button row starts one spacing below the bottom of the title.
        y = y2 + spacing;

        layoutRow(x, y, attributionViews);

        if (topicLabel != null) {
            // The topic label sits at the right end of the button row, lined up with the buttons'
            // top edge.
            topicLabel.layout(width - padding - topicLabel.getMeasuredWidth() - padding, y, width - padding, y + topicLabel.getMeasuredHeight());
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
