package flipboard.service;

import android.os.SystemClock;

import net.hockeyapp.android.ExceptionHandler;

public class TrackedRunnable implements Runnable {
    Runnable wrapped;
    boolean started;
    boolean finished;

    public TrackedRunnable(Runnable backgroundRunnable) {
        wrapped = backgroundRunnable;
    }

    /** true from the start of the wrapped runnable until it returns (or for good if it threw) */
    public final boolean isRunning() {
        return started && !finished;
    }

    @Override
    public void run() {
        // These flags let other code see whether the wrapped runnable has begun and whether it has
        // ended.
        started = true;
        long begin = SystemClock.uptimeMillis();

        // If the wrapped runnable throws, finished stays false and no timing report is sent.
        wrapped.run();

        long now = SystemClock.uptimeMillis();
        finished = true;
        long elapsed = now - begin;
        long maxTime = 10 * 1000;
        // report runnables that took too long as handled exceptions
        if (elapsed > maxTime) {
            Exception ex = new IllegalStateException("Runnable finally finished after more than " + maxTime + " milliseconds");
            ex.fillInStackTrace();
            ExceptionHandler.saveException(ex, new TrackedRunnable$1(this, elapsed));
        }
    }
}
