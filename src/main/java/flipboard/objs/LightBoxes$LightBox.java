/*
 * Pairs one light box's phone entry with its tablet entry.
 */
package flipboard.objs;

/**
 * One hint light box, with the pages it shows on phones and on tablets.
 */
public class LightBoxes$LightBox {
	public LightBoxes$Device phoneDevice;
	public LightBoxes$Device tabletDevice;
}
