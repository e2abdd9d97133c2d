/*
 * Picks the group for test 41 with a single bucket check on the first call, and keeps it in a
 * static field for the rest of the process.
 */
package flipboard.abtest.testcase;

import flipboard.abtest.Experiments;
import flipboard.abtest.PseudoRandom;
import flipboard.service.FlipboardManager;

/**
 * Account creation test: devices in buckets 1..10 of 100 must create an account during first
 * launch, the rest are not forced. A device keeps its group, which is recorded as an experiment
 * once per process.
 */
public class ForcedAccountCreation {
    static final int TEST_ID = 41;
    private static ForcedAccountCreation$TestGroup testGroup;

    public static synchronized ForcedAccountCreation$TestGroup getTestGroup() {
        if (testGroup == null) {
            // Ten of 100 buckets, so about one device in ten is forced. The udid read here decides
            // the group for the whole process.
            boolean forced = PseudoRandom.isInRange(TEST_ID, FlipboardManager.instance.udid, 100, 1, 10);
            testGroup = forced ? ForcedAccountCreation$TestGroup.FORCED : ForcedAccountCreation$TestGroup.NOT_FORCED;
            // Only the first call records. Later calls return the cached group without recording
            // again.
            Experiments.recordExperiment(TEST_ID, testGroup.ordinal() + 1);
        }
        return testGroup;
    }
}
