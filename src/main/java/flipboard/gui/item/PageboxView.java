/*
 * A tablet item that also takes a sidebar group to render as a pagebox.
 */
package flipboard.gui.item;

import flipboard.objs.SidebarGroup;

public interface PageboxView extends TabletItem {

    void setPagebox(SidebarGroup pagebox);
}
