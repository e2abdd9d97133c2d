/*
 * Shows a service's subsections as a stack of list pages on a ViewFlipper and returns the chosen
 * section id to its caller. onCreate reads the service name and section id from the intent, and
 * finishes when the extras or service name are missing or the user has no such section. Otherwise
 * it fills the root page from the section's sidebar groups. Nested pages are pushed by the adapter
 * and filled through loadSection, and onBackPressed pops them. onResume reloads the root list when
 * the account description for the service has changed since it was last read.
 */
package flipboard.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.ViewFlipper;

import flipboard.app.R;
import flipboard.gui.ServicePromptView;
import flipboard.objs.ConfigService;
import flipboard.objs.ContentDrawerListItem;
import flipboard.objs.ContentDrawerListItemHeader;
import flipboard.objs.FeedItem;
import flipboard.objs.SidebarGroup;
import flipboard.objs.SidebarGroup$RenderHints;
import flipboard.service.Account;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.service.User;

import java.util.ArrayList;
import java.util.List;

public class SubsectionActivity extends FlipboardActivity {
    public static String EXTRA_SERVICE_NAME = "service_name";
    public static String EXTRA_SECTION_ID = "section_id";

    ServicePromptView servicePromptView;
    ViewFlipper viewFlipper;
    /**
     * Section being shown; the adapter highlights rows whose target id equals it.
     */
    String sectionId = "";
    String serviceName = null;
    /**
     * The service account's description as last read; onResume compares the current one against it
     * to detect a change of account.
     */
    private String lastAccountId = null;
    private User user;
    private Section section;
    ConfigService configService;
    private SubsectionActivity$ListItemAdapter listAdapter;

    /**
     * Lets the adapter start a page load through the private loadSection.
     */
    static void access$2200(SubsectionActivity activity, SubsectionActivity$ListItemAdapter adapter, String nextPage,
            View view) {
        activity.loadSection(adapter, nextPage, view);
    }

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        Bundle b = this.getIntent().getExtras();
        // With no extras or no service name there is nothing to show, so the activity finishes at
        // once.
        if (b == null) {
            finish();
        } else {
            serviceName = b.getString(EXTRA_SERVICE_NAME);
            if (serviceName == null) {
                finish();
            } else {
                sectionId = b.getString(EXTRA_SECTION_ID);
                setContentView(View.inflate(this, 2130903076, null));
                servicePromptView = (ServicePromptView) findViewById(R.id.subsection_serviceprompt);
                servicePromptView.bindServicePrompt(serviceName, true);

                Account account = FlipboardManager.instance.currentUser.getAccountByService(serviceName);
                if (account != null) {
                    // Sets the baseline that onResume compares against.
                    lastAccountId = account.service.description;
                }

                viewFlipper = (ViewFlipper) findViewById(R.id.nav_viewFlipper);
                // The root page uses the same layout as nested pages, with the progress view as
                // the empty view until rows arrive.
                View nullSubsection = View.inflate(this, 2130903077, null);
                listAdapter = new SubsectionActivity$ListItemAdapter(this, new ArrayList<ContentDrawerListItem>(20));
                ListView listView = (ListView) nullSubsection.findViewById(R.id.list_item_list);
                listView.setAdapter(listAdapter);
                listView.setEmptyView(nullSubsection.findViewById(R.id.lyt_progress));
                listView.setOnItemClickListener(listAdapter);
                viewFlipper.addView(nullSubsection);

                user = FlipboardManager.instance.currentUser;
                section = user.findSectionById(sectionId);
                if (section == null) {
                    finish();
                } else {
                    configService = FlipboardManager.instance.getConfigService(String.valueOf(serviceName));
                    List<ContentDrawerListItem> profileItems = new ArrayList<ContentDrawerListItem>(20);
                    // Only groups with a "sidebar" render hint and at least one item add rows: a
                    // header row for a non-empty title, then each item that has a target. Every
                    // item in such a group gets hideBorder from the hint, even items left out of
                    // the list.
                    for (SidebarGroup group : section.meta.sidebarGroups) {
                        for (SidebarGroup$RenderHints renderHints : group.renderHints) {
                            if (renderHints.type.equals("sidebar") && !group.items.isEmpty()) {
                                if (group.title != null && group.title.length() > 0) {
                                    profileItems.add(new ContentDrawerListItemHeader(group.title, null));
                                }
                                for (FeedItem tocSection : group.items) {
                                    if (tocSection.target != null) {
                                        profileItems.add(tocSection);
                                    }
                                    tocSection.hideBorder = !renderHints.showBorder;
                                }
                            }
                        }
                    }
                    // addItems does not notify, so the change is announced here.
                    listAdapter.addItems(profileItems);
                    listAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Fetches a section list for the current user and configService with the given page token; the
     * $1 callback fills adapter or updates the progress text inside view. onResume passes a null
     * token.
     */
    private void loadSection(SubsectionActivity$ListItemAdapter adapter, String nextPage, View view) {
        FlipboardManager.instance.getFlap().fetchSectionList(user, configService, nextPage, new SubsectionActivity$1(this, view, adapter));
    }

    @Override
    protected void onResume() {
        super.onResume();
        Account account = FlipboardManager.instance.currentUser.getAccountByService(serviceName);
        // If the account is now gone, accountId keeps the old value, so the removal alone triggers
        // no reload.
        String accountId = lastAccountId;
        if (account != null) {
            accountId = account.service.description;
        }
        // A null-safe inequality check: a change from null to an id, or between two ids, rebinds
        // the prompt, clears the root list on the main thread and fetches it again.
        if (lastAccountId == null ? accountId != null : !lastAccountId.equals(accountId)) {
            servicePromptView.bindServicePrompt(serviceName, true);
            SubsectionActivity$ListItemAdapter.checkUiThread();
            listAdapter.items.clear();
            listAdapter.notifyDataSetChanged();
            View view = View.inflate(this, 2130903077, null);
            loadSection(listAdapter, null, view.findViewById(R.id.lyt_progress));
        }
        // The baseline is updated on every resume, so each change triggers one reload.
        lastAccountId = accountId;
    }

    @Override
    protected final void onBackPressedDone() {
        // Uses the same exit animation resource as finishing from a leaf tap.
        this.overridePendingTransition(0, 2130968579);
    }

    @Override
    public void onBackPressed() {
        // On the root page, back leaves the activity. On a nested page it slides back, then
        // removes the page just left, so pages do not pile up in the flipper.
        if (this.viewFlipper.getCurrentView() == this.viewFlipper.getChildAt(0)) {
            super.onBackPressed();
        } else {
            View currentView = this.viewFlipper.getCurrentView();
            this.viewFlipper.setInAnimation(this, 2130968600);
            this.viewFlipper.setOutAnimation(this, 2130968601);
            this.viewFlipper.showPrevious();
            this.viewFlipper.removeView(currentView);
        }
    }

    /**
     * Finishes with the same exit animation resource as onBackPressedDone.
     */
    public void clickedOutside(View v) {
        this.finish();
        this.overridePendingTransition(0, 2130968579);
    }

    public void onAddSectionClicked(View v) {
    }
}
