/*
 * Captures one touch: its event time, raw screen position, whether more than one pointer is down,
 * and the primary and secondary flags passed in. Each new instance also becomes the manager's
 * current touch info. The shared thresholds are derived from the system touch slop and screen
 * density.
 */
package flipboard.util;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import flipboard.service.FlipboardManager;

public class TouchInfo {
    public static int flingSlop;
    public static float density;
    public static int scrollSlop;
    final Context context;
    public float velocityX;
    public float velocityY;
    public boolean isDragging;
    public final long eventTime;
    public boolean multiTouch;
    public final boolean primary;
    public final boolean secondary;
    public boolean hasMoved;
    public int pointerId;
    public float rawX;
    public float rawY;

    public TouchInfo(MotionEvent event, boolean primary, boolean secondary) {
        this.primary = primary;
        this.secondary = secondary;
        this.eventTime = event.getEventTime();
        this.context = FlipboardManager.instance.appContext;
        this.rawX = event.getRawX();
        this.rawY = event.getRawY();
        FlipboardManager.instance.touchInfo = this;
        this.multiTouch = event.getPointerCount() > 1;
        // A flingSlop of zero means the statics are unset, so only the first instance fills them.
        // For example, a scaled slop of 16 px gives flingSlop 80 and scrollSlop 48.
        if (flingSlop == 0) {
            int slop = ViewConfiguration.get(this.context).getScaledTouchSlop();
            flingSlop = slop * 5;
            scrollSlop = slop * 3;
            density = this.context.getResources().getDisplayMetrics().density;
        }
    }
}
