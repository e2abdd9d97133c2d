/*
 * Builds the crash description for a section. After the base description it adds the request log
 * entry if there is one, numbered titles of the known items and of the section's items, each
 * group's text, and the section's duplicate occurrence log. The lists read here are the ones
 * passed to the constructor, not fresh reads from the fragment.
 */
package flipboard.gui.section;

import flipboard.io.RequestLogEntry;
import flipboard.objs.FeedItem;
import flipboard.service.FlCrashListener;

import java.util.List;

class SectionCrashListener extends FlCrashListener {
    final SectionFragment fragment;
    final RequestLogEntry entry;
    final List knownItems;
    final List sectionItems;
    final List groups;

    SectionCrashListener(SectionFragment fragment, RequestLogEntry entry, List knownItems, List sectionItems, List groups) {
        this.fragment = fragment;
        this.entry = entry;
        this.knownItems = knownItems;
        this.sectionItems = sectionItems;
        this.groups = groups;
    }

    @Override
    public final String getDescription() {
        int i = 0;
        StringBuilder stringBuilder = new StringBuilder(super.getDescription());
        if (this.entry != null) {
            stringBuilder.append("\n\n").append(this.entry.toString());
        }
        stringBuilder.append("\n\nKnown items:\n");
        i = 0;
        // Numbering restarts at 0 for each list, so two known items are written as "Item 0" and
        // "Item 1".
        for (FeedItem feedItem : (List<FeedItem>) this.knownItems) {
            stringBuilder.append("Item ").append(i).append(": ").append(feedItem.title).append('\n');
            i++;
        }
        stringBuilder.append("\n\nItems in section:\n");
        i = 0;
        for (FeedItem feedItem2 : (List<FeedItem>) this.sectionItems) {
            stringBuilder.append("Item ").append(i).append(": ").append(feedItem2.title).append('\n');
            i++;
        }
        stringBuilder.append("\n\n");
        i = 0;
        // Groups are numbered the same way and described by their own toString.
        for (Group group : (List<Group>) this.groups) {
            stringBuilder.append("Group ").append(i).append(": ").append(group.toString()).append('\n');
            i++;
        }
        stringBuilder.append("\n\n").append("Duplicate occurence log:\n");
        // The occurrence log is updated right before its text is read, as the refresh dialog
        // adapter also does before appending to it.
        this.fragment.section.occurrenceLog.update();
        stringBuilder.append(this.fragment.section.occurrenceLog.toString());
        return stringBuilder.toString();
    }
}
