/*
 * Shows a profile header for a section: a background image, an avatar, a name label, a bio line, a
 * follow button and a footer view. bind fills these from the section's meta link, and when meta
 * has no image it picks one from the section's items and saves it. While the view is attached, an
 * observer copies the current user's account details into the meta link on account updates,
 * schedules a meta save and rebinds on the main thread. onMeasure and onLayout stack the bio, name
 * and avatar upward from the bottom-left, with the follow button at the bottom-right.
 */
package flipboard.gui.section.item;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import flipboard.activities.FlipboardActivity;
import flipboard.activities.UpdateAccountActivity;
import flipboard.app.R;
import flipboard.gui.FLButton;
import flipboard.gui.FLImageView;
import flipboard.gui.FLLabelTextView;
import flipboard.gui.FLTextView;
import flipboard.gui.item.TabletItem;
import flipboard.objs.FeedItem;
import flipboard.objs.FeedSectionLink;
import flipboard.objs.Image;
import flipboard.service.Account;
import flipboard.service.FlipboardManager;
import flipboard.service.FlipboardManager$SectionsAndAccountMessage;
import flipboard.service.Section;
import flipboard.service.Section$Meta;
import flipboard.util.AndroidUtil;
import flipboard.util.Format;
import flipboard.util.Observer;

/**
 * Shows the profile bio of the user behind a section.
 */
public class ProfileBioItem extends ViewGroup implements TabletItem {
    /**
     * Stored by bind and read by the observer and the follow button listener, so bind must have
     * run before either fires.
     */
    Section section;
    FeedItem feedItem;

    FLImageView backgroundImage;
    FLImageView avatarImage;
    FLLabelTextView nameLabel;
    FLTextView bioText;
    FLButton followButton;

    /**
     * Hidden in bind when no background image can be found, otherwise stretched across the bottom
     * of the view.
     */
    private View footerView;

    public ProfileBioItem(Context context) {
        super(context);
    }

    public ProfileBioItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Set only between onAttachedToWindow and onDetachedFromWindow, so account updates reach this
     * view only while it is attached.
     */
    private Observer<FlipboardManager, FlipboardManager$SectionsAndAccountMessage, Object> observer;

    @Override
    protected void onFinishInflate() {
        // The host context must be an Activity, because the next step casts it in order to
        // register this view for a context menu.
        super.onFinishInflate();
        ((Activity)getContext()).registerForContextMenu(this);

        avatarImage = (FLImageView) findViewById(R.id.avatar);
        backgroundImage = (FLImageView) findViewById(R.id.background);
        nameLabel = (FLLabelTextView) findViewById(R.id.name_label);
        bioText = (FLTextView) findViewById(R.id.about_text);
        followButton = (FLButton) findViewById(R.id.follow_button);
        footerView = findViewById(R.id.footer);
    }

    @Override
    public FeedItem getItem() {
        return feedItem;
    }

    @Override
    protected void onAttachedToWindow() {
        // A new observer is created on each attach, and detach removes that same instance before
        // clearing the field.
        observer = new Observer() {
            @Override
            public final void onUpdate(Object source, Object message, Object arg) {
                // Only the account-updated message is handled, and a section without meta or
                // without a meta link is left as it is.
                if (message == FlipboardManager$SectionsAndAccountMessage.FLIPBOARD_ACCOUNT_UPDATED) {
                    Section$Meta meta = section.meta;
                    if (meta == null) {
                        return;
                    }
                    final FeedSectionLink profileLink = meta.link;
                    if (profileLink == null) {
                        return;
                    }

                    // The current user's first, display and last names overwrite those in the
                    // section's link.
                    Account account = FlipboardManager.instance.currentUser.getAccountByService("flipboard");
                    profileLink.firstName = account.service.firstName;
                    profileLink.title = account.service.displayName;
                    profileLink.lastName = account.service.lastName;
                    // A null avatar URL leaves the link image unchanged. Otherwise the URL goes
                    // into the existing Image or into a new one.
                    if (account.service.getAvatarUrl() != null) {
                        if (profileLink.image != null) {
                            profileLink.image.originalUrl = account.service.getAvatarUrl();
                        } else {
                            Image image = new Image();
                            image.originalUrl = account.service.getAvatarUrl();
                            profileLink.image = image;
                        }
                    }
                    // The edited meta is scheduled for saving, and rebinding touches views, so it
                    // is posted through runOnMainThread.
                    section.scheduleMetaSave();

                    FlipboardManager.instance.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                bind(section, feedItem);
                            }
                        });
                }
            }
        };
        FlipboardManager.instance.addObserver(observer);
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        FlipboardManager.instance.removeObserver(observer);
        observer = null;
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int margin = getResources().getDimensionPixelSize(2131296371);

        // Content is inset by twice the margin on each side, so the limits are four margins
        // smaller. Example: width 1000 and margin 10 give maxWidth 960.
        int doubleMargin = margin * 2;
        int maxWidth = width - doubleMargin * 2;
        int maxHeight = height - doubleMargin * 2;

        backgroundImage.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        // The follow button is measured first, because the text column gets what remains beside
        // it, less one margin.
        followButton.measure(MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST));
        int textViewWidth = maxWidth - followButton.getMeasuredWidth() - margin;
        bioText.measure(MeasureSpec.makeMeasureSpec(textViewWidth, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST));
        // Height is spent from the bottom up: bio, name, then avatar, each followed by a margin.
        // Example: maxHeight 500, bio 100, margin 10 and name 50 leave 390, then 330 for the
        // avatar.
        int remainingHeight = maxHeight - bioText.getMeasuredHeight() - margin;
        nameLabel.measure(MeasureSpec.makeMeasureSpec(textViewWidth, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(remainingHeight, MeasureSpec.AT_MOST));
        remainingHeight -= nameLabel.getMeasuredHeight() + margin;
        // The avatar is exactly square, at the smaller of a dimension resource and the remaining
        // height.
        int imageSize = Math.min(getResources().getDimensionPixelSize(2131296549), remainingHeight);
        avatarImage.measure(MeasureSpec.makeMeasureSpec(imageSize, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(imageSize, MeasureSpec.EXACTLY));

        // Example: height 600, remaining 330 and avatar 120 give a footer of 600 - 210 = 390px.
        int footerViewHeight = height - (remainingHeight - avatarImage.getMeasuredHeight());
        footerView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(footerViewHeight, MeasureSpec.EXACTLY));

        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = right - left;
        int height = bottom - top;
        // Uses the same dimension as the margin in onMeasure, so these positions match the sizes
        // measured there.
        int padding = getResources().getDimensionPixelSize(2131296371);

        backgroundImage.layout(0, 0, width, height);
        // r and b are the content area's right and bottom edges, two paddings in. The follow
        // button is pinned to that corner.
        int r = width - padding * 2;
        int b = height - padding * 2;

        followButton.layout(r - followButton.getMeasuredWidth(), b - followButton.getMeasuredHeight(), r, b);
        int textLeft = padding * 2;
        bioText.layout(textLeft, b - bioText.getMeasuredHeight(), textLeft + bioText.getMeasuredWidth(), b);
        // Each step moves b up by the view just placed plus one padding, mirroring the subtraction
        // in onMeasure.
        b -= bioText.getMeasuredHeight() + padding;
        nameLabel.layout(textLeft, b - nameLabel.getMeasuredHeight(), textLeft + nameLabel.getMeasuredWidth(), b);
        b -= nameLabel.getMeasuredHeight() + padding;
        avatarImage.layout(textLeft, b - avatarImage.getMeasuredHeight(), textLeft + avatarImage.getMeasuredWidth(), b);
        // The footer is pinned to the bottom at full width.
        footerView.layout(0, height - footerView.getMeasuredHeight(), width, height);
    }

    @Override
    public final void bind(final Section section, final FeedItem feedItem) {
        this.section = section;
        this.feedItem = feedItem;
        // With null meta, bind only stores the section and item.
        Section$Meta meta = section.meta;
        if (meta != null) {
            if (meta.image != null) {
                backgroundImage.setImage(meta.image);
            } else {
               // The target area is 40% of the screen's pixel area, for example 829440 for
               // 1080x1920. The chosen image is saved into meta so that later binds reuse it.
               int targetArea = AndroidUtil.getScreenWidth() * AndroidUtil.getScreenHeight() * 4 / 10;
                FeedItem bestFeedItem = AndroidUtil.pickBestFeedItem(section.items, targetArea);
                if (bestFeedItem != null && bestFeedItem.getImage() != null) {
                    backgroundImage.setImage(bestFeedItem);
                    meta.image = bestFeedItem.getImage();
                    section.scheduleMetaSave();
                } else {
                    // With no image available, the footer is hidden.
                    footerView.setVisibility(View.GONE);
                }
            }

            final FeedSectionLink profileLink = meta.link;

            if (profileLink != null) {
                if (profileLink.image != null) {
                    avatarImage.setImage(profileLink.image);
                } else {
                    // A drawable resource is used as the avatar when the link has no image.
                    avatarImage.setBitmap(2130837647);
                }
                // A null title leaves the label's current text.
                if (profileLink.title != null) {
                    nameLabel.setText(profileLink.title);
                }

                // Null names become empty strings, so the trim and format calls below never
                // receive null.
                String firstName = profileLink.firstName != null ? profileLink.firstName : "";
                String lastName = profileLink.lastName != null ? profileLink.lastName : "";

                // Only format the first part when both parts have text
                String name = firstName.trim().isEmpty() || lastName.trim().isEmpty() ? firstName : Format.format(getResources()
                        .getString(2131492934), firstName);

                // The bio is formatted from name and lastName. Name is the raw first name unless
                // both parts have text.
                bioText.setText(Format.format(getResources()
                        .getString(2131493676), name, lastName));

                final String localizedText;
                // The own profile, a subscribed section and an unsubscribed section each get a
                // different string, and the click listener makes the same choice again at tap
                // time.
                if (FlipboardManager.instance.currentUser.uid.equals(profileLink.userId)) {
                    localizedText = getResources().getString(2131493062);
                } else if (section.isSubscribed()) {
                    localizedText = getResources().getString(2131492904);
                } else {
                    localizedText = getResources().getString(2131493606);
                }
                followButton.setText(localizedText);

                followButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads the link from the current section at tap time, so a later bind is
                        // followed.
                        String profileUserId = ProfileBioItem.this.section.meta.link.userId;
                        if (FlipboardManager.instance.currentUser.uid.equals(profileUserId)) {
                            ((FlipboardActivity) getContext()).startActivityForResult(new Intent(v.getContext(), UpdateAccountActivity.class), 7747);
                        } else {
                            // Other profiles toggle the follow state, and the button text changes
                            // right away to the strings bind uses for each state.
                            if (!ProfileBioItem.this.section.isSubscribed()) {
                                FlipboardManager.instance.currentUser.addOrFollowSection(ProfileBioItem.this.section, true, "layoutView_userProfile");
                                String buttonText = getResources().getString(2131492904);
                                followButton.setText(buttonText);
                            } else {
                                FlipboardManager.instance.currentUser.unfollowSection(ProfileBioItem.this.section);
                                String buttonText = getResources().getString(2131493606);
                                followButton.setText(buttonText);
                            }
                        }
                    }
                });
            }
        }
    }
}
