/*
 * Shows a pagebox's items as a vertical list of follow suggestions, one inflated row per item with
 * a title, an optional subtitle and avatar, and a follow button. setPagebox reads the render hints
 * to pick the list type, then builds a FeedSectionLink and a row for each item. onMeasure keeps
 * rows while they fit and removes the first one that does not; onLayout and onDraw place rows and
 * dividers from the contentTop and visibleCount it records. While attached, the view observes the
 * current user and updates follow flags in links when following changes.
 */
package flipboard.gui.section.item;

import flipboard.service.User$Message;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import flipboard.activities.FlipboardActivity;
import flipboard.app.R;
import flipboard.gui.FLImageView;
import flipboard.gui.FLTextIntf;
import flipboard.gui.FLTextView;
import flipboard.gui.FollowButton;
import flipboard.gui.item.PageboxView;
import flipboard.json.FLObject;
import flipboard.objs.FeedItem;
import flipboard.objs.FeedSectionLink;
import flipboard.objs.SidebarGroup;
import flipboard.objs.SidebarGroup$RenderHints;
import flipboard.service.Flap;
import flipboard.service.Flap$JSONResultObserver;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.service.User;
import flipboard.util.JavaUtil;
import flipboard.util.Observer;
import flipboard.util.SocialHelper;

import java.util.ArrayList;

/**
 * Displays a collection of FeedItem as suggested follows (or topics, or magazines).
 */
public class GenericSuggestedFollowItem extends LinearLayout implements PageboxView, Flap$JSONResultObserver, Observer {

    /**
     * Picked from the render hints. PEOPLE is the only type whose rows show an avatar and
     * subtitle.
     */
    enum UserListType {
        PEOPLE, TOPICS, MAGAZINES
    }

    /**
     * One entry per pagebox item, in row order, plus any entries onUpdate prepends.
     */
    protected ArrayList<FeedSectionLink> links = new ArrayList<FeedSectionLink>();

    private UserListType listType;
    private Paint dividerPaint;
    private LinearLayout listContainer;
    /**
     * Both are set only when a row fails to fit in onMeasure. When every row fits they keep their
     * earlier values, zero at first.
     */
    private int contentTop;
    private int visibleCount;
    private FLTextView headerView;
    private FLTextView footerView;

    /**
     * Per-row view references, stored as the row's tag so its click handler can find the row's
     * link.
     */
    private static class Holder {
        public FeedSectionLink link;
        public FLTextIntf title;
        public FLTextView subtitle;
        public FLImageView avatar;
        public ViewGroup clickArea;
        public FollowButton followButton;
    }

    @Override
    public final void onUpdate(Object source, Object type, Object object) {
        // The type is cast without a check, so any notification type other than User$Message
        // throws ClassCastException.
        User$Message messageType = (User$Message) type;
        if (messageType.equals(User$Message.FOLLOWING_CHANGED)) {
            Section section = (Section) object;
            if (section != null) {
                boolean found = false;
                for (int i = 0; i < links.size(); i++) {
                    FeedSectionLink link = links.get(i);
                    // Every link whose userId matches is updated, not just the first.
                    if (link.userId.equals(section.tocSection.userId)) {
                        link.isFollowingAuthor = section.isSubscribed();
                        found = true;
                    }
                }

                // A newly followed section that is not in the list yet
                if (!found && section.isSubscribed()) {
                    // The prepended link gets no row view, because rows are only built in
                    // setPagebox.
                    FeedSectionLink link = new FeedSectionLink(section, "user");
                    links.add(0, link);
                    listContainer.invalidate();
                }
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration is paired with onDetachedFromWindow, so the user holds this view only while
        // it is attached.
        FlipboardManager.instance.currentUser.addObserver(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        FlipboardManager.instance.currentUser.removeObserver(this);
    }

    public GenericSuggestedFollowItem(Context context) {
        super(context);
    }

    public GenericSuggestedFollowItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        listContainer = (LinearLayout) findViewById(R.id.grid);
        headerView = (FLTextView) findViewById(R.id.page_indicator);
        footerView = (FLTextView) findViewById(R.id.index_icon);
        dividerPaint = new Paint();
        dividerPaint.setColor(getResources().getColor(R.color.streamview_divider));
        dividerPaint.setStyle(Paint.Style.FILL);
        // One density-independent pixel, so on a density of 2.0 the line is 2 px wide.
        dividerPaint.setStrokeWidth(1.0f * getResources().getDisplayMetrics().density);
        // A LinearLayout skips onDraw unless this flag is cleared, and onDraw draws the dividers.
        setWillNotDraw(false);
    }

    // Measure as many items as will fit; the first one that does not fit is removed.
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int margin = getResources().getDimensionPixelSize(2131296374);
        // take off space for header/footers
        int available = height - headerView.getMeasuredHeight() - footerView.getMeasuredHeight() - margin * 6;
        listContainer.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(available, MeasureSpec.EXACTLY));
        boolean underflow = true;
        // Now measure items.
        for (int i = 0; i < links.size() && underflow; i++) {
            View childView = listContainer.getChildAt(i);
            if (childView != null) {
                childView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(available, MeasureSpec.AT_MOST));
                int childHeight = childView.getMeasuredHeight();
                if ((available - childHeight - 1) >= 0) {
                    available -= childHeight + 1; // keep track of the remaining height.
                } else {
                    underflow = false;
                    // Done - remove the child that does not fit, record the height
                    // & count, and move on.
                    listContainer.removeView(childView);
                    // Save the position for drawing divider lines
                    contentTop = childHeight + 1;
                    visibleCount = i;
                }
            }
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        final int height = b - t;
        // line up the list at the bottom
        int top = height - listContainer.getMeasuredHeight();
        listContainer.layout(0, top, r, height);
        // Rows start at contentTop within the container. Only the first visibleCount rows are
        // positioned.
        top = contentTop;
        for (int i = 0; i < visibleCount; i++) {
            View child = listContainer.getChildAt(i);
            child.layout(0, top, r, top + child.getMeasuredHeight());
            top += child.getMeasuredHeight();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Uses the same offset as onLayout, so each divider falls on the top edge of a visible
        // row.
        int top = getHeight() - listContainer.getMeasuredHeight();
        int y = top + contentTop;
        for (int i = 0; i < visibleCount; i++) {
            canvas.drawLine(0, y, getWidth(), y, dividerPaint);
            y += listContainer.getChildAt(i).getMeasuredHeight();
        }
    }

    @Override
    public final void bind(Section section, FeedItem item) {
    }

    @Override
    public FeedItem getItem() {
        return null;
    }

    @Override
    public void setPagebox(SidebarGroup pagebox) {
        // The last matching hint wins. Unknown hint types leave listType unchanged, and a null
        // listType takes the non-PEOPLE branch below. listType is settled before any row is built,
        // because every row reads it.
        for (SidebarGroup$RenderHints hints : pagebox.renderHints) {
            switch (hints.type) {
                case "recommendedTopics":
                    listType = UserListType.TOPICS;
                    break;
                case "recommendedMagmakers":
                    listType = UserListType.PEOPLE;
                    break;
                case "recommendedMagazines":
                    listType = UserListType.MAGAZINES;
                    break;
                case "pageboxSuggestedFollows":
                    listType = UserListType.PEOPLE;
                    break;
            }
        }
        for (int i = 0; i < pagebox.items.size(); i++) {
            FeedItem item = pagebox.items.get(i);
            FeedSectionLink link = new FeedSectionLink(item, "user");
            links.add(link);
            final View view = View.inflate(getContext(), R.layout.page_box_suggested_follow, null);
            final FLImageView faviconImageView = (FLImageView) view.findViewById(R.id.subscribe_item_view_favicon);
            final Drawable placeholderDrawable = getContext().getResources().getDrawable(R.drawable.placeholder_logo_transparent);
            faviconImageView.setPlaceholder(placeholderDrawable);
            final Holder holder = new Holder();
            holder.title = (FLTextIntf) view.findViewById(R.id.title_view);
            holder.subtitle = (FLTextView) view.findViewById(R.id.subtitle_view);
            holder.avatar = (FLImageView) view.findViewById(R.id.subscribe_item_view_favicon);
            holder.clickArea = (ViewGroup) view.findViewById(R.id.suggested_follow_click_area);
            holder.followButton = (FollowButton) view.findViewById(R.id.follow_button);
            ((FrameLayout.LayoutParams) holder.followButton.getLayoutParams()).gravity = Gravity.CENTER_VERTICAL;
            // Tapping the click area triggers whichever follow button is visible, then hides the
            // whole row.
            holder.clickArea.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View _view) {
                    holder.followButton.clickVisibleButton();
                    view.setVisibility(View.GONE);
                }
            });
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View _view) {
                    // The holder comes from the tag set a few lines below, which is in place
                    // before any click can arrive.
                    Holder holder = (Holder) _view.getTag();
                    Section section = new Section(holder.link);
                    FlipboardActivity activity = (FlipboardActivity) _view.getContext();
                    if (activity != null) {
                        SocialHelper.openSection(section, activity, Bundle.EMPTY);
                    }
                }
            });
            view.setTag(holder);
            FeedSectionLink holderLink = link;
            holder.link = holderLink;
            holder.title.setText(holderLink.title);
            if (UserListType.PEOPLE.equals(listType)) {
                // A blank description hides the subtitle. Otherwise it is shown on one line,
                // ellipsized at the end.
                if (!JavaUtil.isBlank(holderLink.description)) {
                    holder.subtitle.setVisibility(View.VISIBLE);
                    holder.subtitle.setText(holderLink.description);
                    holder.subtitle.setMaxLines(1);
                    holder.subtitle.setEllipsize(TextUtils.TruncateAt.END);
                } else {
                    holder.subtitle.setVisibility(View.GONE);
                }
                holder.avatar.setVisibility(View.VISIBLE);
                holder.avatar.setImage(holderLink.imageUrl);
            } else {
                holder.avatar.setVisibility(GONE);
                holder.subtitle.setVisibility(View.GONE);
            }
            holder.followButton.setSectionLink(holderLink);
            listContainer.addView(view);
        }
    }

    @Override
    public final void onResult(FLObject result) {
    }

    @Override
    public final void onError(String errorMessage) {
    }
}
