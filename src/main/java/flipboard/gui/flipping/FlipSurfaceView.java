/*
 * Gives the flip view a child surface that draws nothing and takes no touches, and passes each
 * render request on to the renderer attached to it; while no renderer is set, a request does
 * nothing.
 */
package flipboard.gui.flipping;

import android.content.Context;
import android.view.View;

/**
 * A stand-in for the GL surface the page turns are drawn on: a plain view that draws nothing and
 * takes no touches. A render request runs the renderer's bookkeeping on the main thread.
 */
public class FlipSurfaceView extends View {

    OpenGLTransitionRenderer renderer;

    public FlipSurfaceView(Context context) {
        super(context);
        setWillNotDraw(true);
    }

    public void requestRender() {
        if (renderer != null) {
            renderer.requestRender();
        }
    }
}
