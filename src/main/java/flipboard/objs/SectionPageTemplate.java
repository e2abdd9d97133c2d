/*
 * Describes a page layout template: its areas, grid size, aspect ratio, header and footer flags
 * and size limits, with an optional separate list of areas for landscape.
 */
package flipboard.objs;

import java.util.List;

@SuppressWarnings({"CanBeFinal", "UnusedDeclaration"})
public class SectionPageTemplate extends Base {
	public String name;
	public String title;
	public float aspectRatio;
	public List<SectionPageTemplate$Area> areas; // In portrait
	public List<SectionPageTemplate$Area> landscapeAreas; // Optional; used in landscape when set
	public List<String> tags;

	public int rows;
	public int columns;
	public boolean landscape;

	public boolean hasHeader;
	public boolean hasFooter;

	public int minWidth = Integer.MAX_VALUE;
	public int minHeight = Integer.MAX_VALUE;

	public boolean isDefault;
	public String description;

	// Counts only the portrait list, so areas must be set before this is called.
	public final int getAreaCount() {
		return areas.size();
	}

	public final List<SectionPageTemplate$Area> getAreas(boolean isPortrait) {
		return (isPortrait || (landscapeAreas == null)) ? areas : landscapeAreas;
	}
}
