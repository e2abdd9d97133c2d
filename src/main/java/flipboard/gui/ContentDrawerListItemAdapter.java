/*
 * Feeds a list of drawer rows to an Android list view: headers, categories, sections shown as
 * image bricks, discover, notification, spacer, search-result headers and search results, with a
 * default row for anything else. getItemViewType sorts each item into one of ten view types, and
 * getView rebuilds or reuses a row for that type by using a holder object stored as the view's
 * tag. All rows read from the shared items list. Every method that changes the list first checks
 * that it runs on the main thread, then calls notifyDataSetChanged. setEditable and the optional
 * section item change how rows look when they are next drawn.
 */
package flipboard.gui;

import flipboard.service.FlipboardManager$RootScreenStyle;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import flipboard.activities.FlipboardActivity;
import flipboard.activities.SwitchContentGuideActivity;
import flipboard.activities.UpdateAccountActivity;
import flipboard.app.R;
import flipboard.objs.ConfigBrick;
import flipboard.objs.ConfigSection;
import flipboard.objs.ConfigService;
import flipboard.objs.ContentDrawerListItem;
import flipboard.objs.ContentDrawerListItemBase;
import flipboard.objs.ContentDrawerListItemHeader;
import flipboard.objs.DualBrick;
import flipboard.objs.FeedItem;
import flipboard.objs.SearchResult;
import flipboard.objs.SearchResultHeader;
import flipboard.objs.SearchResultHeader$HeaderType;
import flipboard.objs.SectionListItem;
import flipboard.objs.TripleBrick;
import flipboard.service.Account;
import flipboard.service.FLSearchManager;
import flipboard.service.FLSearchManager$ResultType;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.service.User;
import flipboard.util.AndroidUtil;
import flipboard.util.Format;
import flipboard.util.JavaUtil;
import flipboard.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Adapter for the items of the content drawer list.
 */
public class ContentDrawerListItemAdapter<T> extends BaseAdapter implements EditableAdapter {


	/**
	 * Extra item appended by addSectionItem and removed by removeSectionItem; isEnabled matches it
	 * by identity and reports it as not clickable.
	 */
	protected ContentDrawerListItem sectionItem;
	
    protected FlipboardActivity activity;
    protected LayoutInflater inflater;

    /**
     * Backing list for getCount, getItem and getView; it is created once in the constructor and
     * afterwards only changed in place.
     */
    protected List<ContentDrawerListItem> items;
    /**
     * Edit mode flag set through setEditable; in default rows it shows the menu button and arrow
     * and keeps the divider hidden.
     */
    private boolean editable;
    /**
     * Package passed to getResources().getIdentifier so that a row label can first be resolved as
     * a drawable resource name.
     */
    protected final String packageName;

    public static Log log = Log.getLogger("contentdrawer");

    public ContentDrawerListItemAdapter(FlipboardActivity activity) {
        items = null;
        this.activity = activity;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // This list object is never replaced: setItems and clearItems empty and refill it, so a
        // reference returned by getItems stays current.
        items = new ArrayList<ContentDrawerListItem>();
        packageName = activity.getPackageName();
    }

    public int getCount() {
        return items.size();
    }

    public boolean hasStableIds() {
        return false;
    }

    public final ContentDrawerListItem getItemAt(int position) {
        return items.get(position);
    }

    /**
     * Returns the live list rather than a copy, so a caller that changes it skips the main-thread
     * check and must call notifyDataSetChanged itself.
     */
    public final List<ContentDrawerListItem> getItems() {return this.items;}

    /**
     * Holds the views of default, category and discover rows; each branch of getView fills only
     * the fields its layout provides, and the rest stay null.
     */
    static class ViewHolderDefault {
        ViewGroup container;
        FLImageView image;
        FLTextIntf title;
        FLTextIntf subtitle;
        FLTextIntf detail;
        FLImageView icon;
        View spacer;
        View divider;
        ImageButton menuButton;
        ImageView arrow;
        FLTextIntf badge;
        ViewGroup leftPanel;
        ViewGroup rightPanel;
    }

    /**
     * Holds the views of a search-result row; title, detail, subtitle, image, account icon, logo
     * icon and licensed label are updated on every bind.
     */
    static class ViewHolderSearchResult {
        FLImageView image;
        FLTextIntf title;
        FLTextIntf subtitle;
        FLTextIntf detail;
        FLImageView icon;
        FLImageView accountIcon;
        FLTextIntf label;
        View divider;
        FLImageView arrow;
        ViewGroup leftPanel;
        ViewGroup rightPanel;
    }

    /**
     * Header rows show only an uppercased title.
     */
    static class ViewHolderHeader {
		FLTextIntf title;
	}

	/**
	 * Notification row: author picture, message text, relative time and an optional image from the
	 * first attachment.
	 */
	static class ViewHolderNotification {
		public FLImageView picture;
		public FLTextIntf name;
		public FLTextIntf time;
		public FLImageView itemImage;
	}

	/**
	 * Holds the views of a top-level search header, which shows an uppercased title and the
	 * service's icon when one is configured.
	 */
	static class ViewHolderSearchResultHeader {
		public ViewGroup container;
		public FLTextIntf title;
		public FLImageView icon;
        public View divider;
    }

    /**
     * Sub-headers below a top search header show only the title with its prefix removed.
     */
    static class ViewHolderSearchResultSubHeader {
        public FLTextIntf title;
    }

    /**
     * VH for bricks, holds the two or three brick image views and their respective text views
     */
    static class ViewHolderBricks {
        FLImageView image1;
        FLStaticTextView subtitle1;
        View badge1;
        FLImageView image2;
        FLStaticTextView title2;
        FLStaticTextView subtitle2;
        View badge2;
        FLImageView image3;
        FLStaticTextView title3;
        FLStaticTextView subtitle3;
        View badge3;

        /**
         * Fields ending in 1 belong to the single_item brick, and those ending in 2 and 3 belong
         * to the triple_item and triple_item2 bricks in the same layout.
         */
        FLStaticTextView title1;
        LinearLayout bricksContainer;
        RelativeLayout brick2Layout, brick3Layout;
        FLLabelTextView sectionLabel;
        View labelContainer;
    }

    @Override
    public boolean isEnabled(int position) {
        // An out-of-range position or an empty list gives a disabled row instead of an exception.
        if (position >= items.size() || items.isEmpty()) {
            return false;
        }

        ContentDrawerListItem item = items.get(position);
        // Compared by reference, so only the exact object added by addSectionItem is disabled, not
        // another item that is equal to it.
        if (item == sectionItem) {
        	return false;
        } else if (item.getItemType() == 1) { // header
            return false;
        } else if (item.getItemType() == 14) { // search result header
            return false;
        }
        return true;
    }

    @Override
    public int getViewTypeCount() {
        // getItemViewType returns values 0 through 9, so the count has to stay one above the
        // highest value returned.
        return 10; // always update this if you add any new types!
    }

    @Override
    public int getItemViewType(int position) {
        // Out-of-range positions map to the default type 0, matching how getView treats them.
        if (position >= items.size() || items.isEmpty()) {
            return 0;
        }
        ContentDrawerListItem item = items.get(position);
        // item types: 1 header, 2 category, 4 section, 7 search result, 10 discover,
        // 11 notification, 12 spacer, 14 search result header
        switch (item.getItemType()) {
            case 2:
                return 1;
            case 1:
                return 2;
            case 4:
                // A section without a brick falls through to type 0 and is drawn as a default row.
                if (((ConfigSection) item).brick != null)
                    return 3;
                break;
            case 10:
                return 4;
            case 11:
                return 5;
            case 12:
                return 6;
            case 7:
                return 7;
            case 14:
                // Top-level and nested search headers inflate different layouts, so they need
                // separate view types; otherwise a recycled view of the wrong layout would be
                // handed back.
                SearchResultHeader headerResult = (SearchResultHeader) item;
                if (headerResult.headerType == SearchResultHeader$HeaderType.Top)
                    return 8;
                else
                    return 9;
        }
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (position >= items.size() || items.isEmpty()) {
            // For an out-of-range position the incoming view, which may be null, is returned
            // untouched.
            return convertView;
        }

        ContentDrawerListItem item = items.get(position);
        if (item.getItemType() == 11) { // notification
        	FeedItem fi = (FeedItem)item;
        	ViewHolderNotification vh = null;
        	// A view without a tag is treated as not reusable and is inflated fresh.
        	if (convertView != null && convertView.getTag() != null) {
        		vh = (ViewHolderNotification)convertView.getTag();
        		// Clearing both images on reuse stops the previous notification's pictures from
        		// showing while new ones load, or when this item has no author image.
        		vh.picture.reset();
        		vh.itemImage.reset();
        	} else {
        		convertView = View.inflate(activity, R.layout.content_drawer_item_notification, null);
        		vh = new ViewHolderNotification();
        		vh.picture = (FLImageView)convertView.findViewById(R.id.content_drawer_notification_picture);
        		vh.name = (FLTextIntf)convertView.findViewById(R.id.content_drawer_notification_name);
        		vh.time = (FLTextIntf)convertView.findViewById(R.id.content_drawer_notification_time);
        		vh.itemImage = (FLImageView)convertView.findViewById(R.id.content_drawer_notification_item);
        		convertView.setTag(vh);
        	}
        	if (fi.authorImage != null) {
        		vh.picture.setImage(fi.authorImage);
        	}
            String message = fi.text;
            vh.name.setText(message);
            // dateCreated is in seconds; multiplying by DateUtils.SECOND_IN_MILLIS (1000) gives
            // milliseconds, so 1,700 seconds becomes 1,700,000 ms before relative formatting.
            message = JavaUtil.formatRelativeTime(activity, fi.dateCreated * DateUtils.SECOND_IN_MILLIS).toString();
            vh.time.setText(message);
            String imageUrl = null;
            // Only the first attachment supplies an image URL; when there are no attachments,
            // imageUrl stays null and the image is hidden below.
            if (fi.attachments != null && fi.attachments.size() > 0) {
            	vh.itemImage.setVisibility(View.VISIBLE);
            	imageUrl = fi.attachments.get(0).getImageUrl();
            }
            if (imageUrl != null) {
            	vh.itemImage.setVisibility(View.VISIBLE);
            	vh.itemImage.setImage(imageUrl);
            } else {
            	vh.itemImage.setVisibility(View.GONE);
            }
        } else if (item.getItemType() == 12) { // spacer
        	// A recycled spacer view has no data to bind, so it is returned as is.
        	if (convertView == null) {
        		convertView = View.inflate(activity, R.layout.content_drawer_item_spacer, null);
            }
        } else if (item.getItemType() == 1) { // header
        	ViewHolderHeader vhHeader = null;
        	// Any non-null convertView here came from this branch and carries a ViewHolderHeader
        	// tag.
        	if (convertView != null) {
                vhHeader = (ViewHolderHeader) convertView.getTag();
            } else {
                convertView = inflater.inflate(R.layout.content_drawer_item_section, null);
                vhHeader = new ViewHolderHeader();
                vhHeader.title = (FLTextIntf)convertView.findViewById(R.id.section_text);
                convertView.setTag(vhHeader);
            }
        	ContentDrawerListItemHeader header = (ContentDrawerListItemHeader)item;
            String summary = header.summary;
            // Reset to visible first because a recycled header may have had its title hidden for a
            // user with no matching account.
            vhHeader.title.setVisibility(View.VISIBLE);
            // A header whose summary matches the full-settings string shows the account's name
            // instead of its own title.
            if (summary != null && summary.equalsIgnoreCase(activity.getResources().getString(R.string.settings_my_accounts_full_settings))) {
                User user = FlipboardManager.instance.currentUser;
                if (user.hasAccountForService("flipboard")) {
                    Account account = user.getAccountByService("flipboard");
                    String name = account.service.displayName;
                    // Falls back to the account's username when the display name is missing or
                    // empty.
                    if (name == null || name.length() == 0) {
                        name = account.service.username;
                    }
                    vhHeader.title.setText(name.toUpperCase());
                } else {
                    // Without an account for that service the title is hidden, leaving an empty
                    // header row.
                    vhHeader.title.setVisibility(View.GONE);
                }
            } else {
                vhHeader.title.setText(header.title.toUpperCase());
            }
        } else if (item.getItemType() == 2) { // category
        	ViewHolderDefault vh = null;
        	if (convertView != null) {
                vh = (ViewHolderDefault)convertView.getTag();
                // Clears the old logo so a recycled category row does not flash the previous
                // image.
                vh.image.reset();
            } else {
                convertView = inflater.inflate(R.layout.content_drawer_category_item, null);
                vh = new ViewHolderDefault();
                convertView.setTag(vh);
                vh.image = (FLImageView)convertView.findViewById(R.id.list_image);
                vh.container = (ViewGroup)convertView.findViewById(R.id.container);
                vh.title = (FLTextIntf) convertView.findViewById(R.id.title);
                vh.detail = (FLTextIntf)convertView.findViewById(R.id.detail);
                vh.leftPanel = (ViewGroup)convertView.findViewById(R.id.left_panel);
                vh.rightPanel = (ViewGroup)convertView.findViewById(R.id.badge_panel);
            }

            FLImageView logo = vh.image;
            // The logo is made square, using the same dimension for width and height.
            logo.setAlign(FLImageView$Align.FILL);
            AndroidUtil.setVisibilityIfChanged(logo, View.VISIBLE);
            logo.setImage(item.getLabel());
            ViewGroup.LayoutParams plp = logo.getLayoutParams();
            plp.width = activity.getResources().getDimensionPixelSize(R.dimen.content_drawer_category_logo_size);
            plp.height = activity.getResources().getDimensionPixelSize(R.dimen.content_drawer_category_logo_size);
            vh.title.setText(item.getDisplayTitle());
            vh.detail.setText(item.getSubtitle());
            ((View)vh.container.getParent()).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
            vh.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks during a swipe are ignored; otherwise the account update screen opens
                    // with request code 7747 for the activity's result handling.
                    if (!FlipboardManager.instance.isSwiping())
                        activity.startActivityForResult(new Intent(activity, UpdateAccountActivity.class), 7747);
                }
            });
        } else if (item.getItemType() == 4 && ((ConfigSection)item).brick != null) { // section shown as bricks
            ViewHolderBricks vh = null;
            if (convertView != null) { // REUSE
                vh = (ViewHolderBricks) convertView.getTag();
            } else { // CREATE NEW
                // All three bricks share one layout, and each is found inside its own container
                // (single_item, triple_item, triple_item2) because they reuse the same child ids.
                convertView = inflater.inflate(R.layout.content_drawer_single_item, null);
                vh = new ViewHolderBricks();
                convertView.setTag(vh);
                vh.image1 = (FLImageView)convertView.findViewById(R.id.single_item).findViewById(R.id.item_image);
                vh.image2 = (FLImageView)convertView.findViewById(R.id.triple_item).findViewById(R.id.item_image);
                vh.image3 = (FLImageView)convertView.findViewById(R.id.triple_item2).findViewById(R.id.item_image);
                vh.title1 = (FLStaticTextView)convertView.findViewById(R.id.single_item).findViewById(R.id.item_title);
                vh.title2 = (FLStaticTextView)convertView.findViewById(R.id.triple_item).findViewById(R.id.item_title);
                vh.title3 = (FLStaticTextView)convertView.findViewById(R.id.triple_item2).findViewById(R.id.item_title);
                vh.subtitle1 = (FLStaticTextView)convertView.findViewById(R.id.single_item).findViewById(R.id.item_subtitle);
                vh.subtitle2 = (FLStaticTextView)convertView.findViewById(R.id.triple_item).findViewById(R.id.item_subtitle);
                vh.subtitle3 = (FLStaticTextView)convertView.findViewById(R.id.triple_item2).findViewById(R.id.item_subtitle);
                vh.bricksContainer = (LinearLayout)convertView.findViewById(R.id.bricks_container);
                vh.brick2Layout = (RelativeLayout)convertView.findViewById(R.id.triple_item);
                vh.brick3Layout = (RelativeLayout)convertView.findViewById(R.id.triple_item2);
                vh.image1.setAlign(FLImageView$Align.FILL);
                vh.image2.setAlign(FLImageView$Align.FILL);
                vh.image3.setAlign(FLImageView$Align.FILL);
                vh.labelContainer = convertView.findViewById(R.id.content_drawer_section_label_container);
                vh.sectionLabel = (FLLabelTextView)convertView.findViewById(R.id.content_drawer_section_label);
                vh.badge1 = convertView.findViewById(R.id.single_item).findViewById(R.id.brick_promotion_badge);
                vh.badge2 = convertView.findViewById(R.id.triple_item).findViewById(R.id.brick_promotion_badge);
                vh.badge3 = convertView.findViewById(R.id.triple_item2).findViewById(R.id.brick_promotion_badge);
            }


			ConfigSection section = (ConfigSection) item;

            // iconUrl is used here as label text; an empty or missing value hides both the label
            // and its container so a recycled row does not keep an old label.
            if (section.iconUrl != null && section.iconUrl.length() > 0) {
                vh.sectionLabel.setText(section.iconUrl.toUpperCase());
                vh.sectionLabel.setVisibility(View.VISIBLE);
                vh.labelContainer.setVisibility(View.VISIBLE);
            } else {
                vh.labelContainer.setVisibility(View.GONE);
                vh.sectionLabel.setVisibility(View.GONE);
            }

            // Reset before setting the new brick image so the previous section's image is not
            // shown during reuse.
            vh.image1.reset();

            vh.image1.setImage(section.brick.name);
            // The conditional expression groups as (not featured) or no author or no display name,
            // so the content-source line appears only for a featured brick whose section author
            // has a display name.
            vh.subtitle1.setText(section.brick != null && !section.brick.featured || section.author == null || section.author.displayName == null ?
                    "" :
                    Format.format(activity.getResources().getString(R.string.brick_content_source), section.author.displayName));

            // Shows the section title only when the brick is hidden, and empty text otherwise.
            vh.title1.setText(section.brick != null && !section.brick.hidden ? "" : section.title);
            // Promotion badge appears when the brick is featured or hidden.
            AndroidUtil.setVisibilityIfChanged(vh.badge1,
                    section.brick.featured || section.brick.hidden ? View.VISIBLE : View.GONE);


            // size the brick image from the parent's width and the brick's proportions

            if (parent.getWidth() > 0 && section.brick.width > 0) {
                RelativeLayout.LayoutParams mRP = (RelativeLayout.LayoutParams)vh.image1.getLayoutParams();
                {
                    // width scale factor = column width / brick display desired width
                    float vhWidth = parent.getWidth() - vh.bricksContainer.getPaddingLeft() - vh.bricksContainer.getPaddingRight();
                    float bWidth = section.brick.width;
                    float bHeight = section.brick.height; // may want to guard against 0
                    // The brick keeps its aspect ratio at the full inner width: with a parent 720
                    // wide and padding of 20 on each side, 680 / 340 gives scale 2, so a 340x170
                    // brick becomes 680x340.
                    float mScale = vhWidth / bWidth;

                    // A freshly inflated image may have no params yet, so new ones are created;
                    // otherwise the existing ones are resized in place.
                    if (mRP == null) {
                        mRP = new RelativeLayout.LayoutParams(Math.round(bWidth * mScale), Math.round(bHeight * mScale));
                    } else {
                        mRP.width = Math.round(bWidth * mScale);
                        mRP.height = Math.round(bHeight * mScale);
                    }
                    vh.image1.setLayoutParams(mRP);

                    // The first brick's views are tagged with the row item, while the second and
                    // third are tagged with their own bricks' sections.
                    vh.image1.setTag(item);
                    vh.title1.setTag(item);
                    vh.subtitle1.setTag(item);
                }
            }

            // dual brick: show the second brick beside the first
            if (section.brick.isFeatured()) {
                // A featured brick is treated as a DualBrick, with the second brick taken from
                // nextBrick.
                DualBrick dualBrick = (DualBrick)section.brick;
                if (dualBrick.nextBrick != null) {
                    // use existing brick bounds, keeps them in sync
                    int width = vh.image1.getLayoutParams().width;
                    // Both halves take half of the first brick's size, so a 680x340 image becomes
                    // two 340x170 images side by side.
                    int height = vh.image1.getLayoutParams().height;
                    // Zero sizes, for example when the parent had not been measured, leave the
                    // params unchanged.
                    if (width > 0 && height > 0) {
                        vh.image1.getLayoutParams().width = width / 2;
                        vh.image1.getLayoutParams().height = height / 2;
                        vh.image2.getLayoutParams().width = width / 2;
                        vh.image2.getLayoutParams().height = height / 2;
                    }

                    vh.image2.reset();
                    vh.image2.setImage(dualBrick.nextBrick.name);

                    // The third slot is GONE, so only two bricks take up space.
                    AndroidUtil.setVisibilityIfChanged(vh.brick2Layout, View.VISIBLE);
                    AndroidUtil.setVisibilityIfChanged(vh.brick3Layout, View.GONE);

                    vh.subtitle2.setText(formatBrickTitle(dualBrick.nextBrick));
                    vh.title2.setText(getBrickSubtitle(dualBrick.nextBrick));

                    // Each extra brick has its own badge rule: featured or hidden shows it.
                    AndroidUtil.setVisibilityIfChanged(vh.badge2, (dualBrick.nextBrick.featured || dualBrick.nextBrick.hidden ? View.VISIBLE : View.GONE));

                    // Tagging the second brick's views with its own section lets code that reads
                    // view tags tell the two bricks apart.
                    vh.image2.setTag(dualBrick.nextBrick.configSection);
                    vh.title2.setTag(dualBrick.nextBrick.configSection);
                    vh.subtitle2.setTag(dualBrick.nextBrick.configSection);
                } else {
                    AndroidUtil.setVisibilityIfChanged(vh.brick2Layout, View.GONE);
                    AndroidUtil.setVisibilityIfChanged(vh.brick3Layout, View.GONE);
                }
            } else if (section.brick.isPromoted()) {
                // Clears any row-level click listener left on a recycled view.
                convertView.setOnClickListener(null);

                // Promoted bricks are split into three: 680x340 becomes 226x113 (integer division)
                // minus the promo height adjustment, and the other two images copy that size.
                int width = vh.image1.getLayoutParams().width;
                int height = vh.image1.getLayoutParams().height;
                if (width > 0 && height > 0) {
                    vh.image1.getLayoutParams().width = width / 3;
                    vh.image1.getLayoutParams().height = height / 3 - activity.getResources().getDimensionPixelSize(R.dimen.content_drawer_promo_image_height_adjust);
                    vh.image3.getLayoutParams().width = vh.image2.getLayoutParams().width = vh.image1.getLayoutParams().width;
                    vh.image3.getLayoutParams().height = vh.image2.getLayoutParams().height = vh.image1.getLayoutParams().height;
                }

                // A promoted brick is treated as a TripleBrick, with second and third as the extra
                // slots.
                TripleBrick tripleBrick = (TripleBrick)section.brick;

                // With both extra bricks, all three slots are shown and filled.
                if (tripleBrick.second != null && tripleBrick.third != null) {
                    vh.image2.reset();
                    vh.image2.setImage(tripleBrick.second.name);
                    vh.image3.reset();
                    vh.image3.setImage(tripleBrick.third.name);
                    AndroidUtil.setVisibilityIfChanged(vh.image2, View.VISIBLE);
                    AndroidUtil.setVisibilityIfChanged(vh.image3, View.VISIBLE);
                    AndroidUtil.setVisibilityIfChanged(vh.brick2Layout, View.VISIBLE);
                    AndroidUtil.setVisibilityIfChanged(vh.brick3Layout, View.VISIBLE);

                    vh.subtitle2.setText(formatBrickTitle(tripleBrick.second));
                    vh.title2.setText(getBrickSubtitle(tripleBrick.second));
                    vh.subtitle3.setText(formatBrickTitle(tripleBrick.third));
                    vh.title3.setText(getBrickSubtitle(tripleBrick.third));

                    AndroidUtil.setVisibilityIfChanged(vh.badge2, (tripleBrick.second.featured || tripleBrick.second.hidden ? View.VISIBLE : View.GONE));
                    AndroidUtil.setVisibilityIfChanged(vh.badge3, (tripleBrick.third.featured || tripleBrick.third.hidden ? View.VISIBLE : View.GONE));

                    vh.image2.setTag(tripleBrick.second.configSection);
                    vh.title2.setTag(tripleBrick.second.configSection);
                    vh.subtitle2.setTag(tripleBrick.second.configSection);
                    vh.image3.setTag(tripleBrick.third.configSection);
                    vh.title3.setTag(tripleBrick.third.configSection);
                    vh.subtitle3.setTag(tripleBrick.third.configSection);
                } else if (tripleBrick.second != null) {
                    // With only the second brick, the third slot is INVISIBLE rather than GONE, so
                    // it still takes its space and the first two bricks keep their one-third
                    // width.
                    vh.image2.reset();
                    vh.image2.setImage(tripleBrick.second.name);
                    AndroidUtil.setVisibilityIfChanged(vh.image2, View.VISIBLE);
                    AndroidUtil.setVisibilityIfChanged(vh.image3, View.INVISIBLE);
                    AndroidUtil.setVisibilityIfChanged(vh.brick2Layout, View.VISIBLE);
                    AndroidUtil.setVisibilityIfChanged(vh.brick3Layout, View.INVISIBLE);

                    vh.subtitle2.setText(formatBrickTitle(tripleBrick.second));
                    vh.title2.setText(getBrickSubtitle(tripleBrick.second));

                    AndroidUtil.setVisibilityIfChanged(vh.badge2, (tripleBrick.second.featured || tripleBrick.second.hidden ? View.VISIBLE : View.GONE));

                    vh.image2.setTag(tripleBrick.second.configSection);
                    vh.title2.setTag(tripleBrick.second.configSection);
                    vh.subtitle2.setTag(tripleBrick.second.configSection);
                } else {
                    // neither a second nor a third brick
                    vh.image2.reset();
                    // With no extra bricks, both slots are blanked but kept INVISIBLE, so the
                    // first brick stays at one third of the width.
                    vh.image3.reset();
                    AndroidUtil.setVisibilityIfChanged(vh.image2, View.INVISIBLE);
                    AndroidUtil.setVisibilityIfChanged(vh.image3, View.INVISIBLE);
                    AndroidUtil.setVisibilityIfChanged(vh.brick2Layout, View.INVISIBLE);
                    AndroidUtil.setVisibilityIfChanged(vh.brick3Layout, View.INVISIBLE);
                }
            } else { // this is a normal "single brick" item
                // A plain single brick hides both extra slots, which a recycled row may have
                // shown.
                AndroidUtil.setVisibilityIfChanged(vh.brick2Layout, View.GONE);
                AndroidUtil.setVisibilityIfChanged(vh.brick3Layout, View.GONE);
            }
        } else if (item.getItemType() == 10) { // discover
        	ViewHolderDefault vh;
        	// A recycled discover view is reused only if its panel has already been laid out with
        	// a nonzero width; otherwise a new one is inflated.
        	if (convertView != null && ((ViewHolderDefault) convertView.getTag()).rightPanel.getWidth() > 0) {
        		vh = (ViewHolderDefault)convertView.getTag();
        	} else {
	            // Inflating against the parent without attaching gives the row layout params from
	            // the list.
	            convertView = inflater.inflate(R.layout.content_drawer_item_discover, parent, false);
	            vh = new ViewHolderDefault();
	            convertView.setTag(vh);
	            vh.title = (FLTextIntf)convertView.findViewById(R.id.title);
	            vh.detail = (FLTextIntf)convertView.findViewById(R.id.detail);
                // The holder's rightPanel field holds the view with id discover_left_panel, and
                // the click handler and layout fix below act on that view.
                vh.rightPanel = (ViewGroup)convertView.findViewById(R.id.discover_left_panel);
	        }
	        vh.title.setText(item.getTitle());
	        vh.detail.setText(item.getSubtitle());

            // A new listener is set on every bind, replacing the one from the view's previous use.
            vh.rightPanel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The extra is true whenever the root screen style is anything other than
                    // Feed_First.
                    boolean onFeed = (FlipboardManager.instance.getRootScreenStyle() != FlipboardManager$RootScreenStyle.Feed_First);
                    activity.startActivityForResult(new Intent(activity, SwitchContentGuideActivity.class).putExtra("featured_switcher", onFeed), 12345);
                    activity.overridePendingTransition(R.anim.fade_in, R.anim.hold);
                }
            });

	        // Once the list has a width but the panel still measures 0, the panel gets
	        // match-parent width and wrap-content height and a new layout pass is requested.
	        if (parent.getWidth() > 0 && vh.rightPanel.getWidth() == 0) {
	        	AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	            vh.rightPanel.setLayoutParams(layoutParams);
	            vh.rightPanel.requestLayout();
	        }
	    } else if (item.getItemType() == 14) { // search result header
            SearchResultHeader header = (SearchResultHeader)item;
            if (header.headerType == SearchResultHeader$HeaderType.Top) {
                ViewHolderSearchResultHeader vh = null;
                if (convertView != null) {
                    vh = (ViewHolderSearchResultHeader)convertView.getTag();
                } else {
                    convertView = inflater.inflate(R.layout.content_drawer_search_result_item_header, null);
                    vh = new ViewHolderSearchResultHeader();
                    vh.container = (ViewGroup)convertView.findViewById(R.id.container);
                    vh.divider = convertView.findViewById(2131099905);
                    vh.icon = (FLImageView)convertView.findViewById(2131099914);
                    vh.title = (FLTextIntf)convertView.findViewById(R.id.section_text);
                    convertView.setTag(vh);
                }
                vh.title.setText(header.title.toUpperCase());

                // The icon comes from the configured service named by the header; without a
                // service or a label, the icon is hidden.
                ConfigService cs = FlipboardManager.instance.getConfigService(header.service);
                if (cs != null && cs.getLabel() != null) {
                    vh.icon.setImage(cs.getLabel());
                    vh.icon.setVisibility(View.VISIBLE);
                } else {
                    vh.icon.setVisibility(View.GONE);
                }
            } else {
                ViewHolderSearchResultSubHeader vh = null;
                if (convertView != null) {
                    vh = (ViewHolderSearchResultSubHeader)convertView.getTag();
                } else {
                    convertView = inflater.inflate(R.layout.content_drawer_item_search_result_subheader, null);
                    vh = new ViewHolderSearchResultSubHeader();
                    vh.title = (FLTextIntf)convertView.findViewById(R.id.section_text);
                    convertView.setTag(vh);
                }
                String theTitle = header.title;
                // The prefix is stripped and the rest trimmed: a title of "Results: Cats" with
                // prefix "Results:" shows as "CATS".
                if (header.title.startsWith(header.titlePrefix)) {
                    theTitle = theTitle.substring(header.titlePrefix.length()).trim();
                }
                vh.title.setText(theTitle.toUpperCase());
            }
        } else if (item.getItemType() == 7) { // search result
        	ViewHolderSearchResult vh = null;
        	if (convertView != null) {
                vh = (ViewHolderSearchResult) convertView.getTag();
                // Clears the previous result's image before rebinding.
                vh.image.reset();
            } else {
                convertView = inflater.inflate(R.layout.content_drawer_search_result_item, null);
                vh = new ViewHolderSearchResult();
                convertView.setTag(vh);
                vh.title = (FLTextIntf) convertView.findViewById(R.id.title);
                vh.subtitle = (FLTextIntf)convertView.findViewById(R.id.subtitle);
                vh.detail = (FLTextIntf)convertView.findViewById(R.id.detail);
                vh.accountIcon = (FLImageView)convertView.findViewById(R.id.icon);
                vh.image = (FLImageView)convertView.findViewById(R.id.list_image);
                vh.arrow = (FLImageView) convertView.findViewById(2131099917);
                vh.icon = (FLImageView) convertView.findViewById(R.id.search_result_logo);
                vh.label = (FLTextIntf) convertView.findViewById(R.id.search_result_label);
                vh.divider = convertView.findViewById(R.id.divider);
                vh.leftPanel = (ViewGroup) convertView.findViewById(R.id.left_panel);
                vh.rightPanel = (ViewGroup) convertView.findViewById(R.id.badge_panel);
            }
            SearchResult result = (SearchResult) item;
            FLTextIntf title = vh.title;
            // The view stored as detail shows the item's subtitle, and the view stored as subtitle
            // shows getDetail, further down.
            FLTextIntf subtitle = vh.detail;
            FLImageView image = vh.image;

            image.setAlign(FLImageView$Align.FILL);

            if (title != null) {
                title.setText(item.getDisplayTitle());

                // Collapsible items use the section-title color, and all others use white.
                title.setTextColor( item.isCollapsible() ?
                        activity.getResources().getColor(R.color.content_drawer_section_title) : 
                            activity.getResources().getColor(R.color.white) );
            }

            if (subtitle != null) {
                // A null or empty subtitle hides the view so the row closes up.
                if (item.getSubtitle() != null &&
                        !item.getSubtitle().equals("")) {
                    AndroidUtil.setTextVisibility(subtitle, View.VISIBLE);
                    subtitle.setText(item.getSubtitle());
                } else {
                    AndroidUtil.setTextVisibility(subtitle, View.GONE);
                }
            }

            if(image != null && item.getLabel() != null) {
                AndroidUtil.setVisibilityIfChanged(image, View.VISIBLE);
                // The label is first looked up as a drawable name in the app package;
                // getIdentifier returns 0 when there is no such resource.
                int resId = activity.getResources().getIdentifier(item.getLabel(), "drawable", packageName);
                if(resId != 0) {
                    image.setBitmap(resId);
                }
                else {
                    String data = item.getLabel();
                    // Otherwise the label is loaded as an image source, unless it is the literal
                    // text "null".
                    if(data != null && !data.equals("null")) {
                        image.setImage(data);
                    }
                    else if (item instanceof ConfigSection){
                        // For a ConfigSection with a "null" label, the image falls back to the
                        // label of the service given by serviceId, or is cleared when there is
                        // none.
                        ConfigSection configSection = (ConfigSection) item;
                        if (configSection.serviceId != null) {
                            ConfigService cs = FlipboardManager.instance.getConfigService(String.valueOf(configSection.serviceId));
                            image.setImage(cs.getLabel());
                        } else {
                            image.reset();
                        }

                    }
                }
                LayoutParams lp = image.getLayoutParams();
                // Checked items use the smaller icon dimension, and all others use the category
                // icon width, both square.
                if (item.isChecked()) {
                    lp.width = activity.getResources().getDimensionPixelSize(R.dimen.flipmag_icon_dimension_small_offset_margins);
                    lp.height = activity.getResources().getDimensionPixelSize(R.dimen.flipmag_icon_dimension_small_offset_margins);
                }
                else {
                    lp.width = activity.getResources().getDimensionPixelSize(R.dimen.category_icon_width);
                    lp.height = activity.getResources().getDimensionPixelSize(R.dimen.category_icon_width);
                }
            }
            else {
                AndroidUtil.setVisibilityIfChanged(image, View.GONE);
            }

            // Null detail text is set explicitly so a recycled row does not keep its previous
            // detail.
            FLTextIntf theDetail = vh.subtitle;
            if(theDetail != null) {
                String text = item.getDetail();
                if(text != null) {
                    theDetail.setText(text);
                }
                else {
                    theDetail.setText(null);
                }
            }

            // The service is looked up by the item's section title turned into a string, so a null
            // title looks up the text "null".
            ConfigService cs = FlipboardManager.instance.getConfigService(String.valueOf(item.getSectionTitle()));
            FLImageView accountIcon = vh.accountIcon;
            if (accountIcon != null) {
                // The verified-account icon is shown only for selectable items that have a section
                // title.
                if (item.isSelectable() && item.getSectionTitle() != null)  {
                    accountIcon.setImage(cs.getVerifiedIconUrl());
                    AndroidUtil.setVisibilityIfChanged(accountIcon, View.VISIBLE);
                }
                else {
                    AndroidUtil.setVisibilityIfChanged(accountIcon, View.GONE);
                }
            }

            FLImageView icon = vh.icon;
            if (icon != null) {
                // Hidden first, then shown again only for account-home and own-account results.
                icon.setVisibility(View.GONE);
                if(result.resultType == FLSearchManager$ResultType.AccountHome) {
                    icon.setImage(cs.getLabel());
                    icon.setVisibility(View.VISIBLE);
                }
                else if(result.resultType == FLSearchManager$ResultType.MyFlipboardAccount) {
                    // For the user's own account, the icon is a drawable found by name; if the
                    // resource does not exist, the icon stays hidden.
                    int id = activity.getResources().getIdentifier("search_result_fl_icon", "drawable", packageName);
                    if (id != 0) {
                        icon.setBitmap(id);
                        icon.setVisibility(View.VISIBLE);
                    }
                }
                else {
                    String iconLabel = result.imageUrl;
                }
            }

            FLTextIntf label = vh.label;
            // Licensed results show the licensed sign, and the others hide the label.
            if(result.licensed) {
                label.setText(activity.getResources().getString(R.string.content_drawer_licensed_sign));
                label.setVisibility(View.VISIBLE);
            }
            else {
                label.setVisibility(View.GONE);
            }
        } else {
        	ViewHolderDefault vh = null;
            if (convertView != null) {
                vh = (ViewHolderDefault) convertView.getTag();
                // Clears the old image on reuse, as in the other branches.
                vh.image.reset();
            } else {
                convertView = inflater.inflate(R.layout.content_drawer_item_view_type, null);
                vh = new ViewHolderDefault();
                convertView.setTag(vh);
                vh.title = (FLTextIntf) convertView.findViewById(R.id.title);
                vh.subtitle = (FLTextIntf)convertView.findViewById(R.id.subtitle);
                vh.detail = (FLTextIntf)convertView.findViewById(R.id.detail);
                vh.icon = (FLImageView)convertView.findViewById(R.id.icon);
                vh.image = (FLImageView)convertView.findViewById(R.id.list_image);
                vh.spacer = convertView.findViewById(R.id.divider);
                vh.divider = convertView.findViewById(R.id.spacer);
                vh.menuButton = (ImageButton)convertView.findViewById(R.id.section_delete_button);
                vh.arrow = (ImageView)convertView.findViewById(R.id.arrow);
                vh.badge = (FLTextIntf)convertView.findViewById(R.id.badge);
                vh.leftPanel = (ViewGroup)convertView.findViewById(R.id.left_panel);
                vh.rightPanel = (ViewGroup)convertView.findViewById(R.id.badge_panel);
            }

            FLTextIntf title = vh.title;
            FLTextIntf detail = vh.detail;
            FLImageView image = vh.image;

            image.setAlign(FLImageView$Align.FILL);

            if (title != null) {
                title.setText(item.getDisplayTitle());

                title.setTextColor( item.isCollapsible() ?
                        activity.getResources().getColor(R.color.content_drawer_section_title) :
                            activity.getResources().getColor(R.color.white) );
            }

            if (detail != null) {
                if (item.getSubtitle() != null &&
                        !item.getSubtitle().equals("")) {
                    AndroidUtil.setTextVisibility(detail, View.VISIBLE);
                    detail.setText(item.getSubtitle());
                } else {
                    AndroidUtil.setTextVisibility(detail, View.GONE);
                }
            }

            if(image != null && item.getLabel() != null) {
                AndroidUtil.setVisibilityIfChanged(image, View.VISIBLE);
                int resId = activity.getResources().getIdentifier(item.getLabel(), "drawable", packageName);
                if(resId != 0) {
                    image.setBitmap(resId);
                }
                else {
                    String data = item.getLabel();
                    if(data != null && !data.equals("null")) {
                        image.setImage(data);
                        // A URL-loaded image is clipped round when the item is marked hidden; the
                        // cast assumes every item reaching this line extends
                        // ContentDrawerListItemBase.
                        image.setClipRound((((ContentDrawerListItemBase)item).hidden));
                    }
                    else if (item instanceof ConfigSection){
                        ConfigSection configSection = (ConfigSection) item;
                        if (configSection.serviceId != null) {
                            ConfigService cs = FlipboardManager.instance.getConfigService(String.valueOf(configSection.serviceId));
                            image.setImage(cs.getLabel());
                        } else {
                            image.reset();
                        }
                    }
                }
                // Checked items use the smaller square size and the others use the category icon
                // size, the same rule as for search results.
                LayoutParams lp = image.getLayoutParams();
                if (item.isChecked()) {
                    lp.width = activity.getResources().getDimensionPixelSize(R.dimen.flipmag_icon_dimension_small_offset_margins);
                    lp.height = activity.getResources().getDimensionPixelSize(R.dimen.flipmag_icon_dimension_small_offset_margins);
                }
                else {
                    lp.width = activity.getResources().getDimensionPixelSize(R.dimen.category_icon_width);
                    lp.height = activity.getResources().getDimensionPixelSize(R.dimen.category_icon_width);
                }
            }
            else {
                AndroidUtil.setVisibilityIfChanged(image, View.GONE);
            }

            FLTextIntf theDetail = vh.subtitle;
            if(theDetail != null) {
                String text = item.getDetail();
                if(text != null) {
                    theDetail.setText(text);
                }
                else {
                    theDetail.setText(null);
                }
            }

            // The same service lookup decides both the verified icon and the badge-or-divider
            // choice below.
            ConfigService cs = FlipboardManager.instance.getConfigService(String.valueOf(item.getSectionTitle()));
            FLImageView theIcon = vh.icon;
            if (theIcon != null) {
                if (item.isSelectable() && item.getSectionTitle() != null) {
                	theIcon.setImage(cs.getVerifiedIconUrl());
                	AndroidUtil.setVisibilityIfChanged(theIcon, View.VISIBLE);
                }
                else {
                	AndroidUtil.setVisibilityIfChanged(theIcon, View.GONE);
                }
            }

            View divider = vh.divider;
            FLTextIntf badge = vh.badge;
            // For a connected service, the row shows a count badge and no divider; otherwise the
            // badge is hidden and the divider depends on whether the section is already known.
            if (cs.connected) {
                if (item.getCount() > 0) {
                    // Counts of 1000 or more are capped: 1500 shows "999+", while 999 shows "999".
                    String badgeText = item.getCount() >= 1000 ? "999+" : Integer.toString(item.getCount());
                    badge.setText(badgeText);
                    AndroidUtil.setTextVisibility(badge, View.VISIBLE);
                } else {
                    AndroidUtil.setTextVisibility(badge, View.GONE);
                }
                AndroidUtil.setVisibilityIfChanged(divider, View.GONE);
            } else {
                AndroidUtil.setTextVisibility(badge, View.GONE);
                boolean prepareDivider = false;

                if (item != null) {
                    // The divider is prepared when the user has no section with this id, or has
                    // one that is not in the database but can be fetched.
                    String id = Section.getListItemId(item);
                    if (id != null) {
                        Section section = FlipboardManager.instance.currentUser.findSectionById(id);
                        prepareDivider = section == null || (!section.isInDatabase() && section.canFetch());
                    }
                }

                // In edit mode the divider stays hidden; otherwise it is shown and tagged with the
                // item for code that reads it later.
                if (prepareDivider && !editable) {
                    divider.setFocusable(false);
                    AndroidUtil.setVisibilityIfChanged(divider, View.VISIBLE);
                    divider.setTag(item);
                } else {
                    // When the divider is hidden, any touch delegate on its parent is cleared so
                    // the enlarged touch area does not outlast it.
                    View dividerCon = (View) divider.getParent();
                    dividerCon.setTouchDelegate(null);
                    AndroidUtil.setVisibilityIfChanged(divider, View.GONE);
                }
            }

            // Collapsible rows never show the divider, whatever the service state.
            if (item.isCollapsible()) {
                AndroidUtil.setVisibilityIfChanged(divider, View.GONE);
            }

            // Dismissable rows hide their image after all the image handling above.
            if (item.isDismissable()) {
                AndroidUtil.setVisibilityIfChanged(image, View.GONE);
            }

            if (editable && item.isVisible()) {
                // The animation runs only when the edit state changes, which is detected by the
                // menu button still being GONE; later binds in the same state skip it.
                if (vh.menuButton.getVisibility() == View.GONE) {
                    AccelerateDecelerateInterpolator interpolator = new AccelerateDecelerateInterpolator();

                    // show menu button
                    MarginLayoutParams lp = (MarginLayoutParams)vh.menuButton.getLayoutParams();
                    int width = vh.menuButton.getDrawable().getIntrinsicWidth();
                    // Slides in from the left by the button's margin plus its drawable width: a
                    // margin of 10 and a width of 48 start it at -58 px, then it moves to 0 over
                    // 200 ms.
                    TranslateAnimation anim = new TranslateAnimation(-lp.leftMargin - (float)width, 0, 0, 0);
                    anim.setDuration(200);
                    anim.setInterpolator(interpolator);
                    vh.menuButton.startAnimation(anim);
                    vh.menuButton.setVisibility(View.VISIBLE);

                    // show arrow
                    MarginLayoutParams arrowLp = (MarginLayoutParams)vh.arrow.getLayoutParams();
                    int arrowWidth = vh.arrow.getDrawable().getIntrinsicWidth();
                    // The arrow slides in from the right by its drawable width plus its right
                    // margin.
                    anim = new TranslateAnimation(arrowWidth + (float)arrowLp.rightMargin, 0, 0, 0);
                    anim.setDuration(200);
                    anim.setInterpolator(interpolator);
                    vh.arrow.startAnimation(anim);
                    vh.arrow.setVisibility(View.VISIBLE);

                    // slide left panel
                    anim = new TranslateAnimation(-lp.leftMargin - (float)width, 0, 0, 0);
                    // The left panel and the list image make the same slide as the menu button, so
                    // the row's content appears to move aside for it.
                    anim.setDuration(200);
                    anim.setInterpolator(interpolator);
                    vh.leftPanel.startAnimation(anim);

                    // slide list image
                    if (item.getLabel() != null) {
                        anim = new TranslateAnimation(-lp.leftMargin - (float)width, 0, 0, 0);
                        anim.setDuration(200);
                        anim.setInterpolator(interpolator);
                        vh.image.startAnimation(anim);
                    }
                }

                // Tagged with the current item on every bind so the button refers to this row even
                // after recycling.
                vh.menuButton.setTag(item);
            } else {
                // Leaving edit mode animates only if the button is still showing.
                if (vh.menuButton.getVisibility() == View.VISIBLE) {
                    AccelerateDecelerateInterpolator interpolator = new AccelerateDecelerateInterpolator();

                    // hide menu button
                    MarginLayoutParams lp = (MarginLayoutParams)vh.menuButton.getLayoutParams();
                    int width = vh.menuButton.getDrawable().getIntrinsicWidth();
                    // The button slides out to the left by the same margin-plus-width distance it
                    // came in by.
                    TranslateAnimation anim = new TranslateAnimation(0, -lp.leftMargin - (float)width, 0, 0);
                    anim.setDuration(200);
                    anim.setInterpolator(interpolator);
                    vh.menuButton.startAnimation(anim);
                    vh.menuButton.setVisibility(View.GONE);

                    // hide arrow
                    MarginLayoutParams arrowLp = (MarginLayoutParams)vh.arrow.getLayoutParams();
                    int arrowWidth = vh.arrow.getDrawable().getIntrinsicWidth();
                    // The arrow slides out to the right by its width plus its right margin.
                    anim = new TranslateAnimation(0, arrowWidth + (float)arrowLp.rightMargin, 0, 0);
                    anim.setDuration(200);
                    anim.setInterpolator(interpolator);
                    vh.arrow.startAnimation(anim);
                    vh.arrow.setVisibility(View.GONE);

                    // slide left panel back
                    anim = new TranslateAnimation(lp.leftMargin + (float)width, 0, 0, 0);
                    // Once the button is gone the panel moves left, so it starts the same distance
                    // to the right and slides back to 0, for example from +58 px.
                    anim.setDuration(200);
                    anim.setInterpolator(interpolator);
                    vh.leftPanel.startAnimation(anim);

                    // slide list image back
                    if (item.getLabel() != null) {
                        anim = new TranslateAnimation(lp.leftMargin + (float)width, 0, 0, 0);
                        anim.setDuration(200);
                        anim.setInterpolator(interpolator);
                        vh.image.startAnimation(anim);
                    }
                }
            }
        }

        // Expanded items keep their space but are drawn INVISIBLE; every other row is made visible
        // again, which undoes this on recycled views.
        if (item.isExpanded()) {
            AndroidUtil.setVisibilityIfChanged(convertView, View.INVISIBLE);
        } else {
            AndroidUtil.setVisibilityIfChanged(convertView, View.VISIBLE);
        }

        return convertView;
    }

    /**
     * Formats the content source line of a brick.
     */
    private String formatBrickTitle(ConfigBrick brick) {
        // Returns the formatted content-source line only for a featured brick whose section has an
        // author with a display name, and an empty string otherwise.
        return brick.featured && brick.configSection != null && brick.configSection.author != null && brick.configSection.author.displayName != null ?
                Format.format(activity.getResources().getString(R.string.brick_content_source), brick.configSection.author.displayName) :
                    "";
    }

    private static String getBrickSubtitle(ConfigBrick brick) {
        // Hidden bricks show their section's title, and all others show an empty string.
        return brick.hidden && brick.configSection != null ? brick.configSection.title : "";
    }

    public final void addSectionItem() {
        assertOnUiThread();
        // Does nothing while a section item is already set; the new item goes at the end of the
        // list.
        if (sectionItem == null) {
            sectionItem = new SectionListItem();
            sectionItem.setTitle(activity.getString(2131493333));
            items.add(sectionItem);
            notifyDataSetChanged();
        }
    }

    /**
     * After clearItems or setItems the field still refers to the old item even though it is no
     * longer in the list, so addSectionItem adds nothing until this method has run.
     */
    public final void removeSectionItem() {
        assertOnUiThread();
        if (sectionItem != null) {
            items.remove(sectionItem);
            sectionItem = null;
            notifyDataSetChanged();
        }
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, and hasStableIds returns false, so ids change when items
        // move.
        return position;
    }

    /**
     * Each change notifies the list right away, so a batch of single adds triggers one refresh per
     * item.
     */
    public final void addItem(ContentDrawerListItem item) {
        assertOnUiThread();
        items.add(item);
        notifyDataSetChanged();
    }

    /** Appends the items after the ones shown. */
    public final void addItems(List<ContentDrawerListItem> newItems) {
        // One notification covers the whole batch.
        assertOnUiThread();
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    /**
     * Does the same as addItemAt; an index below 0 or above the size throws from List.add.
     */
    public final void insertItemAt(int position, ContentDrawerListItem item) {
        assertOnUiThread();
        items.add(position, item);
        notifyDataSetChanged();
    }

    public final int removeItem(ContentDrawerListItem item) {
        assertOnUiThread();
        // indexOf uses equals, so the first equal item is removed; -1 is returned and nothing is
        // notified when no item matches.
        int indexToRemove = items.indexOf(item);
        if (indexToRemove < 0) {
        	return indexToRemove;
        } else {
        	items.remove(indexToRemove);
	        notifyDataSetChanged();
	        return indexToRemove;
        }
    }

    public final void addItemAt(int index, ContentDrawerListItem item) {
        assertOnUiThread();
        items.add(index, item);
        notifyDataSetChanged();
    }

    /**
     * Read-only, so it does not check the calling thread.
     */
    public final boolean containsItem(ContentDrawerListItem item) {
        return items.contains(item);
    }

    /**
     * Empties the list, including any section item, but leaves the sectionItem field set.
     */
    public final void clearItems() {
        assertOnUiThread();
        items.clear();
        notifyDataSetChanged();
    }

    public final void sortItems(Comparator<ContentDrawerListItem> c, int start) {
        assertOnUiThread();
        // The sorted range runs from start up to, but not including, the last element, so the
        // final item keeps its place; a start greater than size - 1 throws.
        Collections.sort(items.subList(start, items.size()-1), c);
        notifyDataSetChanged();
    }

    public final void setItems(List<ContentDrawerListItem> itemsArg) {
        assertOnUiThread();
        // The elements are copied into the adapter's own list, so later changes to the caller's
        // list do not reach the adapter; a null argument is logged and ignored.
        if (itemsArg != null) {
            items.clear();
            items.addAll(itemsArg);
            notifyDataSetChanged();
        } else {
            Log.mainLog.warn("Tried to setItems to a null list in content drawer, ignoring");
        }
    }

    /**
     * Compares the current thread with the main looper's thread and throws if they differ, so the
     * list the list view reads is changed only on that thread.
     */
    private static void assertOnUiThread() {
        Thread curr = Thread.currentThread();
        Looper mainLooper = Looper.getMainLooper();
        if (mainLooper.getThread() != curr) {
            throw new RuntimeException("Only the UI thread is allowed to do this");
        }
    }
    
    @Override
    public final void setEditable(boolean editable) {
        // Does not notify the list; rows pick up the new state, with the menu animations, only
        // when they are next bound.
        this.editable = editable;
    }  
}
