/*
 * Builds a section screen around a drawer layout. The section fragment sits in a full-size
 * container, and in the Feed_First root style two 320dp drawers are added around it. Drawer
 * container ids are generated once and saved, so restored fragments find their containers after
 * recreation. showSection swaps the fragment in place and updates the sectionFragment and section
 * fields. getCurrentSection, the menu and sub-section picking all read those fields. leftDrawer
 * and rightDrawer stay null outside Feed_First, and the drawer features check them before doing
 * anything.
 */
package flipboard.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import flipboard.app.R;
import flipboard.gui.discovery.RightDrawerDiscoveryFragment;
import flipboard.gui.personal.FLDrawerLayout;
import flipboard.gui.personal.LeftDrawerPagerAdapter;
import flipboard.gui.personal.LeftDrawerPersonalFragment;
import flipboard.gui.section.SectionFragment;
import flipboard.service.FlipboardManager;
import flipboard.service.FlipboardManager$RootScreenStyle;
import flipboard.service.Section;
import flipboard.util.Callback;

/**
 * The section screen, started by Section.getLaunchIntent: a SectionFragment showing the section of
 * the "sid" extra (the intent's extras are its arguments). In the Feed_First root style it has a
 * left drawer (the user's profile, sections and magazines), from which other sections are shown in
 * place, and a right drawer (discovery).
 */
public class SectionTabletActivity extends FeedActivity {
    /** Request of the sub-section picker. */
    static final int REQUEST_SUBSECTION = 7750;

    public SectionFragment sectionFragment;
    public FLDrawerLayout drawerLayout;
    public SectionTabletActivity$LeftDrawerListener leftDrawerListener;
    /**
     * Null unless addDrawers ran, so it also marks whether this screen has drawers.
     */
    private View leftDrawer;
    private View rightDrawer;
    /**
     * Generated ids of the drawer containers; zero means none has been generated or restored yet.
     */
    private int personalId;
    private int pagerId;
    private int rightId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the activity is already finishing when super.onCreate returns, no layout or fragment
        // is built.
        if (isFinishing()) {
            return;
        }
        drawerLayout = new FLDrawerLayout(this);
        FrameLayout content = new FrameLayout(this);
        content.setId(R.id.main_fragment_container);
        drawerLayout.addView(content, new DrawerLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        boolean hasDrawers = flipboardManager.getRootScreenStyle() == FlipboardManager$RootScreenStyle.Feed_First;
        if (hasDrawers) {
            // Ids are restored before addDrawers so the containers get the same ids, and the
            // fragment manager can put restored drawer fragments back into them.
            if (savedInstanceState != null) {
                personalId = savedInstanceState.getInt("drawer_personal_id");
                pagerId = savedInstanceState.getInt("drawer_pager_id");
                rightId = savedInstanceState.getInt("drawer_right_id");
            }
            addDrawers();
        }
        setContentView(drawerLayout);

        if (savedInstanceState == null) {
            sectionFragment = new SectionFragment();
            // The extras are copied into a new Bundle, or an empty one is used, so the fragment
            // always gets non-null arguments.
            Bundle args = getIntent().getExtras() != null ? new Bundle(getIntent().getExtras()) : new Bundle();
            sectionFragment.setArguments(args);
            sectionFragment.drawerLayout = hasDrawers ? drawerLayout : null;
            fragmentManager.beginTransaction().add(R.id.main_fragment_container, sectionFragment).commit();
        } else {
            // After recreation the fragment manager has already restored the fragment, so it is
            // looked up by container id instead of being created again. It may be null.
            sectionFragment = (SectionFragment) fragmentManager.findFragmentById(R.id.main_fragment_container);
            if (sectionFragment != null) {
                sectionFragment.drawerLayout = hasDrawers ? drawerLayout : null;
            }
        }

        // a section opened over other section screens may close them
        if (getIntent().getBooleanExtra("should_finish_other_section_activites", false)) {
            FlipboardActivity.forEachActivity(SectionTabletActivity.class, new Callback<Object>() {
                @Override
                public void call(Object activity) {
                    // The new screen itself is skipped; only the other section screens are
                    // finished.
                    if (activity != SectionTabletActivity.this) {
                        ((SectionTabletActivity) activity).finish();
                    }
                }
            });
        }
    }

    /** The left drawer (profile above the sections and magazines pager) and the right one (discovery). */
    private void addDrawers() {
        // Converts 320dp to pixels: at density 2.0 each drawer is 640 px wide.
        int drawerWidth = (int) (320 * getResources().getDisplayMetrics().density);
        // All three ids are regenerated if any is missing. View.generateViewId never returns zero,
        // so zero safely means unset.
        if (personalId == 0 || pagerId == 0 || rightId == 0) {
            personalId = View.generateViewId();
            pagerId = View.generateViewId();
            rightId = View.generateViewId();
        }

        LinearLayout left = new LinearLayout(this);
        left.setOrientation(LinearLayout.VERTICAL);
        FrameLayout personal = new FrameLayout(this);
        personal.setId(personalId);
        left.addView(personal, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ViewPager pager = new ViewPager(this);
        pager.setId(pagerId);
        // A height of 0 with weight 1 lets the pager fill whatever height the profile leaves.
        left.addView(pager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        DrawerLayout.LayoutParams leftParams = new DrawerLayout.LayoutParams(drawerWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        leftParams.gravity = Gravity.LEFT;
        drawerLayout.addView(left, leftParams);
        leftDrawer = left;

        FrameLayout right = new FrameLayout(this);
        right.setId(rightId);
        DrawerLayout.LayoutParams rightParams = new DrawerLayout.LayoutParams(drawerWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        rightParams.gravity = Gravity.RIGHT;
        drawerLayout.addView(right, rightParams);
        rightDrawer = right;

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // A fragment is added only when none was restored into that container; otherwise a
        // recreated screen would stack a second copy.
        if (fragmentManager.findFragmentById(personal.getId()) == null) {
            transaction.add(personal.getId(), new LeftDrawerPersonalFragment());
        }
        if (fragmentManager.findFragmentById(right.getId()) == null) {
            transaction.add(right.getId(), new RightDrawerDiscoveryFragment());
        }
        transaction.commit();
        LeftDrawerPagerAdapter pagerAdapter = new LeftDrawerPagerAdapter(fragmentManager);
        pagerAdapter.drawerLayout = drawerLayout;
        pager.setAdapter(pagerAdapter);

        // Only the left drawer's opening is forwarded, and only once some content has set
        // leftDrawerListener.
        drawerLayout.setDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerOpened(View drawerView) {
                if (drawerView == leftDrawer && leftDrawerListener != null) {
                    leftDrawerListener.onDrawerOpened();
                }
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The ids are saved only when drawers exist, matching the Feed_First check that reads them
        // in onCreate.
        if (leftDrawer != null) {
            outState.putInt("drawer_personal_id", personalId);
            outState.putInt("drawer_pager_id", pagerId);
            outState.putInt("drawer_right_id", rightId);
        }
    }

    @Override
    public String getActivityUsageId() {
        return "section";
    }

    @Override
    public Section getCurrentSection() {
        // Falls back to the activity's own section field while the fragment or its section is
        // missing.
        return sectionFragment != null && sectionFragment.section != null ? sectionFragment.section : section;
    }

    /**
     * Shows another section in place of the one shown (from a drawer, the search, a profile),
     * closing the drawers.
     */
    public final void showSection(Section newSection, String navFrom) {
        // A section the user does not have is added as detached before it is shown.
        if (flipboardManager.currentUser.findSectionById(newSection.getSectionId()) == null) {
            flipboardManager.currentUser.addDetachedSection(newSection);
        }
        Bundle extras = new Bundle();
        extras.putString("source", navFrom);
        Intent intent = newSection.getLaunchIntent(this, extras);
        // The launch intent's extras, with this flag added, become the new fragment's arguments,
        // just as onCreate passes its intent's extras.
        intent.putExtra("update_section_if_needed", true);
        SectionFragment fragment = new SectionFragment();
        fragment.setArguments(intent.getExtras());
        fragment.drawerLayout = leftDrawer != null ? drawerLayout : null;
        // The replace is not added to the back stack, so back leaves the screen rather than
        // returning to the previous section.
        fragmentManager.beginTransaction().replace(R.id.main_fragment_container, fragment).commit();
        // Updating both fields makes getCurrentSection, menu handling and sub-section picking use
        // the new section.
        sectionFragment = fragment;
        section = newSection;
        if (drawerLayout != null) {
            drawerLayout.closeDrawers();
        }
    }

    public final void openRightDrawer() {
        // Does nothing outside Feed_First, where no right drawer exists.
        if (rightDrawer != null) {
            drawerLayout.openDrawer(Gravity.RIGHT);
        }
    }

    /** The sub-sections of the section shown: picked in SubsectionActivity, then shown here. */
    public final void onSubsectionClicked(View view) {
        Section current = getCurrentSection();
        // Sections without a service get no picker.
        if (current == null || current.tocSection.service == null) {
            return;
        }
        Intent intent = new Intent(this, SubsectionActivity.class);
        intent.putExtra(SubsectionActivity.EXTRA_SERVICE_NAME, current.tocSection.service);
        intent.putExtra(SubsectionActivity.EXTRA_SECTION_ID, current.getSectionId());
        startActivityForResult(intent, REQUEST_SUBSECTION);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result with data counts. The picked id must match one of the current
        // user's sections; anything else is ignored.
        if (requestCode == REQUEST_SUBSECTION && resultCode == RESULT_OK && data != null) {
            String sectionId = data.getStringExtra("sid");
            Section picked = sectionId != null ? flipboardManager.currentUser.findSectionById(sectionId) : null;
            if (picked != null) {
                showSection(picked, "subsection");
            }
        }
    }

    /**
     * In the Feed_First style the flip button opens the left drawer; elsewhere it leads home. The
     * section's own menu items go to the section fragment.
     */
    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        if (item.getItemId() == R.id.menu_flip) {
            // The left drawer toggles: a tap closes it when open and opens it when closed.
            if (leftDrawer != null) {
                if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
                    drawerLayout.closeDrawer(Gravity.LEFT);
                } else {
                    drawerLayout.openDrawer(Gravity.LEFT);
                }
            } else {
                navigateToRoot();
            }
            return true;
        }
        // The section fragment gets the other items first; only unhandled ones reach the parent
        // class.
        if (sectionFragment != null && sectionFragment.onMenuItemSelected(item)) {
            return true;
        }
        return super.onMenuItemSelected(featureId, item);
    }

    @Override
    public void onBackPressed() {
        // Back first closes any open drawer; only a back press with no drawer open leaves the
        // screen.
        if (drawerLayout != null && !FLDrawerLayout.isNoDrawerOpen(drawerLayout)) {
            drawerLayout.closeDrawers();
            return;
        }
        super.onBackPressed();
    }
}
