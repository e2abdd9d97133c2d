/*
 * Maps a section navigation name to its enum value, accepting both the current enum names and
 * three legacy names.
 */
package flipboard.usage;

import flipboard.objs.UsageEventV2;
import flipboard.objs.UsageEventV2$SectionNavFrom;

/**
 * Simple helper methods for converting old usage actions to new Usage v2 events objects.
 */
public class UsageV2MigrationHelper {

    /**
     * Map legacy string identifiers to our new SectionNavFrom enums. Unlike UsageEventV2$SectionNavFrom#valueOf,
     * this also maps the legacy names and returns null for unknown ones.
     */
    public static UsageEventV2$SectionNavFrom sectionNavFromName(String name) {
        // Exact enum names are tried first, so a current name always wins over a legacy alias.
        for (UsageEventV2$SectionNavFrom navFrom: UsageEventV2$SectionNavFrom.values() ) {
            if (navFrom.name().equals(name)) {
                return navFrom;
            }
        }
        if ("masthead".equals(name)) {
            return UsageEventV2$SectionNavFrom.fast_section_switcher;
        } else if ("contentGuide".equals(name)) {
            return UsageEventV2$SectionNavFrom.content_guide;
        } else if ("sectionItem".equals(name)) {
            return UsageEventV2$SectionNavFrom.content_guide_brick;
        }
        // Unknown names end here, and so does null, because every equals check above is false for
        // it.
        return null;
    }
}
