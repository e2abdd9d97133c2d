/*
 * Content guide made of edition and folder lists.
 */
package flipboard.objs;

import java.util.List;

public class ConfigContentGuide extends Base {
    public List<ConfigEdition> editions;
    public List<ConfigFolder> folders;
}
