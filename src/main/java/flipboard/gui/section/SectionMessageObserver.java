/*
 * Routes section messages to fragment work, posting UI steps to the main thread. On END_UPDATE
 * with items, it finishes the update. On END_UPDATE without items, it ends the update callback,
 * handles the profile sidebar and posts an empty-update step. Cover, sidebar and invite messages
 * each post their own runnable, and all other messages are ignored.
 */
package flipboard.gui.section;

import flipboard.activities.SectionTabletActivity;
import flipboard.activities.SectionTabletActivity$LeftDrawerListener;
import flipboard.json.FLObject;
import flipboard.service.FlipboardManager;
import flipboard.service.FlipboardManager$RootScreenStyle;
import flipboard.service.Section$Message;
import flipboard.util.Observer;

class SectionMessageObserver implements Observer {
    final SectionFragment fragment;

    SectionMessageObserver(SectionFragment sectionFragment) {
        this.fragment = sectionFragment;
    }

    @Override
    public final void onUpdate(Object obj, Object obj2, Object obj3) {
        Section$Message section$Message = (Section$Message) obj2;
        if (section$Message == Section$Message.END_UPDATE) {
            // notifyUpdateEnd decides only whether UpdateEndedRunnable is posted; the branches
            // below run either way.
            if (this.fragment.notifyUpdateEnd) {
                this.fragment.flipboardManager.runOnMainThread(new UpdateEndedRunnable(this));
            }
            if (this.fragment.section.hasItems()) {
                // For END_UPDATE the third argument must be an FLObject, and a missing refresh key
                // counts as false.
                boolean booleanOr = ((FLObject) obj3).getBooleanOr("refresh", false);
                // Only a refresh in the Feed_First root style tells the tablet drawer which
                // section is selected. The host must be a SectionTabletActivity, and a null
                // activity or null listener skips this step.
                if (booleanOr && FlipboardManager.instance.getRootScreenStyle() == FlipboardManager$RootScreenStyle.Feed_First) {
                    SectionTabletActivity sectionTabletActivity = (SectionTabletActivity) this.fragment.getActivity();
                    if (sectionTabletActivity != null) {
                        SectionTabletActivity$LeftDrawerListener leftDrawerListener = sectionTabletActivity.leftDrawerListener;
                        if (leftDrawerListener != null) {
                            leftDrawerListener.onSectionSelected(this.fragment.section.getSectionId());
                        }
                    }
                }
                // The refresh flag is passed on whether it is true or false.
                SectionFragment.access$2600(this.fragment, booleanOr);
            } else {
                // With no items, the update callback, if one is set, is told right here that the
                // update ended.
                if (this.fragment.updateCallback != null) {
                    this.fragment.updateCallback.onUpdateEnded();
                }
                if (this.fragment.section.hasProfileSidebar()) {
                    SectionFragment.access$3200(this.fragment);
                }
                this.fragment.flipboardManager.runOnMainThread(new EmptyUpdateRunnable(this));
            }
        } else if (section$Message == Section$Message.NEW_COVER_ITEM) {
            this.fragment.flipboardManager.runOnMainThread(new CoverItemChangedRunnable(this));
        } else if (section$Message == Section$Message.NEW_SIDEBAR_DATA) {
            this.fragment.flipboardManager.runOnMainThread(new SidebarDataChangedRunnable(this));
            // Profile tracking runs on the notifying thread, not inside the posted runnable.
            this.fragment.trackProfileShown();
        } else if (section$Message == Section$Message.ACCEPT_INVITE) {
            // The payload is passed through untyped, and AcceptInviteRunnable casts it to Invite.
            this.fragment.flipboardManager.runOnMainThread(new AcceptInviteRunnable(this, obj3));
        }
    }
}
