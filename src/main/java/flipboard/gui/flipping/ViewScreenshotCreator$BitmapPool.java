/*
 * Keeps pooled screenshot slots for reuse. obtain prefers a free slot whose bitmap already has the
 * requested size, otherwise takes the head of the queue (resized by ensureSize), otherwise makes a
 * new slot. Either way it refills the queue with an empty slot if it ran dry. release marks a slot
 * free and keeps it only while fewer than MAX_FREE slots wait; otherwise it recycles the pixels.
 * Both methods are synchronized, and the queue is also read through ViewScreenshotCreator.queue.
 */
package flipboard.gui.flipping;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * The FlippingBitmaps that screenshots are drawn into, kept for reuse. A released bitmap waits in
 * the free queue for the next screenshot of the same size. The queue always holds at least one
 * slot (an empty one when no bitmap is free), so a screenshot never waits for a release.
 */
public class ViewScreenshotCreator$BitmapPool {

    /** Free bitmaps kept beyond this many are recycled instead. */
    private static final int MAX_FREE = 4;

    /** Slots free for the next screenshot, the most recently released last. */
    final ConcurrentLinkedQueue<FlippingBitmap> free = new ConcurrentLinkedQueue<FlippingBitmap>();

    ViewScreenshotCreator$BitmapPool() {
        // Starts with one empty slot, so the queue is never empty from the start.
        free.add(new FlippingBitmap());
    }

    /** A slot holding a bitmap of the given size, handed out until it is released. */
    synchronized FlippingBitmap obtain(int width, int height) {
        FlippingBitmap slot = null;
        // prefer a free bitmap that already has the size
        for (FlippingBitmap candidate : free) {
            // An exact width and height match is needed; a slot without a bitmap never matches
            // here.
            if (candidate.bitmap != null && candidate.bitmap.getWidth() == width && candidate.bitmap.getHeight() == height) {
                slot = candidate;
                break;
            }
        }
        if (slot == null) {
            // If nothing matches, the oldest free slot is taken and ensureSize will recycle and
            // rebuild its bitmap at the new size.
            slot = free.peek();
        }
        if (slot == null) {
            // This branch runs only if the queue is empty here, which obtain's refill below
            // normally prevents.
            slot = new FlippingBitmap();
        } else {
            free.remove(slot);
        }
        // The queue is refilled with an empty slot, so a free slot is always there for the next
        // screenshot.
        if (free.isEmpty()) {
            free.add(new FlippingBitmap());
        }
        slot.ensureSize(width, height);
        // Set only after sizing succeeds, so release accepts this slot exactly once per hand-out.
        slot.inUse = true;
        return slot;
    }

    /**
     * Gives the bitmap back for the next screenshot; past MAX_FREE free ones it is recycled.
     * Releasing null, or a bitmap that is already free, does nothing.
     */
    public synchronized void release(FlippingBitmap bitmap) {
        // The inUse check makes a repeated release harmless: the second call finds it false and
        // does nothing.
        if (bitmap != null && bitmap.inUse) {
            bitmap.inUse = false;
            // The empty placeholder slot counts toward the limit. With 4 slots already free, a
            // fifth release recycles its bitmap instead of queuing it.
            if (free.size() < MAX_FREE) {
                free.add(bitmap);
            } else if (bitmap.bitmap != null) {
                bitmap.bitmap.recycle();
                // The slot stays out of the queue with no bitmap, and ensureSize would make a new
                // one if it were ever sized again.
                bitmap.bitmap = null;
            }
        }
    }
}
