/*
 * Pager adapter for the suggested-users tabs, giving each entry of the host's serviceIds a user
 * list fragment and a tab icon. It reads serviceIds, fragmentCache and the host's arguments, so
 * the host must set them up before the pager asks for pages.
 */
package flipboard.gui.section;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import flipboard.app.R;
import flipboard.gui.personal.TabStripStatic$ImageFragmentPagerAdapter;
import flipboard.service.Flap$FollowListType;

class SuggestedUsersFragment$1 extends TabStripStatic$ImageFragmentPagerAdapter {
    final SuggestedUsersFragment fragment;

    SuggestedUsersFragment$1(SuggestedUsersFragment fragment, FragmentManager manager) {
        super(manager);
        this.fragment = fragment;
    }

    @Override
    public final Fragment getItem(int position) {
        // Fragments are created lazily, once per position, and cached in the host, so repeat calls
        // return the same instance.
        Fragment item = fragment.fragmentCache.get(position);
        if (item == null) {
            item = new UserListFragment();
            Bundle args = new Bundle();
            args.putString("uid", fragment.getArguments().getString("uid"));
            String serviceId = fragment.serviceIds.get(position);
            // The contacts entry sets only its list type; every other entry asks for suggested
            // followers of that service id.
            if (serviceId.equals(Flap$FollowListType.SUGGESTED_FOLLOWERS_FROM_EMAIL.name())) {
                args.putString("listType", Flap$FollowListType.SUGGESTED_FOLLOWERS_FROM_EMAIL.name());
            } else {
                args.putString("listType", Flap$FollowListType.SUGGESTED_FOLLOWERS.name());
                args.putString("serviceId", serviceId);
            }
            item.setArguments(args);
            fragment.fragmentCache.put(position, item);
        }
        return item;
    }

    @Override
    public final int getCount() {
        return fragment.serviceIds.size();
    }

    @Override
    public final CharSequence getPageTitle(int position) {
        // Tabs are labeled by icon only.
        return null;
    }

    @Override
    public final int getIconResource(int position) {
        String serviceId = fragment.serviceIds.get(position);
        // Maps each known id to its badge; an unknown id yields 0, meaning no drawable.
        return "flipboard".equals(serviceId) ? R.drawable.icon_badge_logo :
                "facebook".equals(serviceId) ? R.drawable.icon_badge_facebook_small:
                        "twitter".equals(serviceId) ? R.drawable.icon_badge_twitter_small:
                                Flap$FollowListType.SUGGESTED_FOLLOWERS_FROM_EMAIL.name().equals(serviceId) ? R.drawable.icon_badge_contact_book_small :
                                      "googleplus".equals(serviceId)  ? R.drawable.icon_badge_google_small : 0;
    }
}
