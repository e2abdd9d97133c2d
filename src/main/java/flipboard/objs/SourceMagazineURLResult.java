/*
 * Server result that carries a URL and a message for display.
 */
package flipboard.objs;

public class SourceMagazineURLResult extends FlapObjectResult {
	public String url;
	public String displayMessage;
}
