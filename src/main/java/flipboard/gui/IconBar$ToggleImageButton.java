/*
 * Image button inside an IconBar that flips between a selected and an unselected image on each
 * click. It updates the bar's selected count and reports the change, by name, to the bar's
 * observer.
 */
package flipboard.gui;

import android.content.Context;
import android.view.View;

public class IconBar$ToggleImageButton extends FLImageView implements View.OnClickListener {

    private final String name;
    private final String selectedImage;
    private final String unselectedImage;
    final IconBar iconBar;

    public IconBar$ToggleImageButton(IconBar iconBar, Context context, String name, boolean selected, String selectedImage, String unselectedImage, byte marker) {
        // The byte argument is ignored.
        this(iconBar, context, name, selected, selectedImage, unselectedImage);
    }

    private IconBar$ToggleImageButton(IconBar iconBar, Context context, String name, boolean selected, String selectedImage, String unselectedImage) {
        super(context);
        this.iconBar = iconBar;

        setOnClickListener(this);
        this.name = name;
        this.selectedImage = selectedImage;
        this.unselectedImage = unselectedImage;
        this.setSelected(selected);
    }

    @Override
    public void setSelected(boolean selected) {
        reset();

        setImage(selected ? selectedImage : unselectedImage);
        super.setSelected(selected);
    }

    @Override
    public void onClick(View v) {
        boolean selected = !isSelected();
        // selectedIconCount changes only when an observer is set; without one, clicks toggle the image
        // but leave the count unchanged.
        if (iconBar.changeObserver != null) {
            if (selected) {
                iconBar.selectedIconCount++;
                iconBar.getNumSelectedIcons();
                iconBar.changeObserver.onIconSelected(name);
            } else {
                iconBar.selectedIconCount--;
                // The deselect callback gets the count after the decrement; for example, 3 becomes
                // 2.
                iconBar.changeObserver.onIconDeselected(name, iconBar.getNumSelectedIcons());
            }
        }

        // Selection is applied after the callbacks, so isSelected() still returns the old state
        // while they run.
        setSelected(selected);
    }

}
