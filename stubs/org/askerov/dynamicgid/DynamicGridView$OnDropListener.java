// Stand-in for the DynamicGrid library (org.askerov.dynamicgid, a drag-and-drop GridView), which no
// registry serves, under the obfuscated names the app calls. Written for this project: not the
// library's code.
package org.askerov.dynamicgid;

import android.view.MotionEvent;

/**
 * Hears a drag in a DynamicGridView.
 */
public interface DynamicGridView$OnDropListener {
    /** The dragged item was dropped. */
    void a();

    /** A drag started. */
    void b();

    /** The finger moved during a drag. */
    void a(MotionEvent event);
}
