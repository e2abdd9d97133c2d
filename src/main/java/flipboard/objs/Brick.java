/*
 * Brick layout values: spans, position, title and display flags.
 */
package flipboard.objs;

public class Brick extends Base {
    public int columnSpan;
    public boolean featured;
    public boolean hidden;
    public int position;
    public int rowSpan;
    public boolean sponsored;
    public String title;
}
