/*
 * Plain fields of one page: its id, type, image URL and link URL, besides the title and
 * description names.
 */
package flipboard.objs;

/**
 * One page of a light box. Title and description are string resource names.
 */
public class LightBoxes$Page {
	public String pageTitle;
	public String pageDescription;
	public String pageImageUrl;
	public String pageType;
	public String pageId;
	public String pageLinkUrl;
}
