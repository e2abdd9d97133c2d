/*
 * The three verdicts getAccessType returns; only COUNTED makes countItemRead record a read.
 */
package flipboard.util;

/**
 * How far the user may read a metered item: all of it (a subscriber, an unmetered item, or one
 * read already this period), counted against the free allowance, or not at all (the allowance
 * is used up).
 */
public enum MeteringHelper$AccessType {
    FULL,
    COUNTED,
    NONE
}
