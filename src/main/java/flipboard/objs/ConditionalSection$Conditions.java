/*
 * Criteria lists that a ConditionalSection carries in its conditions field; each list starts null.
 */
package flipboard.objs;

import java.util.List;

public class ConditionalSection$Conditions extends Base {
    public List<String> countries;
    public List<String> editions;
    public List<String> locales;
    public List<String> platforms;
    public List<String> brands;
    public List<String> devices;
    public List<String> manufacturers;
}
