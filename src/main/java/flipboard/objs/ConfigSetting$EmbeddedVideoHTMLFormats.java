/*
 * URL and format strings for embedded video sources.
 */
package flipboard.objs;

public class ConfigSetting$EmbeddedVideoHTMLFormats extends Base {
    public String mp4Url;
    public String webmUrl;
    public String vimeo;
    public String youtube;
}
