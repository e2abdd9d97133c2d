// Stand-in for Google Play services' object wrapper (gms.dynamic), which no registry serves.
// Written for this project: not the vendor's code.
package com.google.android.gms.dynamic;

/**
 * Wraps an object as a d, and unwraps it again.
 */
public final class e implements d {
    private final Object wrapped;

    public e(Object wrapped) {
        this.wrapped = wrapped;
    }

    /** The object that the wrapper holds. */
    public static Object a(d wrapper) {
        return ((e) wrapper).wrapped;
    }
}
