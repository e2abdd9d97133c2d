/*
 * Type values for usage event data, covering flips and public or private magazines.
 */
package flipboard.objs;

public enum UsageEventV2$EventDataType {
	first_flip,
	also_flipped,
	public_mag,
	private_mag,
}
