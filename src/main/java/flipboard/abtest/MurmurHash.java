package flipboard.abtest;

public class MurmurHash {
    /** Returns a 32-bit murmur hash, given a data value of some sort.
     * @param value Value to be hashed, Long, Integer, String, etc.
     * @return The murmur hash of the data passed in, 0 for null
     */
    public static int hash(Object value) {
        // Integer and Float widen to long, so Integer 5 and Long 5L hash the same.
        if (value == null)
            return 0;
        else if (value instanceof Long)
            return hashLong((Long)value);
        else if (value instanceof Integer)
            return hashLong((Integer)value);
        else if (value instanceof Double)
            return hashLong(Double.doubleToRawLongBits((Double)value));
        else if (value instanceof Float)
            return hashLong(Float.floatToRawIntBits((Float)value));
        else if (value instanceof String)
            return hash32UTF8String((String)value);
        // Any other type hashes its toString() text.
        return hash(value.toString());
    }

    /** Murmur hash 2 of the bytes of a string.
     *
     *  @param data Data to hash, encoded with the platform's default charset
     *  @return Murmur hash value
     */
    private static int hash32UTF8String(String data) {
        // Platform default charset, so non-ASCII strings can hash differently across devices.
        byte m[] = data.getBytes(); // platform default charset

        // Seed is the bitwise complement of the byte length, so the empty array starts at ~0 = -1.
        int k = ~m.length;
        int i, mm_m, mm_len = m.length, mm_l = m.length >> 2;

        for (i=0; i < mm_l; i++)
        {
            // Bytes are read little-endian in blocks of four.
            int i4 = i << 2;
            mm_m = 0;
            mm_m += ( ((int) m[i4+0]) & 0xFF );
            mm_m += ( ((int) m[i4+1]) & 0xFF ) << 8;
            mm_m += ( ((int) m[i4+2]) & 0xFF ) << 16;
            mm_m += ( ((int) m[i4+3]) & 0xFF ) << 24;

            mm_m *= 0x5BD1E995;
            mm_m ^= mm_m >>> 24;
            mm_m *= 0x5BD1E995;

            k *= 0x5BD1E995;
            k ^= mm_m;
        }

        // take care of the remainder 0, 1-3 bytes
        i = mm_len - (mm_l << 2);
        if (i != 0)
        {
            // Tail bytes are not masked with 0xFF, so a negative byte sign-extends into the high
            // bits.
            if (i >= 3)
                k ^= ((int) m[mm_len - 3]) << 16;
            if (i >= 2)
                k ^= ((int) m[mm_len - 2]) << 8;
            if (i > 0)
                k ^= ((int) m[mm_len - 1]);

            k *= 0x5BD1E995;
        }

        // Final avalanche, which must match hashLong's for both to stay consistent.
        k ^= k >>> 13;
        k *= 0x5BD1E995;
        k ^= k >>> 15;

        return k;
    }

    private static int hashLong(long value) {
        int k0, k1;
        // Splits into the low and high 32 bits, mixing the low half first.
        k0 = (int)value;
        k1 = (int)(value>>32);

        int k=0; // hash value pre avalanche & intermediates
        int k0m, k1m;
        final int murmConst=0x5BD1E995;

        k0m = k0 * murmConst;
        k1m = k1 * murmConst;

        k0m ^= k0m >>> 24;
        k1m ^= k1m >>> 24;

        k0m *= murmConst;
        k1m *= murmConst;

        // Always zero; the block-counter term drops out for the first block.
        k = 0 * murmConst; // i*mm_const, but i==0

        k ^= k0m; k *= murmConst;
        k = k ^ k1m;

        k ^= k >>> 13;
        k *= murmConst;
        k ^= k >>> 15;

        return k;
    }
}
