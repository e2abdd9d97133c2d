/*
 * Top level of a search response: a total count, a timestamp and the result categories.
 */
package flipboard.objs;

import java.util.List;

@SuppressWarnings({"CanBeFinal", "UnusedDeclaration"})
public class SearchResultStream {
    public int totalCount;
    public long timestamp;
    public List<SearchResultCategory> categories;
}
