/*
 * Builds the suggested-users screen by choosing the service ids, creating an empty fragment cache,
 * then wiring a ViewPager, its icon adapter and a static tab strip together. The adapter reads
 * serviceIds and fragmentCache back from this fragment, so both are assigned before it is created.
 */
package flipboard.gui.section;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import flipboard.activities.FlipboardFragment;
import flipboard.app.R;
import flipboard.gui.personal.TabStripStatic;
import flipboard.gui.personal.TabStripStatic$ImageFragmentPagerAdapter;
import flipboard.service.Flap$FollowListType;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * The SuggestedUsersFragment shows tabs of suggested users to follow, one per service.
 * When the app may read contacts, a tab with suggestions from the contact list is added.
 */
public class SuggestedUsersFragment extends FlipboardFragment {

    private String userId;
    /**
     * Page fragments by position, filled lazily by the adapter and replaced with an empty map each
     * time the view is created.
     */
    HashMap<Integer, Fragment> fragmentCache;
    private ViewPager viewPager;
    private TabStripStatic$ImageFragmentPagerAdapter pagerAdapter;
    /**
     * Tab order; the adapter uses it for the page count, the list arguments and the icons.
     */
    List<String> serviceIds;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        PackageManager pm = getActivity().getPackageManager();
        int hasPerm = pm.checkPermission(
                android.Manifest.permission.READ_CONTACTS,
                getActivity().getPackageName());
        // Contact suggestions sit fourth, between twitter and googleplus, and only when
        // READ_CONTACTS is granted at the time of this check.
        if (hasPerm == PackageManager.PERMISSION_GRANTED)
            serviceIds = Arrays.asList("flipboard", "facebook", "twitter", Flap$FollowListType.SUGGESTED_FOLLOWERS_FROM_EMAIL.name(), "googleplus");
        else
            serviceIds = Arrays.asList("flipboard", "facebook", "twitter", "googleplus");

        userId = getArguments().getString("uid");
        fragmentCache = new HashMap<Integer, Fragment>();
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_suggested_users, null);
        viewPager = (ViewPager) root.findViewById(R.id.view_pager);
        pagerAdapter = new SuggestedUsersFragment$1(this, getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        TabStripStatic tss = (TabStripStatic) root.findViewById(R.id.tabs);
        tss.setupTabs(pagerAdapter, viewPager);
        // The tab strip listens for page changes so its selection follows swipes.
        viewPager.setOnPageChangeListener(tss);

        return root;
    }

}
