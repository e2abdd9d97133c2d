/*
 * A configuration brick that always reports itself as featured and can point to the brick after
 * it.
 */
package flipboard.objs;

public class DualBrick extends ConfigBrick {
	public ConfigBrick nextBrick;
	
	@Override
	public final boolean isFeatured() {
		return true;
	}
	
	/**
	 * Copies the layout fields but not nextBrick, and the copied featured value does not change
	 * isFeatured.
	 */
	public final void copyFrom(ConfigBrick brick) {
		this.name = brick.name;
		this.width = brick.width;
		this.height = brick.height;
		this.order = brick.order;
		this.configSection = brick.configSection;
		this.promoted = brick.promoted;
		this.hidden = brick.hidden;
		this.featured = brick.featured;
	}
}
