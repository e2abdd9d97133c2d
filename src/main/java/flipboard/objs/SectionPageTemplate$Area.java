/*
 * One rectangular area of a page template, stored in portrait coordinates. In landscape, unless
 * the area is marked rotated, each getter swaps top with bottom and left with right.
 */
package flipboard.objs;

import java.util.List;

public class SectionPageTemplate$Area extends Base {
	public List<String> tags;
	public float top;
	public float left;
	public float bottom;
	public float right;

	public boolean isHidden;
	public boolean isFull;
	public boolean isRotated;

	public final float getTop(boolean isPortrait) {
		return (isPortrait || isRotated) ? top : bottom;
	}

	public final float getBottom(boolean isPortrait) {
		return (isPortrait || isRotated) ? bottom : top;
	}

	public final float getLeft(boolean isPortrait) {
		return (isPortrait || isRotated) ? left : right;
	}

	public final float getRight(boolean isPortrait) {
		return (isPortrait || isRotated) ? right : left;
	}


	/**
	 * Built from the orientation-aware getters, so width and height follow the same swap; left 0.1
	 * and right 0.6 give 0.5 in portrait.
	 */
	public final float getWidth(boolean isPortrait) {
		return getRight(isPortrait) - getLeft(isPortrait);
	}

	public final float getHeight(boolean isPortrait) {
		return getBottom(isPortrait) - getTop(isPortrait);
	}
}
