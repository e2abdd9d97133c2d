/*
 * Flip container for a flipmag item shown after a section load. Like the main pager, it asks for
 * four textures, skips texture checks, reports its feature flag as off and keeps the base cancel
 * distance.
 */
package flipboard.activities;

import android.content.Context;

import flipboard.gui.flipping.FlipTransitionViews;

class DetailActivity$7 extends FlipTransitionViews {
	final DetailActivity activity;
	DetailActivity$7(DetailActivity activity, Context context) {
		super(context);
		this.activity = activity;
	}

	@Override
	protected int getDesiredNumberOfTextures() {
		return 4;
	}
	@Override
	protected final void checkTextures() {
	}
	@Override
	protected final boolean isFeatureEnabled() {
		return false;
	}
	@Override
	protected int getCancelDistance() {
		return cancelDistance;
	}
}
