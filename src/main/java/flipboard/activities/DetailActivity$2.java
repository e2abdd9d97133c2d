/*
 * Flip container used as the main item pager. It asks for four textures, does nothing in
 * checkTextures, reports its feature flag as off and keeps the base cancel distance.
 */
package flipboard.activities;

import android.content.Context;

import flipboard.gui.flipping.FlipTransitionViews;

class DetailActivity$2 extends FlipTransitionViews {
	final DetailActivity activity;
	DetailActivity$2(DetailActivity activity, Context context) {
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
