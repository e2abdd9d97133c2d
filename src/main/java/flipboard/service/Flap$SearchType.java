/*
 * Enum whose values pick the shape of the results a section search request returns.
 */
package flipboard.service;

/**
 * How a section search asks for its results: "medium" categories streamed, "medium2" categories as
 * one list, or the next page (MORE) of a category. A request with no type streams plain results.
 */
public enum Flap$SearchType {
    MEDIUM,
    MEDIUM2,
    MORE
}
