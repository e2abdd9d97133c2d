/*
 * First-run section lists, kept separately for phones and tablets.
 */
package flipboard.objs;

import java.util.List;

public class ConfigFirstLaunch extends Base {
    public List<FirstRunSection> sections;
    public List<FirstRunSection> tabletSections;
}
