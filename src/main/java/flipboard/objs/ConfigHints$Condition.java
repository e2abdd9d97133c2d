/*
 * Hint condition with key, operator, threshold, value and nested subConditions of the same type.
 */
package flipboard.objs;

import java.util.List;

public class ConfigHints$Condition extends Base {
    public String key;
    public String operator;
    public List<ConfigHints$Condition> subConditions;
    public float threshold;
    public float value;
    public String name;
    public String type;
}
