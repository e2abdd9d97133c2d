/*
 * Acts on a choice from a debug menu about the current page and the tapped item view. The selected
 * index picks the action: 0 rebuilds the current group, 1 prints layout scores for the item, and 2
 * forces a relayout of the current page's view tree. 3 opens a layout picker for phone post items,
 * 4 calls access$5100 on the fragment, and any other index shows the item options menu.
 */
package flipboard.gui.section;

import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;

import flipboard.activities.FlipboardActivity;
import flipboard.app.FlipboardApplication;
import flipboard.gui.FLToast;
import flipboard.gui.dialog.FLAlertDialogFragment;
import flipboard.gui.dialog.FLDialogAdapter;
import flipboard.gui.flipping.FlipTransitionBase;
import flipboard.gui.item.TabletItem;
import flipboard.gui.section.item.PostItem;
import flipboard.objs.FeedItem;
import flipboard.objs.SectionPageTemplate$Area;
import flipboard.objs.UsageEventV2$FlipItemNavFrom;
import flipboard.util.AndroidUtil;
import flipboard.util.SocialHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class DebugMenuAdapter extends FLDialogAdapter {
    final View view;
    final FlipTransitionBase flipTransition;
    final SectionFragment fragment;

    DebugMenuAdapter(SectionFragment sectionFragment, FlipTransitionBase flipTransitionBase, View view) {
        this.fragment = sectionFragment;
        this.flipTransition = flipTransitionBase;
        this.view = view;
    }

    @Override
    public final void onItemSelected(DialogFragment dialogFragment, int i) {
        // The flip view index doubles as an index into fragment.groups, so the two must stay
        // aligned; an index past the end of groups throws.
        int currentViewIndex = this.flipTransition.getCurrentViewIndex();
        Group group = (Group) this.fragment.groups.get(currentViewIndex);
        if (i == 0) {
            List emptyList2;
            // The groups before the current one are passed in; at index 0 an empty list is used.
            // subList is a view of groups, not a copy.
            if (currentViewIndex > 0) {
                emptyList2 = this.fragment.groups.subList(0, currentViewIndex);
            } else {
                emptyList2 = Collections.emptyList();
            }
            List emptyList3 = Collections.emptyList();
            // A group without a pagebox passes an empty list, never null.
            if (group.pagebox != null) {
                emptyList3 = Collections.singletonList(group.pagebox);
            }
            // The items are copied into a new ArrayList, so createGroup gets its own list rather
            // than the group's.
            this.fragment.createGroup(new ArrayList(group.items), emptyList2, emptyList3, this.fragment.getViewWidth(), this.fragment.getViewHeight(), true);
        } else if (i != 1) {
            if (i == 2) {
                // Forcing layout on the root and on every child, then requesting layout and
                // invalidating, makes the whole tree measure and draw again even where nothing was
                // marked for it.
                ViewGroup viewGroup = (ViewGroup) this.flipTransition.getCurrentView();
                viewGroup.forceLayout();
                AndroidUtil.forEachChildView(viewGroup, new ForceLayoutCallback(this));
                viewGroup.requestLayout();
                viewGroup.invalidate();
            } else if (i == 3) {
                // The picker works only for a PostItem view in phone mode; every other case gets a
                // failure toast.
                if ((this.view instanceof PostItem) && FlipboardApplication.instance.isPhoneMode()) {
                    FLAlertDialogFragment fLAlertDialogFragment = new FLAlertDialogFragment();
                    // The order of these labels must match the indices handled in
                    // PostLayoutDialogAdapter: index 0 is image top and index 5 is reset.
                    fLAlertDialogFragment.listItems = new String[]{"Image top", "Image right", "Image right (full height)", "Full bleed", "No Image", "Reset"};
                    fLAlertDialogFragment.response = new PostLayoutDialogAdapter(this);
                    fLAlertDialogFragment.showIfActive(this.fragment.getActivity().getSupportFragmentManager(), "debug_pick_layout");
                    return;
                }
                FLToast.showFailureToast(SectionFragment.access$5000(this.fragment), "Sorry, only works for post items and phone");
            } else if (i == 4) {
                SectionFragment.access$5100(this.fragment);
            } else {
                // This branch casts the view to TabletItem, so it throws for any other view type.
                SocialHelper.showItemOptions((FlipboardActivity) this.fragment.getActivity(), this.fragment.section, ((TabletItem) this.view).getItem(), UsageEventV2$FlipItemNavFrom.layout);
            }
        } else {
            // The view's tag must hold its FeedItem. An item missing from the group gives index
            // -1, and nothing is printed.
            FeedItem feedItem = (FeedItem) this.view.getTag();
            int indexOf = group.items.indexOf(feedItem);
            if (indexOf >= 0) {
                // The item's position in group.items is used as its area index in the template,
                // and this score is printed beside its score in the first area of the backup
                // template.
                System.out.println("current score: " + Group.scoreItem(this.flipTransition.getWidth(), this.flipTransition.getHeight(), (SectionPageTemplate$Area) group.template.getAreas(true).get(indexOf), this.fragment.section, feedItem, true));
                System.out.println("1up score: " + Group.scoreItem(this.flipTransition.getWidth(), this.flipTransition.getHeight(), (SectionPageTemplate$Area) this.fragment.getBackupTemplate().getAreas(true).get(0), this.fragment.section, feedItem, true));
            }
        }
    }
}
