/*
 * A list row built from the header type, title prefix, link, title, sort key and service. The
 * constructor does not set score or relevance, so both stay 0 until assigned.
 */
package flipboard.objs;

/**
 * A header row in the search results: Top heads a category of results, Sub heads the results of
 * one source within it. Headers sort by the same scores and key as the results they head.
 */
public class SearchResultHeader extends ContentDrawerListItemBase {
    public SearchResultHeader$HeaderType headerType;
    public String titlePrefix;
    public String link;
    public String sortKey;
    public String service;
    public float score;
    public float relevance;

    /**
     * @param titlePrefix text the title may start with, left out when the title is shown
     * @param sortKey     key the header sorts by among rows of equal score
     */
    public SearchResultHeader(SearchResultHeader$HeaderType headerType, String titlePrefix, String link, String title, String sortKey, String service) {
        this.headerType = headerType;
        this.titlePrefix = titlePrefix;
        this.link = link;
        // title is a field inherited from ContentDrawerListItemBase.
        this.title = title;
        this.sortKey = sortKey;
        this.service = service;
    }

    @Override
    public int getItemType() {
        // Every header, Top or Sub, returns the same row type, 14; the two kinds are told apart
        // only by headerType.
        return 14;
    }
}
