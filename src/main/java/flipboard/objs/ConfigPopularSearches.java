/*
 * Titled list of popular-search categories.
 */
package flipboard.objs;

import java.util.List;

public class ConfigPopularSearches extends Base {
    public List<ConfigPopularSearches$Category> categories;
    public String title;
}
