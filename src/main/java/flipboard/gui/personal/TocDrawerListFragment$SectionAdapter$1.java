/*
 * Cleanup after the exit-edit fade: once the overlay reaches zero alpha, the overlay and remove
 * button are hidden. The label, which was slid left by the button width, is put back at offset 0.
 */
package flipboard.gui.personal;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class TocDrawerListFragment$SectionAdapter$1 extends AnimatorListenerAdapter {
	final TocDrawerListFragment$SectionAdapter adapter;
	final TocDrawerListFragment$Holder holder;

	TocDrawerListFragment$SectionAdapter$1(TocDrawerListFragment$SectionAdapter adapter, TocDrawerListFragment$Holder holder)  {
		this.adapter = adapter;
		this.holder = holder;
	}
		
	@Override
	public void onAnimationEnd(android.animation.Animator animation) {
		holder.overlay.setVisibility(View.GONE);
		holder.removeButton.setVisibility(View.GONE);
		// Without this reset the label would stay shifted left in normal mode.
		holder.label.setTranslationX(0);
	};
}
