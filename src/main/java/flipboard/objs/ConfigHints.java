/*
 * Hint list with the width and height shared by the hints.
 */
package flipboard.objs;

import java.util.List;

public class ConfigHints extends Base {
    public List<ConfigHints$Hint> hints;
    public float height;
    public float width;
}
