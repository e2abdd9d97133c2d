// Stand-in for the Amazon Motion Gestures SDK (Kindle Fire HDX), which no registry serves, under the
// obfuscated method names the app calls. Written for this project: not the vendor's code.
package com.amazon.motiongestures;

/**
 * A motion gesture to listen for.
 */
public final class Gesture {

    private Gesture() {
    }

    /** The gesture the app listens for. */
    public static Gesture a() {
        return new Gesture();
    }
}
