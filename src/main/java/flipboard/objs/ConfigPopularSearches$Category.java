/*
 * Popular-search category: name, title, searches and examples.
 */
package flipboard.objs;

import java.util.List;

public class ConfigPopularSearches$Category extends Base {
    public String name;
    public List<String> searches;
    public List<String> examples;
    public String title;
}
