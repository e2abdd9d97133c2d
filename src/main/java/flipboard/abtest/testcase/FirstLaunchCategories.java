/*
 * Assigns the device to a group on the first call by checking two bucket ranges of test 40, then
 * keeps the result in a static field.
 */
package flipboard.abtest.testcase;

import flipboard.abtest.Experiments;
import flipboard.abtest.PseudoRandom;
import flipboard.service.FlipboardManager;

/**
 * First-launch category picking test. Out of 100 buckets, devices in 1..10 must pick more
 * categories, devices in 11..20 start with more categories picked, the rest see the usual
 * screen. A device keeps its group, which is recorded as an experiment once per process.
 */
public class FirstLaunchCategories {
    static final int TEST_ID = 40;
    private static FirstLaunchCategories$TestGroup testGroup;

    /**
     * synchronized so that concurrent first calls compute and record the group only once.
     */
    public static synchronized FirstLaunchCategories$TestGroup getTestGroup() {
        if (testGroup == null) {
            String deviceId = FlipboardManager.instance.udid;
            // Both checks use the same test id and bucket count, so they see the same bucket. For
            // example, bucket 15 fails 1..10, passes 11..20 and gives MORE_PRESELECTED_CATEGORIES.
            if (PseudoRandom.isInRange(TEST_ID, deviceId, 100, 1, 10)) {
                testGroup = FirstLaunchCategories$TestGroup.HIGHER_MINIMUM_SELECTED;
            } else if (PseudoRandom.isInRange(TEST_ID, deviceId, 100, 11, 20)) {
                testGroup = FirstLaunchCategories$TestGroup.MORE_PRESELECTED_CATEGORIES;
            } else {
                testGroup = FirstLaunchCategories$TestGroup.CONTROL;
            }
            // Records ordinal + 1: CONTROL is 1, HIGHER_MINIMUM_SELECTED is 2 and
            // MORE_PRESELECTED_CATEGORIES is 3.
            Experiments.recordExperiment(TEST_ID, testGroup.ordinal() + 1);
        }
        return testGroup;
    }
}
