/*
 * Turns a test id and a device id into a stable bucket number. isInRange compares that bucket with
 * a range.
 */
package flipboard.abtest;

import java.util.Random;

/**
 * Draws a device's bucket for a test from a generator seeded with the murmur hash of the test id
 * and device id, so the same device always lands in the same bucket of the same test while
 * different tests split devices differently. Buckets are numbered 1 to bucketCount.
 */
public final class PseudoRandom {
    private PseudoRandom() {
    }

    static int bucket(int testId, String deviceId, int bucketCount) {
        // The seed is the hash of the text testId + "_" + deviceId, such as "40_abc", and a null
        // deviceId becomes the text "null". nextInt gives 0 to bucketCount-1 and the + 1 shifts
        // this to 1 to bucketCount. bucketCount must be positive, or nextInt throws.
        return new Random(MurmurHash.hash(testId + "_" + deviceId)).nextInt(bucketCount) + 1;
    }

    /**
     * True when the device's bucket for the test lies in low..high, both included.
     */
    public static boolean isInRange(int testId, String deviceId, int bucketCount, int low, int high) {
        // The bucket is computed again on every call, but the same arguments always give the same
        // bucket.
        int bucket = bucket(testId, deviceId, bucketCount);
        return bucket >= low && bucket <= high;
    }

}
