/*
 * The declaration order sets the recorded variant: NOT_FORCED is 1 and FORCED is 2.
 */
package flipboard.abtest.testcase;

/**
 * Groups of the account creation test; recorded as variant ordinal + 1.
 */
public enum ForcedAccountCreation$TestGroup {
    NOT_FORCED,
    FORCED
}
