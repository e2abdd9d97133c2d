/*
 * Parsed fields of one first-run section. The field selected is transient, so the user's current
 * choice is left out of Java serialization, while preselected is an ordinary field.
 */
package flipboard.objs;

/**
 * A section offered on the first-run screen.
 */
public class FirstRunSection extends Base {
    public String description;
    public String imageURL;
    public String keywords;
    public String maskImageName;
    public String position;
    public boolean preselected;
    public String remoteid;
    public String selectedBackgroundColor;
    public boolean selectedIfNoCategoryPicker;
    public String selectedImageName;
    public String selectedPhotoImageName;
    public String title;
    public String unselectedImageName;
    public String unselectedPhotoImageName;

    public transient boolean selected;
}
