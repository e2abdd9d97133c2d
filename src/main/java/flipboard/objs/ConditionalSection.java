/*
 * Pairs a FirstRunSection with its conditions; sectionIndex starts at -1.
 */
package flipboard.objs;

public class ConditionalSection extends Base {
    public FirstRunSection section;
    public ConditionalSection$Conditions conditions;
    public int sectionIndex = -1;
}
