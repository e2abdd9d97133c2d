/*
 * Keeps process-wide flip state in static fields. A single observable relays flipStarted and
 * flipsIdle from flip views to every registered observer. An atomic counter tracks the animations
 * that callers bracket with animationStarted and animationEnded, so that others can poll
 * countActive. Because the counter is atomic, starts and ends may come from any thread.
 */
package flipboard.gui.flipping;

import flipboard.util.Observable;
import flipboard.util.Observer;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * App-wide flip state for views that are not flip views themselves: observers hear when any flip
 * starts and when all flips have come to rest (FlipUtil$FlippingMessages), and views count the
 * animations they run, so that no page screenshot is taken of a view in mid-animation.
 */
public class FlipUtil {

    private static final Observable<Object, FlipUtil$FlippingMessages, Object> observable = new Observable<Object, FlipUtil$FlippingMessages, Object>();

    /** Animations running now, counted by animationStarted and animationEnded. */
    private static final AtomicInteger activeAnimations = new AtomicInteger();

    @SuppressWarnings("unchecked")
    public static void addObserver(Observer observer) {
        observable.addObserver(observer);
    }

    @SuppressWarnings("unchecked")
    public static void removeObserver(Observer observer) {
        observable.removeObserver(observer);
    }

    /** Tells the observers; the message is the second argument of their onUpdate. */
    static void notifyObservers(FlipUtil$FlippingMessages message) {
        observable.notifyObservers(message, null);
    }

    public static void animationStarted() {
        activeAnimations.incrementAndGet();
    }

    /** An end without a start (a cancel after an end, say) never takes the count below zero. */
    public static void animationEnded() {
        int count;
        // Retries the compare-and-set until it succeeds or the count is 0, so ends that race lose
        // no decrement; e.g. at 1, two racing ends leave 0, not -1.
        do {
            count = activeAnimations.get();
        } while (count > 0 && !activeAnimations.compareAndSet(count, count - 1));
    }

    /** How many animations are running now. */
    public static int countActive() {
        return activeAnimations.get();
    }
}
