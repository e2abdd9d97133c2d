/*
 * Hosts one of several fragments in a shared screen, chosen by the integer extra fragment_type.
 * The title comes from fragment_title unless the type supplies its own. createIntent builds a
 * plain title-and-type intent. showFollowList maps the three follow section ids to types 4 or 5
 * and launches this activity through FlipboardManager with the extras that onCreate reads. Unknown
 * types, including the default 0, leave the container empty.
 */
package flipboard.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import flipboard.app.FlipboardApplication;
import flipboard.gui.FLTextView;
import flipboard.gui.actionbar.FLActionBar;
import flipboard.gui.actionbar.FLActionBar$HomeButtonStyle;
import flipboard.gui.debug.NetworkRequestListFragment;
import flipboard.gui.personal.NotificationsDrawerFragment;
import flipboard.gui.personal.SocialNetworksFragment;
import flipboard.gui.section.MagazineConversationThreadsFragment;
import flipboard.gui.section.SuggestedUsersFragment;
import flipboard.gui.section.UserListFragment;
import flipboard.service.Flap$FollowListType;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;

public class GenericFragmentActivity extends FlipboardActivity {
    public GenericFragmentActivity() {
        super();
    }

    protected void onCreate(Bundle savedInstanceState) {
        Fragment fragment;
        int fragType = this.getIntent().getIntExtra("fragment_type", 0);
        // The theme must be set before super.onCreate and setContentView build any views, which is
        // why fragType is read first; only type 6 on tablets gets this theme.
        if(fragType == 6 && FlipboardApplication.instance.tabletMode) {
            this.setTheme(2131558423);
        }

        super.onCreate(savedInstanceState);
        this.setContentView(2130903144);
        FLActionBar actionBar = this.getFlActionBar();
        actionBar.addHomeButton(FLActionBar$HomeButtonStyle.REGULAR);
        String title = this.getIntent().getStringExtra("fragment_title");
        switch(fragType) {
            case 1: {
                fragment = new NotificationsDrawerFragment();
                break;
            }
            case 2: {
                fragment = new SocialNetworksFragment();
                break;
            }
            case 3: {
                fragment = new NetworkRequestListFragment();
                break;
            }
            case 4: {
                fragment = new UserListFragment();
                // Type 4 forwards all extras; listType must hold a Flap$FollowListType constant
                // name, and the title built from it replaces fragment_title.
                fragment.setArguments(this.getIntent().getExtras());
                title = UserListFragment.titleForListType(Flap$FollowListType.valueOf(this.getIntent().getExtras().getString("listType")));
                actionBar.setSectionBarDefault(true, false);
                break;
            }
            case 5: {
                fragment = new SuggestedUsersFragment();
                fragment.setArguments(this.getIntent().getExtras());
                // Swiping is disabled and the title is fixed, ignoring fragment_title.
                this.swipeEnabled = false;
                title = "Find People to Follow";
                break;
            }
            case 6: {
                fragment = new MagazineConversationThreadsFragment();
                // Only feedItemId is passed on, not the whole extras bundle.
                String feedItemId = this.getIntent().getStringExtra("feedItemId");
                Bundle args = new Bundle();
                args.putString("feedItemId", feedItemId);
                fragment.setArguments(args);
                break;
            }
            default: {
                fragment = null;
                break;
            }
        }

        // A null title leaves the title view as it was laid out.
        if(title != null) {
            ((FLTextView)this.findViewById(2131100024)).setText(title);
        }

        // With no fragment, nothing is added and the container stays empty.
        if(fragment != null) {
            this.fragmentManager.beginTransaction().add(2131100023, fragment).commit();
        }
    }

    public static Intent createIntent(Context context, String title, int fragmentType) {
        Intent intent = new Intent(context, GenericFragmentActivity.class);
        intent.putExtra("fragment_title", title);
        intent.putExtra("fragment_type", fragmentType);
        return intent;
    }

    /**
     * Returns true and starts this activity when the section id is one of the three follow ids,
     * and false otherwise. Example: follow_followers maps to FOLLOWERS, so a bundle with type 4,
     * the owner's uid and listType FOLLOWERS is sent and true is returned. follow_find_friends
     * goes to type 5 with no listType.
     */
    public static boolean showFollowList(Section section) {
        boolean idBlank = true;
        String listType = null;
        String itemId = section.getSectionId();
        if("follow_people".equals(itemId)) {
            listType = Flap$FollowListType.FOLLOWING.name();
        }
        else if("follow_find_friends".equals(itemId)) {
            listType = Flap$FollowListType.SUGGESTED_FOLLOWERS.name();
        }
        else if("follow_followers".equals(itemId)) {
            listType = Flap$FollowListType.FOLLOWERS.name();
        }

        // idBlank starts true and is cleared only here, for ids outside the three follow lists.
        if(listType == null) {
            idBlank = false;
        }
        else if(listType.equals(Flap$FollowListType.SUGGESTED_FOLLOWERS.name())) {
            Bundle bundle = new Bundle();
            bundle.putInt("fragment_type", 5);
            bundle.putString("uid", section.tocSection.userId);
            FlipboardManager.instance.startActivityFromApp(GenericFragmentActivity.class, bundle);
        }
        else {
            Bundle bundle2 = new Bundle();
            bundle2.putInt("fragment_type", 4);
            bundle2.putString("uid", section.tocSection.userId);
            bundle2.putString("listType", listType);
            FlipboardManager.instance.startActivityFromApp(GenericFragmentActivity.class, bundle2);
        }

        return idBlank;
    }
}
