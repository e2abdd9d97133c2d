/*
 * Groups search result items under one category id and name.
 */
package flipboard.objs;

import java.util.List;

@SuppressWarnings({"CanBeFinal", "UnusedDeclaration"})
public class SearchResultCategory {
    public String id;
    public String name;
    public List<SearchResultItem> items;
}
