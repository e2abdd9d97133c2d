/*
 * Checks ABTestCases.getVariant and Experiments against a bucket recomputed here from the same
 * hash. Forty device ids are each checked for the expected variant twice and for being recorded.
 * Further cases cover entries whose ids share a suffix and inputs that need no bucket.
 */
package flipboard.abtest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import flipboard.abtest.testcase.ABTestCases;
import flipboard.service.FlipboardManager;
import flipboard.testing.StandInTest;

import java.util.Arrays;
import java.util.Random;

import org.junit.Test;

/** A/B job: a device lands in the variant its MurmurHash bucket says, keeps it, and it is recorded. */
public class ABTestCasesTest extends StandInTest {

    /** The bucket 1..100 that the device's hash seeds, as PseudoRandom draws it. */
    private static int bucket(int testId, String udid) {
        // The test id and device id, joined by an underscore, are hashed to seed java.util.Random,
        // and nextInt(100) + 1 maps the first draw into 1..100.
        return new Random(MurmurHash.hash(testId + "_" + udid)).nextInt(100) + 1;
    }

    @Test
    public void deviceGetsTheVariantOfItsBucketAndKeepsIt() {
        FlipboardManager manager = FlipboardManager.instance;
        manager.isTablet = false;
        for (int n = 0; n < 40; n++) {
            manager.udid = "device-" + n;
            int b = bucket(7, manager.udid);
            // 30%: buckets 71..100 get 2, 41..70 get 3, the rest 1.
            int expected = b >= 71 ? 2 : b >= 41 ? 3 : 1;
            assertEquals(expected, ABTestCases.getVariant(7, 0.3f));
            // A repeated call must agree, so a device keeps its variant.
            assertEquals(expected, ABTestCases.getVariant(7, 0.3f));
            // The assignment is recorded as testId_variant in the experiments parameter.
            assertTrue(Experiments.getExperimentsParam().contains("7_" + expected));
        }
    }

    @Test
    public void anEntryIsRecordedBesideOneThatEndsInIt() {
        // Recording 17 first checks that 7_2 is matched as its own comma-separated entry and not
        // found inside 17_2.
        Experiments.recordExperiment(17, 2);
        Experiments.recordExperiment(7, 2);
        assertTrue(Arrays.asList(Experiments.getExperimentsParam().split(",")).contains("7_2"));
    }

    @Test
    public void extremesAndTabletsNeedNoBucket() {
        FlipboardManager manager = FlipboardManager.instance;
        manager.udid = "device-x";
        manager.isTablet = false;
        // A share of 0 gives variant 1 and a share above 1 gives 2, whatever the bucket; on a
        // tablet, a share of 0.3 gives 2.
        assertEquals(1, ABTestCases.getVariant(8, 0f));
        assertEquals(2, ABTestCases.getVariant(8, 1.5f));
        manager.isTablet = true;
        assertEquals(2, ABTestCases.getVariant(8, 0.3f));
        manager.isTablet = false;
        // Above a half only variants 1 and 2 exist.
        int b = bucket(9, manager.udid);
        // With 0.7, buckets 31..100, that is 70 of the 100, get variant 2.
        assertEquals(b >= 31 ? 2 : 1, ABTestCases.getVariant(9, 0.7f));
    }
}
