/*
 * Plain data of one user state: keywords, muted authors as a list and as maps keyed by string,
 * muted sources, pinned and removed ids, table-of-contents sections, a sort order and two
 * free-form objects.
 */
package flipboard.objs;

import flipboard.json.FLObject;

import java.util.List;
import java.util.Map;

public class UserState$Data extends Base {

    public List<String> keywords;

    public List<UserState$MutedAuthor> mutedAuthors;

    public Map<String, List<UserState$MutedAuthor>> mutedAuthorsByService;

    public boolean hideAll;

    public FLObject extras;

    public List<String> pinnedIds;

    public List<String> removedIds;

    public List<TOCSection> sections;

    public String sortOrder;

    public FLObject extraData;

    public Map<String, List<UserState$MutedAuthor>> mutedAuthorsBySection;
    public List<String> mutedSources;
}
