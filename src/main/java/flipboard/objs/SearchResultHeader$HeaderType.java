/*
 * Declaration order puts Top before Sub, so Top has ordinal 0.
 */
package flipboard.objs;

/**
 * Top heads a search category, Sub heads one group of results inside it.
 */
public enum SearchResultHeader$HeaderType {
    Top,
    Sub
}
