/*
 * The declaration order fixes the recorded variant, with CONTROL recorded as 1.
 */
package flipboard.abtest.testcase;

/**
 * Groups of the first-launch category test; recorded as variant ordinal + 1.
 */
public enum FirstLaunchCategories$TestGroup {
    CONTROL,
    HIGHER_MINIMUM_SELECTED,
    MORE_PRESELECTED_CATEGORIES
}
