/*
 * Reacts to changed sidebar data. It refreshes the section icon on every page, then rebuilds the
 * fragment's sidebarGroups from the sidebar groups in the section meta and passes the result to
 * access$2900 with the pageboxGrid key. When the flip views are null, it does nothing.
 */
package flipboard.gui.section;

import flipboard.gui.flipping.FlipTransitionViews;
import flipboard.gui.flipping.FlippingContainer;
import flipboard.objs.SidebarGroup;

class SidebarDataChangedRunnable implements Runnable {
    final SectionMessageObserver outer;

    SidebarDataChangedRunnable(SectionMessageObserver sectionMessageObserver) {
        this.outer = sectionMessageObserver;
    }

    @Override
    public void run() {
        FlipTransitionViews sectionsFlipper = this.outer.fragment.getFlipViews();
        if (sectionsFlipper != null) {
            for (FlippingContainer container : sectionsFlipper.getFlippableViews()) {
                // Every container's child is expected to be a SectionPage; any other view fails
                // the cast.
                SectionPage postPage = (SectionPage) container.getChild();
                postPage.updateSectionIcon();
            }
            // Rebuilds the list with only those page boxes that are not already shown in some
            // group.
            this.outer.fragment.sidebarGroups.clear();
            for (SidebarGroup sidebar : this.outer.fragment.section.meta.sidebarGroups) {
                boolean foundSidebar = false;
                int i = 0;
                // The scan stops at the first group whose page box matches; for example, a sidebar
                // matched by group 2 of 10 stops after 3 checks.
                while (i < this.outer.fragment.groups.size() && !foundSidebar) {
                    Group group = (Group) this.outer.fragment.groups.get(i);
                    if (group.pagebox != null && group.pagebox.isSameGroup(sidebar)) {
                        foundSidebar = true;
                    }
                    i++;
                }
                // Sidebars without render hints are left out even when no group shows them.
                if (!foundSidebar && sidebar.findRenderHints() != null) {
                    this.outer.fragment.sidebarGroups.add(sidebar);
                }
            }
            SectionFragment.access$2900(this.outer.fragment, this.outer.fragment.sidebarGroups, "pageboxGrid");
        }
    }
}
