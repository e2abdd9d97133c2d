/*
 * Builds a scrolling view of a feed item's social activity: avatar rows for text links, shares,
 * likes and shared-with entries, a strip of magazine thumbnails, comment rows, and related items.
 * bind stores the section, service and item, registers the list as the item's commentary observer
 * and draws the links. When the network is usable, bind also asks for a refresh and fetches the
 * commentary. refreshCommentary clears the tagged headers, redraws the links, pools the commentary
 * of the item and its related items into label groups and counts, sorts it, and hands the drawing
 * to CommentaryList$6 on the main thread. Tapping an avatar opens an author popover, and tapping a
 * thumbnail opens that magazine.
 */
package flipboard.gui;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import flipboard.activities.FlipboardActivity;
import flipboard.app.FlipboardApplication;
import flipboard.gui.actionbar.FLActionBar;
import flipboard.gui.actionbar.FLActionBar$FLActionBarButtonStyle;
import flipboard.gui.actionbar.FLActionBarMenu;
import flipboard.gui.actionbar.FLActionBarMenuItem;
import flipboard.io.NetworkManager;
import flipboard.objs.CommentaryResult$Item;
import flipboard.objs.CommentaryResult$Item$Commentary;
import flipboard.objs.ConfigService;
import flipboard.objs.FeedItem;
import flipboard.objs.FeedSectionLink;
import flipboard.objs.HasCommentaryItem;
import flipboard.objs.HasCommentaryItem$CommentaryChangedObserver;
import flipboard.objs.UserState$MutedAuthor;
import flipboard.objs.UserState$State;
import flipboard.service.FlipboardManager;
import flipboard.service.HintManager;
import flipboard.service.Section;
import flipboard.service.User;
import flipboard.util.Format;
import flipboard.util.JavaUtil;
import flipboard.util.Log;
import flipboard.util.SocialHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Displays the commentary of a feed item.
 */
public class CommentaryList extends ScrollView implements View.OnClickListener, HasCommentaryItem$CommentaryChangedObserver {
    /**
     * Header layout used for every section of the list, chosen once at class load from tablet
     * mode.
     */
    private static int itemLayoutId = FlipboardApplication.instance.tabletMode ? 2130903277 : 2130903278;

    /**
     * Service of the item being shown. Its canPost decides whether individual likes get a label,
     * and its trending flag sets the comment order.
     */
    ConfigService service;
    /**
     * Set through setActivity. Action bars, dialogs, toasts and the popover's link options all use
     * it.
     */
    FlipboardActivity activity;
    FeedItem item;
    Section section;
    /**
     * True from bind or window attach until the view is detached. The fetch callbacks in
     * CommentaryList$1 do nothing once it is false.
     */
    boolean attached;
    /**
     * Muted authors taken from the user state, loaded lazily by the first addCommentView call that
     * finds them and reused after that.
     */
    private List<UserState$MutedAuthor> mutedAuthors;

    /**
     * Builds one magazine thumbnail sized from dimension resources. The link becomes its tag and
     * this list its click handler, so the magazine branch of onClick opens it.
     */
    static View createMagazineThumb(CommentaryList list, FeedSectionLink magazineLink) {
        MagazineThumbView magazineView = (MagazineThumbView) LayoutInflater.from(list.getContext()).inflate(2130903268, null);
        FLImageView imageView = (FLImageView) magazineView.findViewById(2131100247);
        FLTextIntf titleView = (FLTextIntf) magazineView.findViewById(2131099713);

        Resources res = list.getContext().getResources();
        int width = res.getDimensionPixelSize(2131296507);
        int height = res.getDimensionPixelSize(2131296506);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) magazineView.getLayoutParams();
        // A view inflated without a parent may have no layout params yet, so new ones are created.
        // Existing params are resized instead.
        if (lp == null) {
            lp = new RelativeLayout.LayoutParams(width, height);
        } else {
            lp.width = width;
            lp.height = height;
        }
        magazineView.setLayoutParams(lp);
        lp.setMargins(0, 0, res.getDimensionPixelSize(2131296505), 0);

        if (magazineLink.image != null && magazineLink.image.url != null) {
            imageView.setImage(magazineLink.image.url);
        }
        if (magazineLink.title != null) {
            titleView.setText(magazineLink.title);
        }
        if (magazineLink.username != null) {
            magazineView.setAuthor(magazineLink.username);
        }
        magazineView.setTag(magazineLink);
        magazineView.setOnClickListener(list);
        return magazineView;
    }

    /**
     * Both callers post this through runOnMainThread, because it removes and adds views directly
     * before handing the rest of the drawing to CommentaryList$6.
     */
    static void refreshCommentary(CommentaryList list) {
        ViewGroup container = (ViewGroup) list.findViewById(2131100346);
        // findViewWithTag returns one match at a time, so each loop removes views until none is
        // left. Tag 0 marks the comment header, and tag 1 marks the link and avatar-row headers.
        while (true) {
            View view = container.findViewWithTag(0);
            if (view == null) {
                break;
            }
            container.removeView(view);
        }
        container = (ViewGroup) list.findViewById(2131100346);
        while (true) {
            View view = container.findViewWithTag(1);
            if (view == null) {
                break;
            }
            container.removeView(view);
        }
        list.addMagazineLinks();
        list.addTextLinks();
        // The item itself comes first, followed by its related items, so the commentary of all of
        // them is pooled.
        List<FeedItem> feedItems = new ArrayList<FeedItem>();
        feedItems.add(list.item);
        if (list.item.relatedItems != null) {
            feedItems.addAll(list.item.relatedItems);
        }
        // The current user is needed for the own-account check on likes below.
        User user = FlipboardManager.instance.currentUser;
        // Groups likes, shares and magazine shares by label and collects comments and related items.
        Map<String, List<CommentaryList$NonComment>> labelCommentsMap = new HashMap<String, List<CommentaryList$NonComment>>();
        Map<String, List<String>> typeLabelsMap = new HashMap<String, List<String>>();
        List<CommentaryResult$Item$Commentary> comments = new ArrayList<CommentaryResult$Item$Commentary>();
        List<FeedItem> firstFeedItems = new ArrayList<FeedItem>();
        Map<String, Integer> likeAndShareCountMap = new HashMap<String, Integer>();
        int commentTotal = 0;
        // commentTotal sums commentCount over every item, and that total gates whether comments
        // are shown at all.
        for (FeedItem item1 : feedItems) {
            CommentaryResult$Item ir = item1.commentaryItem;
            if (ir != null) {
                int shareCount = ir.shareCount;
                int likeCount = ir.likeCount;
                commentTotal += ir.commentCount;
                if (ir.feedItems != null) {
                    firstFeedItems.addAll(ir.feedItems);
                }
                // cs is the service of the first commentary entry. It later labels this item's
                // leftover share and like counts.
                ConfigService cs = null;
                for (CommentaryResult$Item$Commentary commentary : ir.commentaries) {
                    ConfigService cs2 = FlipboardManager.instance.getConfigService(commentary.service);
                    if (cs == null) {
                        cs = cs2;
                    }
                    if (commentary.type.equals("comment")) {
                        comments.add(commentary);
                        continue;
                    }
                    // Likes on this one service made by an account the user holds, keyed by
                    // service and author id, are left out.
                    if (commentary.type.equals("like") && commentary.service.equals("googlereader")) {
                        boolean haveUser = user.accounts.get(commentary.service + ":" + commentary.authorId) != null;
                        if (haveUser) {
                            continue;
                        }
                    }
                    // Likes get a like label only when the list's service cannot post. Shares take
                    // the service's sign-out label, and shared-with entries take a fixed string.
                    // Any other type, or a null label, leaves the entry ungrouped.
                    String labelText = null;
                    if (commentary.type.equals("like")) {
                        labelText = list.service.canPost ? null : SocialFormatter.getLikeLabel(list.getContext(), cs2);
                    } else if (commentary.type.equals("share")) {
                        labelText = cs2.getLocalizedSignOutLabel();
                    } else if (commentary.type.equals("sharedwith")) {
                        labelText = list.getResources().getString(2131493618);
                    }
                    if (labelText != null) {
                        // The first time a label appears it gets an empty group, a zero count and
                        // a place in its type's label list. Later entries with the same label,
                        // even from another service, join that same group.
                        if (!labelCommentsMap.containsKey(labelText)) {
                            labelCommentsMap.put(labelText, new ArrayList<CommentaryList$NonComment>());
                            likeAndShareCountMap.put(labelText, 0);
                            // Labels are kept per type so the rows can be shown in type order.
                            String type = commentary.type;
                            List<String> labels = typeLabelsMap.get(type);
                            if (labels == null) {
                                labels = new ArrayList<String>();
                                typeLabelsMap.put(type, labels);
                            }
                            labels.add(labelText);
                        }
                        labelCommentsMap.get(labelText).add(new CommentaryList$NonComment(commentary));
                        // Grouped entries are subtracted from likeCount or shareCount, so what is
                        // left counts only people who have no entry. With likeCount 5 and 2
                        // grouped likes, 3 is added below and the label total becomes 5.
                        likeAndShareCountMap.put(labelText, likeAndShareCountMap.get(labelText) + 1);
                        if (commentary.type.equals("like")) {
                            likeCount--;
                        } else if (commentary.type.equals("share")) {
                            shareCount--;
                        }
                    }
                }
                // When the item has no commentary entries, the item's own service supplies the
                // labels.
                if (cs == null) {
                    cs = FlipboardManager.instance.getConfigService(item1.serviceId);
                }
                // Leftover counts go only into the count map. A label that never received a
                // grouped entry has no place in typeLabelsMap, so no row is drawn for it.
                if (shareCount > 0) {
                    String labelText = cs.getLocalizedSignOutLabel();
                    if (!likeAndShareCountMap.containsKey(labelText)) {
                        likeAndShareCountMap.put(labelText, shareCount);
                    } else {
                        likeAndShareCountMap.put(labelText, likeAndShareCountMap.get(labelText) + shareCount);
                    }
                }
                // Leftover likes are counted only when cs cannot post.
                if (likeCount > 0 && !cs.canPost) {
                    String labelText = SocialFormatter.getLikeLabel(list.getContext(), cs);
                    if (!likeAndShareCountMap.containsKey(labelText)) {
                        likeAndShareCountMap.put(labelText, likeCount);
                    } else {
                        likeAndShareCountMap.put(labelText, likeAndShareCountMap.get(labelText) + likeCount);
                    }
                }
            }
        }
        // Related items sort newest first and comments sort by CommentaryList$5. The drawing then
        // runs on the main thread through CommentaryList$6.
        Collections.sort(firstFeedItems, new CommentaryList$4(list));
        Collections.sort(comments, new CommentaryList$5(list));
        FlipboardManager.instance.runOnMainThread(new CommentaryList$6(list, typeLabelsMap, labelCommentsMap,
                likeAndShareCountMap, comments, commentTotal, firstFeedItems));
    }

    /**
     * Sends the deletion. When the server answers, CommentaryList$9 either updates the item or
     * shows a toast.
     */
    static void removeComment(CommentaryList list, CommentaryList$Comment comment) {
        FlipboardManager.instance.removeReply(list.item, comment.commentId, new CommentaryList$9(list, comment));
    }

    /**
     * Reports the item with flagType and mutes the comment's author at once, without waiting for
     * the flag result. addCommentView later matches muted authors by handle.
     */
    static void flagComment(CommentaryList list, CommentaryList$Comment comment, String flagType) {
        FlipboardManager manager = FlipboardManager.instance;
        User user = manager.currentUser;
        manager.getFlap().flag(user, list.section, list.item, flagType, new CommentaryList$10(list));
        UserState$MutedAuthor author = new UserState$MutedAuthor();
        author.handle = comment.handle;
        author.authorName = comment.authorName;
        author.serviceId = comment.serviceId;
        user.muteAuthors(Collections.singletonList(author), (String) null);
    }

    /**
     * Bridge used by CommentaryList$6 to reach the private addAvatarRow. The count is the label
     * total from refreshCommentary and can exceed the number of avatars.
     */
    static void addLabelRow(CommentaryList list, String label, List<CommentaryList$NonComment> comments, int count) {
        list.addAvatarRow(label, comments, count);
    }

    /**
     * Each related item is drawn as a comment row under the header of type 2.
     */
    static void addRelatedItems(CommentaryList list, List<FeedItem> relatedItems) {
        for (FeedItem relatedItem : relatedItems) {
            list.addCommentView(new CommentaryList$Comment(relatedItem), 2, 2131492973);
        }
    }

    /**
     * count is the summed comment total; when it is zero or less no comments are shown.
     */
    static void addComments(CommentaryList list, List<CommentaryResult$Item$Commentary> comments, int count) {
        if (count > 0) {
            for (CommentaryResult$Item$Commentary comment : comments) {
                // refreshCommentary collects only entries of type "comment", so this check lets
                // every entry through. Each row goes under the type 0 header.
                if ("comment".equals(comment.type)) {
                    list.addCommentView(new CommentaryList$Comment(comment), 0, 2131493609);
                }
            }
        }
    }

    public CommentaryList(Context context) {
        super(context);
    }

    public CommentaryList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setActivity(FlipboardActivity activity) {
        this.activity = activity;
    }

    private String getStringRes(int res) {
        return getResources().getString(res);
    }

    /**
     * The item keeps this list as a commentary observer until the list is detached from its
     * window.
     */
    public final void bind(Section section, ConfigService service, FeedItem item) {
        Log log = SocialBarTablet.log;
        (new Object[1])[0] = service.serviceId;
        this.service = service;
        this.item = item;
        this.section = section;
        // Set here as well, because bind can run before the view is attached and the fetch
        // callback checks this flag.
        attached = true;
        this.item.addCommentaryObserver(this);
        // Links already present in the item are drawn at once. The refresh below removes these tag
        // 1 headers and draws them again.
        addTextLinks();
        addMagazineLinks();
        View progress = findViewById(2131100347);
        // Offline, a failure toast is shown, the progress view is hidden and no fetch is made, so
        // the list keeps only the links drawn above.
        if (!NetworkManager.instance.isNetworkUsable()) {
            FLToast.showFailureToast(activity, getStringRes(2131493381));
            progress.setVisibility(GONE);
        } else {
            // Online, the current commentary is drawn first and a fetch is started for this one
            // item. CommentaryList$1 keeps hold of the progress view.
            FlipboardManager.instance.runOnMainThread(new CommentaryList$3(this));
            ArrayList<FeedItem> feedItems = new ArrayList<FeedItem>();
            feedItems.add(item);
            FlipboardManager.instance.fetchCommentary(feedItems, new CommentaryList$1(this, progress));
        }
    }

    @Override
    public final void onCommentaryChanged(HasCommentaryItem hasCommentaryItem) {
        // Any change to the item's commentary leads to a full refresh on the main thread.
        FlipboardManager.instance.runOnMainThread(new CommentaryList$2(this));
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clearing the flag stops the fetch callbacks. The observer is then removed from the
        // item's primary item.
        attached = false;
        if (item != null) {
            item.getPrimaryItem().removeCommentaryObserver(this);
        }
    }

    /**
     * Draws one comment row under the header of the given type, creating that header on first use
     * with the string resource id as its title. Rows by muted authors are skipped.
     */
    private void addCommentView(CommentaryList$Comment comment, int type, int id) {
        // Muted authors are read once from a copy of the user state and cached. While there are
        // none, each call reads the state again.
        if (mutedAuthors == null) {
            UserState$State state = FlipboardManager.instance.currentUser.copyUserState().state;
            if (state != null && state.data != null) {
                if (state.data.mutedAuthors != null) {
                    mutedAuthors = state.data.mutedAuthors;
                }
            }
        }

        boolean muted = false;
        // A comment is muted when its handle equals the handle of a muted author. Comments without
        // a handle are never muted.
        if (mutedAuthors != null && comment.handle != null) {
            for (UserState$MutedAuthor ma : mutedAuthors) {
                if (comment.handle.equals(ma.handle)) {
                    muted = true;
                }
            }
        }

        if (!muted) {
            String commentText;
            String displayName = comment.authorName != null ? comment.authorName : null;
            String imageUrl = (comment.avatarUrl != null) ? comment.avatarUrl : null;
            String body = (comment.body != null) ? comment.body : null;
            long timestamp = comment.timestampMs;

            ViewGroup container = (ViewGroup) findViewById(2131100346);
            // There is one header per type, tag 0 for comments and tag 2 for related items, and
            // rows of the same type share it.
            View header = container.findViewWithTag(type);
            if (header == null) {
                header = View.inflate(getContext(), itemLayoutId, null);
                header.setTag(Integer.valueOf(type));
                FLTextIntf tv = (FLTextIntf) header.findViewById(2131100338);
                tv.setText(getResources().getString(id));

                View upModifier = header.findViewById(2131100341);
                upModifier.setVisibility(View.GONE);
                container.addView(header);
            }

            View containerView = View.inflate(getContext(), 2130903281, null);

            FLImageView profileImage = (FLImageView) containerView.findViewById(2131100351);
            if (imageUrl != null) {
                profileImage.setImage(imageUrl);
            } else {
                profileImage.setBitmap(2130837647);
            }

            profileImage.setTag(comment);
            profileImage.setOnClickListener(this);

            FLTextIntf displayNameText = (FLTextIntf) containerView.findViewById(2131100352);
            displayNameText.setText(displayName);

            commentText = body != null ? body : "";
            // The text goes through JavaUtil.ellipsize with a limit of 1500 before links are added
            // to it.
            String maxCommentText = JavaUtil.ellipsize(commentText, 1500);

            // Links tapped inside the comment text carry these extras, which mark the source as a
            // section link of magazine type.
            Bundle clickExtras = new Bundle();
            clickExtras.putString("source", "sectionLink");
            clickExtras.putString("originSectionIdentifier", section.tocSection.remoteId);
            clickExtras.putString("linkType", "magazine");

            TextView comment1 = (TextView) containerView.findViewById(2131100354);
            SocialHelper.linkifyText(comment1, maxCommentText, comment.links, clickExtras);

            CharSequence dateText = JavaUtil.formatTimeAgo(getContext(), timestamp);
            FLTextIntf lastSubmitDateText = (FLTextIntf) containerView.findViewById(2131100353);
            lastSubmitDateText.setText(dateText);

            ViewGroup commentContent = (ViewGroup) header.findViewById(2131100340);

            // Comment headers show their comment group and hide the horizontal strip that avatar
            // and magazine rows use.
            View horizontalScroller = header.findViewById(2131100339);
            horizontalScroller.setVisibility(View.GONE);

            // The commentary id tag lets the report dialog find this row and remove it.
            containerView.setTag(comment.commentId);
            commentContent.addView(containerView);

            containerView.setLongClickable(true);

            FLActionBarMenu menuProvider = new FLActionBarMenu(getContext());

            // Each row gets a small action bar whose overflow menu holds the flag and remove items
            // added below.
            FLActionBar actionBar = (FLActionBar) containerView.findViewById(2131100186);
            actionBar.createHomeButton(false, false);
            actionBar.setSectionBarDefault(false, false);
            actionBar.setOverflowButtonStyle(FLActionBar$FLActionBarButtonStyle.SMALL_GRAY);
            int padding = getResources().getDimensionPixelSize(2131296371);
            int rightPadding = getResources().getDimensionPixelSize(2131296373);
            actionBar.setOverflowPadding(padding, rightPadding, padding, padding);
            actionBar.attach(this.activity, null);

            // Flag is offered only for comments on the "flipboard" service, and only when the item
            // has a title.
            boolean isFlipboardFeedItem = false;
            if (comment.serviceId != null && comment.serviceId.equalsIgnoreCase("flipboard")) {
                if (item.title != null) {
                    isFlipboardFeedItem = true;
                }
            }

            // Only show flag button on comments from other users.
            if (isFlipboardFeedItem && !comment.commentary.authorId.equals(FlipboardManager.instance.currentUser.uid)) {
                actionBar.setVisibility(VISIBLE);
                FLActionBarMenuItem menuItem = menuProvider.addItemFromResId(2131493153);
                menuItem.clickListener = new CommentaryList$7(this, comment, commentContent);
                menuItem.enabled = true;
                menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
            }

            // Only show remove button on a user's own comments.
            if (comment.deletable) {
                actionBar.setVisibility(VISIBLE);
                FLActionBarMenuItem removeMenuItem = menuProvider.addItemFromResId(2131492887);
                removeMenuItem.clickListener = new CommentaryList$8(this, comment);
                removeMenuItem.enabled = true;
                removeMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
                View actionView = removeMenuItem.getActionView();
                // Gives the remove item an accessibility label.
                actionView.setContentDescription("Remove");
            }
            actionBar.setMenu(menuProvider);
        }
    }

    /**
     * Collects magazine links from the item, its parent item and its share commentaries, then
     * hands them to CommentaryList$11 to draw as a thumbnail strip. China release builds skip all
     * of it.
     */
    final void addMagazineLinks() {
        if (!FlipboardManager.isChinaRelease) {
            FeedItem feedItem = this.item;
            ArrayList<FeedSectionLink> links;
            if (feedItem == null) {
                links = null;
            } else {
                links = new ArrayList<FeedSectionLink>();
                if (feedItem.sectionLinks != null) {
                    for (FeedSectionLink link : feedItem.sectionLinks) {
                        if ("magazine".equals(link.type)) {
                            // Each link is copied before the sharer's name is written into
                            // username, so the item's own links keep their values. The name is
                            // shown on the thumbnail.
                            FeedSectionLink magazineLink = link.copy();
                            magazineLink.username = feedItem.authorName;
                            links.add(magazineLink);
                        }
                    }
                }
                if (feedItem.parentItem != null && feedItem.parentItem.sectionLinks != null) {
                    for (FeedSectionLink link : feedItem.parentItem.sectionLinks) {
                        if ("magazine".equals(link.type)) {
                            FeedSectionLink magazineLink = link.copy();
                            magazineLink.username = feedItem.parentItem.authorName;
                            links.add(magazineLink);
                        }
                    }
                }
                if (feedItem.commentaryItem != null && feedItem.commentaryItem.commentaries != null) {
                    for (CommentaryResult$Item$Commentary commentary : feedItem.commentaryItem.commentaries) {
                        if ("share".equals(commentary.type) && commentary.sections != null) {
                            for (FeedSectionLink link : commentary.sections) {
                                if ("magazine".equals(link.type)) {
                                    FeedSectionLink magazineLink = link.copy();
                                    magazineLink.username = commentary.displayName;
                                    links.add(magazineLink);
                                    // Once the list holds three or more links, the remaining
                                    // sections of this commentary are skipped.
                                    if (links.size() >= 3) {
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            }
            if (links.size() > 0) {
                ViewGroup container = (ViewGroup) findViewById(2131100346);
                View headerView = View.inflate(getContext(), itemLayoutId, null);
                ViewGroup headerContainer = (ViewGroup) headerView.findViewById(2131100339);
                // Tag 1 lets refreshCommentary remove this header on the next refresh.
                headerView.setTag(Integer.valueOf(1));
                // With this argument order, CommentaryList$11 adds the thumbnails to the header's
                // inner strip and adds the header to the commentary container.
                FlipboardManager.instance.runOnMainThread(new CommentaryList$11(this, links, headerContainer, headerView, container));
            }
        }
    }

    /**
     * Draws one avatar row from all section links of type "textLink", taken from the referenced
     * item when there is one. The row's count equals the number of those links.
     */
    final void addTextLinks() {
        FeedItem item1 = item.referencedItem != null ? item.referencedItem : item;
        if (item1.sectionLinks != null) {
            List<CommentaryList$NonComment> nonComments = null;
            for (FeedSectionLink sectionLink : item1.sectionLinks) {
                if (sectionLink.type != null && sectionLink.type.equals("textLink")) {
                    if (nonComments == null) {
                        nonComments = new ArrayList<CommentaryList$NonComment>();
                    }
                    nonComments.add(new CommentaryList$NonComment(sectionLink));
                }
            }

            if (nonComments != null) {
                addAvatarRow(getStringRes(2131493616), nonComments, nonComments.size());
            }

        }
    }

    /**
     * Builds a titled header whose strip holds one avatar per entry, plus a summary naming up to
     * two authors. count can exceed the number of entries when it includes people who have no
     * entry.
     */
    private void addAvatarRow(String text, List<CommentaryList$NonComment> comments, int count) {
        String title;
        // A count of zero or less draws nothing.
        if (count <= 0) {
            return;
        } else {
            title = (text != null ? JavaUtil.capitalize(text) : "");
        }
        ViewGroup container = (ViewGroup) findViewById(2131100346);
        View header = View.inflate(getContext(), itemLayoutId, null);
        ViewGroup authors = (ViewGroup) header.findViewById(2131100339);
        Resources res = getResources();
        // All avatars share this one square layout params object, which carries the right margin.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(res.getDimensionPixelSize(2131296284),
                res.getDimensionPixelSize(2131296284));
        int spacing = res.getDimensionPixelSize(2131296505);
        lp.setMargins(0, 0, spacing, 0);
        String authorName = null;
        String authorName2 = null;
        int i = 0;
        for (CommentaryList$NonComment comment : comments) {
            String displayName = comment.authorName != null ? comment.authorName : null;
            String imageUrl = (comment.avatarUrl != null) ? comment.avatarUrl : null;
            FLImageView profileImage = (FLImageView) View.inflate(getContext(), 2130903074, null);
            profileImage.setLayoutParams(lp);
            authors.addView(profileImage);
            if (imageUrl != null) {
                profileImage.setImage(imageUrl);
            } else {
                profileImage.setBitmap(2130837647);
            }

            profileImage.setTag(comment);
            profileImage.setOnClickListener(this);
            // i counts the entries that have a name, and the first two names feed the summary.
            if (displayName != null) {
                if (i == 0) {
                    authorName = displayName;
                } else if (i == 1) {
                    authorName2 = displayName;
                }
                i++;
            }
        }
        // When no entry has a name, the header is never added, so the avatars built above are not
        // shown.
        if (i > 0) {
            header.setTag(Integer.valueOf(1));
            FLTextIntf tv = (FLTextIntf) header.findViewById(2131100338);
            tv.setText(title);

            container.addView(header);

            View upModifier = header.findViewById(2131100340);
            upModifier.setVisibility(View.GONE);
            View lowerModifier = header.findViewById(2131100339);
            lowerModifier.setVisibility(View.VISIBLE);

            String authorString = null;
            // Count 1 with one name uses the single-name text, and count 2 with two names uses the
            // two-name text. Any other count of 2 or more names the first author plus count - 1
            // others, using the singular text when that number is 1. For example, count 5 gives
            // the plural text with 4, and count 2 with one name gives the singular text with 1.
            if (count == 1 && i == 1) {
                authorString = Format.format(getStringRes(2131493411), authorName);
            } else if (count == 2 && i == 2) {
                authorString = Format.format(getStringRes(2131493659), authorName, authorName2);
            } else if (count >= 2) {
                int peopleCount = count - 1;
                if (peopleCount == 1) {
                    authorString = Format.format(getStringRes(2131493368), authorName, Integer.valueOf(peopleCount));
                } else {
                    authorString = Format.format(getStringRes(2131493367), authorName, Integer.valueOf(peopleCount));
                }
            }
            FLTextIntf tv2 = (FLTextIntf) header.findViewById(2131100341);

            tv2.setText(authorString);
        }
    }

    /**
     * Taps on avatars open an author popover and taps on magazine thumbnails open the magazine's
     * section. Both are ignored while swiping or when the widget hint should be shown.
     */
    @Override
    public void onClick(View view) {
        if (FlipboardManager.instance.isSwiping() || FlipboardManager.shouldShowWidgetHint()) {
            return;
        }

        // An avatar's tag holds a Comment or a NonComment, both of which are AuthorDetails.
        if ((view instanceof FLImageView) && (view.getTag() instanceof CommentaryList$AuthorDetails)) {
            CommentaryList$AuthorDetails details = (CommentaryList$AuthorDetails) view.getTag();
            // The author's service config supplies the popover's service icon, decides whether the
            // handle is shown, and provides the handle format.
            ConfigService service = FlipboardManager.instance.getConfigService(details.serviceId);

            FLPopoverWindow popover = new FLPopoverWindow(view);
            Resources res = getResources();
            int backgroundColor = res.getColor(2131230792);
            int borderColor = res.getColor(2131230724);

            popover.backgroundColor = backgroundColor;
            popover.borderColor = borderColor;

            int width = res.getDimensionPixelSize(2131296393);
            int height = res.getDimensionPixelSize(2131296394);
            popover.width = width;
            popover.height = height;

            // The popover frame takes the width and height set just above.
            ViewGroup.LayoutParams lp = popover.frame.view.getLayoutParams();

            lp.width = popover.width;
            lp.height = popover.height;

            View detailView = popover.contentView;
            FLImageView authorAvatar = (FLImageView) detailView.findViewById(2131100358);

            if (details.avatarUrl != null) {
                authorAvatar.setImage(details.avatarUrl);
            } else {
                authorAvatar.setBitmap(2130837647);
            }

            // The service's tagline is used as the image of the service icon.
            if (service.tagline != null) {
                FLImageView serviceIcon = (FLImageView) detailView.findViewById(2131100360);
                serviceIcon.setImage(service.tagline);
            }
            if (details.authorName != null) {
                FLTextIntf title = (FLTextIntf) detailView.findViewById(2131100359);
                title.setText(details.authorName);

            }

            boolean mayGoToAuthorSection = false;
            View feedSection = detailView.findViewById(2131100357);
            // The section link is offered only when the author link points at a section other than
            // the current one.
            if (details.authorLink != null && details.authorLink.pointsToOtherSection(section.getSectionId())) {
                detailView.findViewById(2131100362).setVisibility(VISIBLE);
                feedSection.setOnClickListener(new CommentaryList$12(this, feedSection, popover, details));
                mayGoToAuthorSection = true;
            }

            // The handle is shown only when the service is visible. A leading @ is stripped, and
            // the handle is placed into the service's loginUrl with %@ turned into %s, or into @%s
            // when there is no loginUrl. With no loginUrl, "@example" becomes "example" and then
            // "@example".
            if (details.handle != null && service.visible) {
                String handle = details.handle;
                if (handle.startsWith("@")) {
                    handle = handle.substring(1);
                }
                String format = (service.loginUrl != null) ? service.loginUrl.replace("%@", "%s") : "@%s";
                String handleName = Format.format(format, handle);
                FLTextIntf handleTitle = (FLTextIntf) detailView.findViewById(2131100361);
                handleTitle.setText(handleName);
            }

            // With a subtitle, the bio is filled in and one container is hidden. Without one, the
            // other container is hidden.
            if (details.subtitle != null) {
                FLTextIntf bioDescription = (FLTextIntf) detailView.findViewById(2131100364);
                bioDescription.setText(details.subtitle);
                View websiteContainer = detailView.findViewById(2131100365);
                websiteContainer.setVisibility(GONE);
            } else {
                View websiteContainer = detailView.findViewById(2131100363);
                websiteContainer.setVisibility(GONE);
            }

            FLActionBar bottomBar = null;
            // The bottom bar and its link-options item appear only when the author link has a
            // username.
            if (details.authorLink != null && details.authorLink.username != null) {
                bottomBar = (FLActionBar) detailView.findViewById(2131099803);
                bottomBar.createHomeButton(false, false);
                bottomBar.setSectionBarDefault(false, false);
                bottomBar.setOverflowButtonStyle(FLActionBar$FLActionBarButtonStyle.SMALL_GRAY);

                bottomBar.attach(activity, null);

                FLActionBarMenu menuProvider = new FLActionBarMenu(getContext());
                FLActionBarMenuItem moreMenuItem = menuProvider.addItemWithTitleRes(0, 5, 0, 2131493681).setIconResource(2130838095);
                moreMenuItem.clickListener = new CommentaryList$13(this, details, popover);

                moreMenuItem.enabled = true;
                moreMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

                bottomBar.setMenu(menuProvider);
            }

            FlipboardManager.checkUiThread("FLPopoverWindow:show");
            FlipboardManager.instance.isInitialized = true;
            popover.showAtLocation(popover.anchorView, Gravity.NO_GRAVITY, 0, 0);
            popover.setFocusable(true);

            // register to receive HW back button press
            Context pc = popover.anchorView.getContext();
            if (pc instanceof FlipboardActivity) {
                ((FlipboardActivity) pc).registerOnBackPressedListener(popover);
            }

            // The hint points at the section area only when that area was made clickable above.
            if (mayGoToAuthorSection) {
                HintManager.instance.showHintForTag(feedSection, "nanoPopoverViewSection");
            }

            if (bottomBar != null) {
                bottomBar.updateHints();
            }
        } else if ((view instanceof MagazineThumbView) && view.getTag() != null) {
            // A thumbnail's tag is its copied magazine link, and a link without a sectionId does
            // nothing when tapped.
            FeedSectionLink magazine = (FeedSectionLink) view.getTag();
            if (magazine.sectionId != null) {
                // The user's own section with that id is used when it exists. Otherwise a new
                // Section is built from the link.
                Section section = FlipboardManager.instance.currentUser.findSectionById(magazine.sectionId);
                if (section == null) {
                    section = new Section(magazine);
                }
                Bundle clickExtras = new Bundle();
                clickExtras.putString("source", "authorPopover");
                clickExtras.putString("originSectionIdentifier", this.section.tocSection.remoteId);
                SocialHelper.openSection(section, getContext(), clickExtras);
            }
        }
    }
}
