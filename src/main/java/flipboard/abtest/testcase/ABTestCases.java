package flipboard.abtest.testcase;

import flipboard.abtest.Experiments;
import flipboard.abtest.PseudoRandom;
import flipboard.service.FlipboardManager;
import flipboard.util.JavaUtil;

public class ABTestCases {
    /**
     * Returns the assigned branch, 1, 2 or 3. Tablets always get 2.
     *
     * If percentThreeVariant is between 0 and 1 then 1 and 2 will be assigned; and then, when
     * percentThreeVariant is at most a half, some of those assigned 1 will be assigned 3
     *
     */
    public static int getVariant(int testId, float percentThreeVariant) {
        int result = 1;
        if (FlipboardManager.instance.isTablet) {
            result = 2;
        } else {
            // Values outside 0..1 are clamped, so 1.5 acts as 1 and gives 2.
            percentThreeVariant = JavaUtil.clamp(percentThreeVariant, 0f, 1f);
            if (percentThreeVariant == 0f) {
                result = 1;
            } else if (percentThreeVariant == 1f) {
                result = 2;
            } else {
                String deviceId = FlipboardManager.instance.udid;
                // Example: 0.3 gives 30; a device in bucket 71..100 gets 2, one in 41..70 gets 3,
                // the rest get 1.
                int percentThreeVariantInt = Math.round(100f * percentThreeVariant);

                // Same testId and device id always pick the same bucket, so a device keeps its
                // variant.
                boolean showable = PseudoRandom.isInRange(testId, deviceId, 100, 100 - percentThreeVariantInt + 1, 100);
                result = showable ? 2 : 1;
                // Variant 3 is only possible at 50% or below, where the second range of equal size
                // fits below the first.
                if (result == 1 && percentThreeVariantInt <= 50) {
                    showable = PseudoRandom.isInRange(testId, deviceId, 100, 100 - percentThreeVariantInt * 2 + 1, 100 - percentThreeVariantInt);
                    result = showable ? 3 : 1;
                }
                // Only the split case is recorded; tablets and the 0 and 1 extremes are not.
                Experiments.recordExperiment(testId, result);
            }
        }
        return result;
    }
}
