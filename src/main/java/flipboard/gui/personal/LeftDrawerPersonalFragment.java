/*
 * Builds the drawer's profile panel: the avatar, the display name, and an action bar with a
 * settings item and a notifications item. An observer on the current user reposts each update to
 * the main thread and runs updateProfile, which refreshes the avatar, the name and the unread
 * badge. Tapping the avatar or the name opens the user's profile section, or account creation when
 * there is no flipboard account. The observer is added in onCreateView and removed in
 * onDestroyView, so updates only reach live views.
 */
package flipboard.gui.personal;

import flipboard.service.User$Message;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import flipboard.activities.CreateAccountActivity;
import flipboard.activities.FlipboardActivity;
import flipboard.activities.FlipboardFragment;
import flipboard.app.FlipboardApplication;
import flipboard.app.R;
import flipboard.gui.FLImageView;
import flipboard.gui.FLStaticTextView;
import flipboard.gui.actionbar.FLActionBar;
import flipboard.gui.actionbar.FLActionBarMenu;
import flipboard.gui.actionbar.FLActionBarMenuItem;
import flipboard.service.Account;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.service.User;
import flipboard.util.Observer;

public class LeftDrawerPersonalFragment extends FlipboardFragment {

    private FLImageView avatarView;
    private FLStaticTextView nameText;
    private FLActionBarMenuItem notificationItem;
    /**
     * Held so that onDestroyView can detach the same instance it registered.
     */
    private Observer<User, User$Message, Object> userObserver;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(2130903198, null);
        // Returning true makes the root consume any touch that no child handles, so it is not
        // passed on to the views behind this panel.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view1, MotionEvent event) {
                return true;
            }
        });
        final User currentUser = FlipboardManager.instance.currentUser;
        currentUser.loadMagazines();

        avatarView = (FLImageView) view.findViewById(R.id.avatar_download_image);
        nameText = (FLStaticTextView) view.findViewById(R.id.profile_user_display_name);

        // updateProfile changes views, so each notification, whatever thread it arrives on, is run
        // through runOnMainThread.
        userObserver = new Observer<User, User$Message, Object>() {
            @Override
            public final void onUpdate(User user, User$Message message, Object arg3) {
                final User updatedSource = user;
                FlipboardManager.instance.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        updateProfile(updatedSource);
                    }
                });
            }
        };
        currentUser.addObserver(userObserver);

        FLActionBar actionBar = (FLActionBar) view.findViewById(R.id.personal_action_bar);
        FlipboardActivity activity = (FlipboardActivity) getActivity();
        FLActionBarMenu menu = new FLActionBarMenu(activity);

        String title = FlipboardApplication.instance.getResources().getString(2131493520);

        FLActionBarMenuItem item = menu.addItemWithTitle(0, R.id.action_settings, 0, title);
        item.setShowAsAction(2);
        item.setIconResource(2130837661);

        notificationItem = menu.addItemWithTitle(
                0, R.id.action_notifications, 0, "");
        notificationItem.setShowAsAction(2);
        notificationItem.setIconResource(2130837657);
        // Starts flagged for attribution; updateProfile overwrites hasAttribution with whether
        // unread notifications exist.
        notificationItem.textColorRes = 2131230793;
        notificationItem.hasAttribution = true;

        actionBar.setMenu(menu);

        // Shared by the avatar and the name. With a flipboard account it opens the profile section
        // only when no widget hint is due, so a tap then does nothing; without an account it
        // starts account creation.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentActivity activity = getActivity();
                // The activity may already be gone when the click runs, in which case nothing
                // happens.
                if (activity != null) {
                    Account account = FlipboardManager.instance.currentUser.getAccountByService("flipboard");
                    if (account != null) {
                        if (!FlipboardManager.shouldShowWidgetHint()) {
                            Section section = new Section(account);
                            Bundle bundle = new Bundle();
                            bundle.putString("source", "userSectionList");
                            bundle.putString("rootGroupIdentifier", "profile");
                            // The section is attached to the user as a detached section before its
                            // launch intent is built and started.
                            FlipboardManager.instance.currentUser.addDetachedSection(section);
                            Intent intent = section.getLaunchIntent(activity, bundle);
                            startActivity(intent);
                        }
                    } else {
                        startActivity(new Intent(activity, CreateAccountActivity.class));
                    }
                }
            }
        };
        avatarView.setOnClickListener(clickListener);
        nameText.setOnClickListener(clickListener);
        // Fills the panel at once, because the observer only reacts to later changes.
        updateProfile(FlipboardManager.instance.currentUser);
        return view;
    }

    /**
     * Must run on the main thread after onCreateView, since it uses the three view fields.
     * Example: with 3 unread notifications the label shows "3" with the alternate icon; with 0 the
     * label is hidden and the default icon is restored.
     */
    final void updateProfile(User updatedSource) {
        if (!updatedSource.hasNoFlipboardAccount()) {
            // Not null here, because the branch requires that the user has a flipboard account.
            Account account = updatedSource.getAccountByService("flipboard");
            if (account.getImageUrl() == null) {
                avatarView.setBitmap(2130837647);
            } else {
                avatarView.setImage(account.getImageUrl());
            }
            nameText.setText(account.getDisplayTitle());
            notificationItem.enabled = true;

            boolean hasNotifications = updatedSource.unreadNotificationCount > 0;
            notificationItem.hasAttribution = hasNotifications;
            if (hasNotifications) {
                notificationItem.getLabelView().setVisibility(View.VISIBLE);
                notificationItem.getLabelView().setText(String.valueOf(updatedSource.unreadNotificationCount));
                notificationItem.getImageView().setImageResource(2130837656);
            } else {
                notificationItem.getImageView().setImageResource(2130837657);
                notificationItem.getLabelView().setVisibility(View.GONE);
            }
        } else {
            // Without a flipboard account only the notification item changes; the avatar and name
            // keep whatever they showed before.
            notificationItem.enabled = false;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The null check together with clearing the field means the observer is removed only once,
        // even if this runs again.
        if (userObserver != null) {
            FlipboardManager.instance.currentUser.removeObserver(userObserver);
            userObserver = null;
        }
    }
}
