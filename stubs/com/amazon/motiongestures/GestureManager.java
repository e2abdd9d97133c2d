// Stand-in for the Amazon Motion Gestures SDK (Kindle Fire HDX), which no registry serves, under the
// obfuscated method names the app calls. Written for this project: not the vendor's code.
package com.amazon.motiongestures;

/**
 * Delivers motion gestures to registered listeners. This machine has no motion sensor for them,
 * so no gesture ever comes: registering and unregistering change nothing.
 */
public final class GestureManager {

    private GestureManager() {
    }

    /** The gesture manager of this device. */
    public static GestureManager a() {
        return new GestureManager();
    }

    /** Registers for gestures. */
    public static void b() {
    }

    /** Unregisters from gestures. */
    public static void c() {
    }
}
