/*
 * Drives the drop button beside the section grid during a drag and applies the drop to the user's
 * section list. b shows the button and slides it in from one button-width to the left.
 * a(MotionEvent) tracks whether the pointer is over the button. a() slides the button back out and
 * either removes the pressed section or moves it to the drag position.
 */
package flipboard.gui.personal;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

import flipboard.service.FlipboardManager;
import flipboard.service.User;

import org.askerov.dynamicgid.DynamicGridView$OnDropListener;

/**
 * Animating the drop state of the drop button
 */
class TocDrawerGridFragment$1 implements DynamicGridView$OnDropListener {
    final TocDrawerGridFragment fragment;
    final ImageButton dropButton;

    TocDrawerGridFragment$1(TocDrawerGridFragment fragment, ImageButton button) {
        this.fragment = fragment;
        this.dropButton = button;
    }

    /**
     * Whether the pointer was over the button at the last a(MotionEvent); a() reads it to choose
     * between remove and move.
     */
    boolean isHovering;

    @Override
    public final void a() {
        if (fragment.gridView.a) {
            fragment.gridView.a = false;
            dropButton.animate().translationX(-dropButton.getWidth()).setDuration(225);
            FlipboardManager.instance.postToMainAfter(1000, new TocDrawerGridFragment$1$1(this));

            // Maps adapter positions to indexes in user.sections. For example, with the first
            // section omitted, adapter position 0 is index 1.
            int drawerOffset = fragment.omitFirstSection ? -1 : 1;
            if (isHovering) {
                User user = FlipboardManager.instance.currentUser;
                user.removeSection(user.sections.get(fragment.pressedPosition - drawerOffset));
            } else {
                FlipboardManager.instance.currentUser.moveSection(fragment.pressedPosition - drawerOffset, fragment.dragPosition - drawerOffset, false);
            }
        }
    }

    @Override
    public final void b() {
        dropButton.setVisibility(View.VISIBLE);
        dropButton.setTranslationX(-dropButton.getWidth());
        dropButton.animate().translationX(0).setDuration(225);
    }

    @Override
    public final void a(MotionEvent event) {
        if (fragment.gridView.a) {
            boolean wasHovering = isHovering;
            isHovering = event.getX() < dropButton.getRight() && event.getY() > dropButton.getTop() && event.getY() < dropButton.getBottom();
            if (wasHovering != isHovering) {
                // The image is swapped only when the hover state flips, not on every move event.
                dropButton.setImageResource(isHovering ? 2130837784 : 2130837783);
            }
        }
    }
}
