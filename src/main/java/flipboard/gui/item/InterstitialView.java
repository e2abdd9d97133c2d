package flipboard.gui.item;

import flipboard.gui.FLImageView$Align;
import flipboard.app.R;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import flipboard.gui.FLImageView;
import flipboard.gui.FLTextView;
import flipboard.gui.SocialFormatter;
import flipboard.gui.section.AttributionSimple;
import flipboard.json.FLObject;
import flipboard.objs.FeedItem;
import flipboard.objs.Image;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.service.Section$Message;
import flipboard.util.AndroidUtil;
import flipboard.util.Observer;

import java.util.HashSet;
import java.util.List;

public class InterstitialView extends ViewGroup implements TabletItem, Observer {

    private ImageView avatarView;
    public View dividerView;
    public AttributionSimple attributionView;

    public static enum Layout {
        FULL_BLEED, // image starts at the top edge
        IMAGE_BOTTOM,
        IMAGE_MIDDLE
    }

    public Layout layout = Layout.FULL_BLEED;
    public boolean dirty = false;

    private int screenArea;
    
    public Section section;
    private FLTextView sourceView;
    public FLTextView titleView;
    private FLTextView socialView;
    private ImageView iconView;
    
    public FLTextView excerptView;
    private FLImageView imageView;
    private FeedItem currentItem;
    
    private int primaryTextColor;
    public int secondaryTextColor;
    public int tertiaryTextColor;
    public int quaternaryTextColor;
    public int accentColor;
    public int dividerColor;
    
    private SocialFormatter socialFormatter;

    /*
     * When the section finishes an update, the item is refreshed on the main thread.
     */
    @Override
    public final void onUpdate(final Object source, final Object message, final Object argument) {
        // The source is cast before the message is checked, so every notification must come from a
        // Section.
        final Section section = (Section) source;
        if ((Section$Message) message == Section$Message.END_UPDATE) {
            // The refresh is posted to the main thread because updateItem changes views and may be
            // called from the thread doing the update.
            FlipboardManager.instance.postToMain(new Runnable() {
                @Override
                public void run() {
                    // Only an END_UPDATE whose argument carries "refresh" set to true reloads the
                    // item. A missing flag counts as false.
                    if (((FLObject) argument).getBooleanOr("refresh", false)) {
                        updateItem(section);
                    }
                }
            });
        }
    }
    
    public InterstitialView(Context context) {
        super(context);
        socialFormatter = new SocialFormatter(context);
    }
    
    public InterstitialView(Context context, AttributeSet attrs) {
        super(context, attrs);
        socialFormatter = new SocialFormatter(context);
    }
    
    public InterstitialView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        socialFormatter = new SocialFormatter(context);
    }
    
    @Override
    protected void onFinishInflate() {
        imageView = (FLImageView) findViewById(R.id.image);
        iconView = (ImageView) findViewById(R.id.icon);
        titleView = (FLTextView) findViewById(R.id.title);
        sourceView = (FLTextView) findViewById(R.id.source);
        socialView = (FLTextView) findViewById(R.id.social);
        excerptView = (FLTextView) findViewById(R.id.excerpt);
        dividerView = findViewById(R.id.divider);
        attributionView = (AttributionSimple) findViewById(R.id.attribution_simple);
        avatarView = (ImageView) findViewById(R.id.avatar);
        
        Resources resources = getResources();
        primaryTextColor = resources.getColor(R.color.section_item_primary_text);
        secondaryTextColor = resources.getColor(R.color.section_item_secondary_text);
        tertiaryTextColor = resources.getColor(R.color.section_item_tertiary_text);
        quaternaryTextColor = resources.getColor(R.color.section_item_quaternary_text);
        accentColor = resources.getColor(R.color.section_item_accent);
        dividerColor = resources.getColor(R.color.section_item_tertiary_text);
        
        // The screen area is read once, when the view is inflated, and caps image scores later.
        screenArea = AndroidUtil.getScreenWidth() * AndroidUtil.getScreenHeight();
    }
    
    @Override
    public final void bind(Section section, FeedItem item) {
        // the shown item is picked from the section in updateItem
    }
    
    @Override
    public FeedItem getItem() {
        return currentItem;
    }

    /* (non-Javadoc)
     * @see android.view.ViewGroup#checkLayoutParams(android.view.ViewGroup.LayoutParams)
     */
    @Override
    protected boolean checkLayoutParams(android.view.ViewGroup.LayoutParams p) {
        // measureChild and the layout helpers cast every child's params to MarginLayoutParams, so
        // other params are rejected here.
        return p instanceof MarginLayoutParams;
    }

    /* (non-Javadoc)
     * @see android.view.ViewGroup#generateLayoutParams(android.util.AttributeSet)
     */
    @Override
    public android.view.ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    /* (non-Javadoc)
     * @see android.view.ViewGroup#generateLayoutParams(android.view.ViewGroup.LayoutParams)
     */
    @Override
    protected android.view.ViewGroup.LayoutParams generateLayoutParams(android.view.ViewGroup.LayoutParams p) {
        return new MarginLayoutParams(p);
    }
    
    /* (non-Javadoc)
     * @see android.view.ViewGroup#generateDefaultLayoutParams()
     */
    @Override
    protected android.view.ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(MarginLayoutParams.FILL_PARENT, MarginLayoutParams.FILL_PARENT);
    }

    /*
     * (non-Javadoc)
     * @see android.view.View#onMeasure(int, int)
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
        int usedSpace = 0; // how much space is used by the other children?
        // The icon's height is not added, matching onLayout where it does not push later rows
        // down.
        measureChild(iconView, widthMeasureSpec, heightMeasureSpec, usedSpace, false);
        usedSpace += measureChild(sourceView, widthMeasureSpec, heightMeasureSpec, usedSpace, false);
        usedSpace += measureChild(socialView, widthMeasureSpec, heightMeasureSpec, usedSpace, false);
        usedSpace += measureChild(titleView, widthMeasureSpec, heightMeasureSpec, usedSpace, false);
        // This is the height above the image for IMAGE_BOTTOM: the source, social and title rows.
        // The icon adds nothing, since its height is not counted.
        int topSpace = usedSpace; // space used by the views above the image
        usedSpace += measureChild(attributionView, widthMeasureSpec, heightMeasureSpec, usedSpace, false);
        usedSpace += measureChild(excerptView, widthMeasureSpec, heightMeasureSpec, usedSpace, false);
        usedSpace += measureChild(avatarView, widthMeasureSpec, heightMeasureSpec, usedSpace, false);
        usedSpace += measureChild(dividerView, widthMeasureSpec, heightMeasureSpec, usedSpace, false);

        // now align the image view based on the layout type        
        int imageTop = 0;
        switch (layout) {
        case IMAGE_BOTTOM:
            imageTop = topSpace;
            break;
            
        case IMAGE_MIDDLE:
            // IMAGE_MIDDLE takes its height limit from every text row, the attribution, the avatar
            // and the divider.
            imageTop = (usedSpace);
            break;
            
        case FULL_BLEED:
            imageTop = 0;
            break;
        }
        // The image skips padding and margins and only loses imageTop from the available height.
        measureChild(imageView, widthMeasureSpec, heightMeasureSpec, imageTop, true);
    }

    /**
     * Measures a child view, and returns the amount of height used.
     * 
     * @param child - the child View to measure
     * @param widthMeasureSpec - the width spec passed into this method's onMeasure
     * @param heightMeasureSpec - the height spec passed into this method's onMeasure
     * @param usedSpace - the amount of vertical space used by the other children of this container, taken from the
     *            available height
     * @param fullBleed - if true, use the full height and width of the view
     * @return the amount of height used, including top and bottom margins
     */
    private int measureChild(View child, int widthMeasureSpec, int heightMeasureSpec, int usedSpace, boolean fullBleed) {
        int spaceUsed = 0;
        // A GONE child is not measured and adds no height.
        if (child.getVisibility() != View.GONE) {
            MarginLayoutParams margins = (MarginLayoutParams) child.getLayoutParams();
            
            // used in case each child needs its own padding
            int widthPadding = fullBleed ? 0 : getPaddingLeft() + getPaddingRight() + margins.leftMargin + margins.rightMargin;
            // usedSpace is subtracted below along with the padding, so each later child gets less
            // height.
            int heightPadding = fullBleed ? 0 : getPaddingTop() + getPaddingBottom() + margins.topMargin + margins.bottomMargin;

            child.measure(getChildMeasureSpec(widthMeasureSpec, widthPadding, margins.width), getChildMeasureSpec(heightMeasureSpec, heightPadding + usedSpace, margins.height));
            // add the top and bottom margin of the child view
            spaceUsed = margins.topMargin + child.getMeasuredHeight() + margins.bottomMargin;
        }
        return spaceUsed;
    }

    /* (non-Javadoc)
     * @see android.view.ViewGroup#onLayout(boolean, int, int, int, int)
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        
        final int childLeft = paddingLeft;
        final int childRight = right - left - paddingRight;
        
        int childTop = getPaddingTop();
        
        // the icon does not push the views below it down
        layoutChild(iconView, childLeft, childRight, childTop, Gravity.LEFT);
        childTop = layoutChild(sourceView, childLeft, childRight, childTop, Gravity.RIGHT);
        childTop = layoutChild(socialView, childLeft, childRight, childTop, Gravity.RIGHT);
        childTop = layoutChild(titleView, childLeft, childRight, childTop, Gravity.LEFT);

        // The lower views are stacked upward from the bottom padding in this order: avatar,
        // divider, attribution, then excerpt.
        int bottomAnchor = bottom - top - getPaddingBottom();
        bottomAnchor = layoutChildFromBottom(avatarView, childLeft, childRight, bottomAnchor, true);
        bottomAnchor = layoutChildFromBottom(dividerView, childLeft, childRight, bottomAnchor, true);
        bottomAnchor = layoutChildFromBottom(attributionView, childLeft, childRight, bottomAnchor, false);
        bottomAnchor = layoutChildFromBottom(excerptView, childLeft, childRight, bottomAnchor, false);

        // For the other layouts, the image starts right under the title, or under the source and
        // social rows when the title is GONE.
        if (layout == Layout.FULL_BLEED) {
            childTop = 0;
        }
        
        // The image spans the full width and ignores horizontal padding.
        imageView.layout(0, childTop, right - left, childTop + imageView.getMeasuredHeight());
    }

    /**
     * Lays out a child view and returns its bottom edge.
     * 
     * @param child - the child View to lay out
     * @param childLeft - the left edge of the container
     * @param childRight - the right edge of the container
     * @param childTop - the top edge of the container
     * @param horizontalGravity - Gravity.LEFT, .RIGHT, or .CENTER_HORIZONTAL
     * @return - the bottom edge of the child view, in the same coordinate system as the initial childTop parameter
     */
    private static int layoutChild(View child, int childLeft, int childRight, int childTop, int horizontalGravity) {
        if (child.getVisibility() != View.GONE) {
            MarginLayoutParams margins = (MarginLayoutParams) child.getLayoutParams();
            
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            int left, right;

            switch (horizontalGravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
            case Gravity.CENTER_HORIZONTAL:
                left = ((childRight - childLeft - childWidth) / 2) + childLeft;
                break;

            case Gravity.RIGHT:
                // measured from the right edge, which already includes the left offset
                left = childRight - childWidth - margins.rightMargin;
                break;

            case Gravity.LEFT:
            default:
                left = childLeft + margins.leftMargin;
            }

            right = left + childWidth;

            int top = childTop + margins.topMargin;
            int bottom = top + childHeight;

            child.layout(left, top, right, bottom);
            
            // The returned edge includes the bottom margin, so the next child starts below it.
            childTop = bottom + margins.bottomMargin;
        }
        
        return childTop;
    }

    /**
     * Lays out a child view along the bottom edge of the container, returning the top edge of the child view.
     * 
     * @param child - the child View to lay out
     * @param childLeft - the left edge of the container
     * @param childRight - the right edge of the container
     * @param childBottom - the bottom edge of the container
     * @param matchParentWidth - true to center the child horizontally in the container
     * @return - the top edge of the child view, in the same coordinate system as the initial childBottom parameter
     */
    private static int layoutChildFromBottom(View child, int childLeft, int childRight, int childBottom, boolean matchParentWidth) {
        if (child.getVisibility() != View.GONE) {
            MarginLayoutParams margins = (MarginLayoutParams) child.getLayoutParams();
            
            int childWidth = child.getMeasuredWidth();
            final int childHeight = child.getMeasuredHeight();
            int left, right;

            // When true, the child is centered between the edges. When false, it sits at the left
            // edge plus its left margin.
            if (matchParentWidth) {
                left = childLeft + ((childRight - childLeft - childWidth) / 2);
            } else {
                left = childLeft + margins.leftMargin;
            }

            right = left + childWidth;

            int top = childBottom - margins.bottomMargin - childHeight;
            int bottom = top + childHeight;

            child.layout(left, top, right, bottom);
            
            // The returned edge includes the top margin, so the next child stacks above it.
            childBottom = top - margins.topMargin;
        }
        
        return childBottom;
    }
    
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The section must be set before the view is attached. Otherwise it is not observed and no
        // item is loaded until the next attach.
        if (section != null) {
            section.addObserver(this);
            this.updateItem(this.section);
        }
    }
    
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // This pairs with the addObserver in onAttachedToWindow, so a detached view gets no
        // section updates.
        if (section != null) {
            section.removeObserver(this);
        }
    }
    
    final void updateItem(final Section section) {
        if (section == null) {
            return;
        }
        List<FeedItem> items = section.items;
        // When the section has not loaded its items yet, they are fetched off the main thread and
        // this method runs again with the loaded list.
        if (items == null) {
            FlipboardManager.instance.executeTask("InterstitialView:updateItem", new Runnable() {
                @Override
                public void run() {
                    section.getItems();
                    FlipboardManager.instance.postToMain(new Runnable() {
                        @Override
                        public void run() {
                            updateItem(section);
                        }
                    });
                }
            });
            return;
        } else if (items.isEmpty()) {
            return;
        }
        final int maxItem = 20;

        // score items to pick the most interesting item from the section
        int index = 0;
        // Starting at -1 means only entries scoring 0 or more can be chosen. Equal scores keep the
        // earlier entry.
        int maxScore = -1;
        FeedItem maxItemActivity = null;
        // Every path past maxItem breaks, so at most 20 entries are scored no matter how long the
        // list is.
        for (FeedItem item : items) {
            if (index >= maxItem) {
                break;  // stop after scanning maxItem items
            } else if (item.isGroup()) {
                for (FeedItem activity : item.groupItems) {
                    if (index >= maxItem) {
                        break;  // stop after scanning maxItem items
                    } else {
                        int score = scoreItem(activity, index);
                        if (score > maxScore) {
                            maxScore = score;
                            maxItemActivity = activity;
                        }
                        index++;
                    }
                }
            } else {
                int score = scoreItem(item, index);
                if (score > maxScore) {
                    maxScore = score;
                    maxItemActivity = item;
                }
                index++;
            }
        }

        // fall back to single item if no matches found
        FeedItem theItem = maxItemActivity;
        // If nothing had a usable image, the first top-level item is shown. It may be a group
        // rather than one of its activities.
        if (theItem == null) {
            theItem = (FeedItem) items.get(0);
        }
        
        // The chosen item is kept both as the tag and for getItem, so both return the same item.
        this.setTag(theItem);
        currentItem = theItem;
        
        
        if (theItem != null && theItem.hasAvailableImage()) {
            Image image = theItem.getImage();
            if (image != null) {
                // An image typed "nocrop" is fitted rather than cropped. Other images keep the
                // view's current alignment.
                if (image.imageType != null && image.imageType.contains("nocrop")) {
                    imageView.setAlign(FLImageView$Align.FIT);
                }
                imageView.setSize(image.width, image.height);
                imageView.setImage(theItem);
            }
            imageView.setVisibility(ImageView.VISIBLE);
        }
        else {
            imageView.setVisibility(ImageView.GONE);
        }
        
        // The social line is built from the whole list, not only from the scanned first 20
        // entries.
        socialView.setText(formatSocialSummary(this.socialFormatter, items));

        titleView.setText(section.getTitle());
        String excerpt = theItem != null ? theItem.getExcerpt() : null;
        // The divider is shown and hidden together with the excerpt, so it never sits alone
        // without the text it separates.
        if (excerpt != null && excerpt.length() > 0) {
            excerptView.setText(excerpt);
            excerptView.setVisibility(View.VISIBLE);
            dividerView.setVisibility(View.VISIBLE);
        }
        else {
            excerptView.setVisibility(View.GONE);
            dividerView.setVisibility(View.GONE);
        }
        
        attributionView.bind(section, theItem);
    }

    /**
     * Builds the social summary text from the items, stopping as soon as the formatter reports that it is done.
     */
    private static String formatSocialSummary(SocialFormatter formatter, List<FeedItem> items) {
        // A null or empty list gives an empty summary.
        if (items == null || items.size() == 0) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        // The same set is shared across all items, so the formatter can see what earlier items
        // already added.
        HashSet<String> seen = new HashSet<>();
        outer:
        for (FeedItem item : items) {
            if (item.isGroup()) {
                for (FeedItem activity : item.groupItems) {
                    if (formatter.appendSummary(activity, builder, seen)) {
                        break outer;
                    }
                }
            } else if (formatter.appendSummary(item, builder, seen)) {
                // This break also ends the loop over all items, just like the labeled break for
                // group activities.
                break;
            }
        }
        return builder.toString();
    }
    
    private int scoreItem(FeedItem item, int index) {
        // An entry scores -1 unless it is not excluded, has an available image and that image is
        // not unsuitable. With maxScore starting at -1 and a strict comparison, such entries are
        // never picked.
        boolean hasImage = !item.excluded && item.exclusionCount <= 0 && item.hasImage() && item.hasAvailableImage() && !item.getImage().isUnsuitable();
        if (!hasImage) {
            return -1;
        }
        // The first scanned entry with a usable image scores 0. Any later usable image has a
        // positive area, so it wins over the first.
        if (index == 0) {
            return 0;  // the first item always scores 0
        }
        Image coverImage = item.getImage();
        // The area is capped at the screen area so very large images all tie at the screen size.
        // For example, on a 1080 x 1920 screen, any image over 2,073,600 pixels scores 2,073,600.
        int itemArea = Math.min(screenArea, coverImage.getArea());
        // For every index this loop can pass (0 to 19), the integer division index / 20 is 0, so
        // the factor is 1 and the score equals the capped image area.
        int itemScore = (1 - (index / 20)) * itemArea;
        // A discounted image scores half. For example, a capped 2,073,600 becomes 1,036,800, so an
        // undiscounted image of more than half that area beats it.
        if (coverImage.isGraphic()) {
            itemScore /= 2;
        }
        return itemScore;
    }

}
