/*
 * Header view that shows the signed-in user's own account: avatar, name, username with
 * description, and an optional cover image. Child views are found and filled once inflation
 * finishes. They are filled again whenever the manager reports an account update while the view is
 * attached. The observer is created on attach and removed on detach, so no updates arrive while
 * the view is off screen. The edit button opens the account update screen.
 */
package flipboard.gui.personal;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import flipboard.app.R;
import flipboard.gui.FLButton;
import flipboard.gui.FLImageView;
import flipboard.gui.FLLabelTextView;
import flipboard.gui.FLTextView;
import flipboard.objs.FeedItem;
import flipboard.service.Account;
import flipboard.service.FlipboardManager;
import flipboard.service.FlipboardManager$SectionsAndAccountMessage;
import flipboard.util.AndroidUtil;
import flipboard.util.Format;
import flipboard.util.Observer;

public class UserProfile extends RelativeLayout {

    FLImageView avatar;
    FLTextView infoText;
	FLLabelTextView nameLabel;
	FLImageView coverImage;

    FLButton editButton;

    public UserProfile(Context context) {
        super(context);
    }

    public UserProfile(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public UserProfile(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        avatar = (FLImageView) findViewById(R.id.avatar);
        infoText = (FLTextView) findViewById(R.id.info);
		nameLabel = (FLLabelTextView) findViewById(R.id.name_label);
		coverImage = (FLImageView) findViewById(R.id.background);

        editButton = (FLButton) findViewById(R.id.edit_button);
        editButton.setOnClickListener(new UserProfile$1(this));

        updateProfile();
    }

	final void updateProfile() {
        // Nothing is filled for a signed-out user or for one without a "flipboard" account; the
        // views keep their current contents.
        if (FlipboardManager.instance.currentUser.isSignedIn()) {
            Account fbAcct = FlipboardManager.instance.currentUser.getAccountByService("flipboard");
            if (fbAcct != null) {
                String name = fbAcct.service.displayName;
                // The info line is the formatted username label, a space, then the description.
                String userLabel = Format.format(getResources().getString(R.string.userpage_info_label), fbAcct.service.username);
                String info = fbAcct.service.description;
                StringBuffer sb = new StringBuffer(userLabel);
                sb.append(" ").append(info);
                // The avatar is set only when a URL exists, so a missing URL leaves the earlier
                // image in place.
                if (fbAcct.service.getAvatarUrl() != null) {
					String avatarUrl = fbAcct.service.getAvatarUrl();
                    avatar.setImage(avatarUrl);
                }
                infoText.setText(sb.toString());
				nameLabel.setText(name);

				// set background image as best FeedItem with image from personal cover
				if (!FlipboardManager.instance.settings.getBoolean("settings_topic_feed", false)) {
                    // Runs only while the topic-feed setting is off. The minimum size is 40% of
                    // the screen area in pixels; for example, 1280 × 800 × 4 / 10 = 409600.
                    int minSize = AndroidUtil.getScreenWidth() * AndroidUtil.getScreenHeight() * 4 / 10;
					// The cover comes from the user's cover section, picked against that size.
					// Nothing changes if no item qualifies or the chosen item has no image.
					FeedItem bestItem = AndroidUtil.pickBestFeedItem(FlipboardManager.instance.currentUser.coverSection.getItems(), minSize);
					if (bestItem != null) {
						if (bestItem.getImage() != null) {
							coverImage.setImage(bestItem);
						}
					}
				}
            }
        }
	}

    private Observer<FlipboardManager, FlipboardManager$SectionsAndAccountMessage, Object> accountObserver;

    @Override
    protected void onAttachedToWindow() {
        // A new observer is made on each attach, and detach removes and drops it, so attach and
        // detach calls must pair.
        accountObserver = new UserProfile$2(this);
        FlipboardManager.instance.addObserver(accountObserver);
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregistering here stops refreshes of a view that is no longer in the window.
        FlipboardManager.instance.removeObserver(accountObserver);
        accountObserver = null;
        super.onDetachedFromWindow();
    }
}
