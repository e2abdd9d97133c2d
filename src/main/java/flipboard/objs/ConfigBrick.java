/*
 * Brick settings for a config section, covering size, order and flags.
 */
package flipboard.objs;

public class ConfigBrick extends Base {
    public ConfigSection configSection;
    public String name;

    /**
     * Always returns false, whatever featured holds; isPromoted likewise ignores promoted.
     */
    public boolean isFeatured() {
        return false;
    }

    public boolean isPromoted() {
        return false;
    }
    public int width;
    public int height;
    public int order;
    public boolean hidden;
    public boolean featured;
    public boolean promoted;
}
