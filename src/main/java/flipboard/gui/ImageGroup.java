/*
 * Pairs a list of images with the layout that places them. getImageLayout reads from the layout,
 * not the list, so its index must be below layout.imageCount whatever the image count.
 * chooseLayout only returns a layout and never assigns the field, which starts as SINGLE.
 */
package flipboard.gui;

import flipboard.objs.Image;

import java.util.ArrayList;
import java.util.List;

/**
 * A group of images.
 */
public class ImageGroup {

    final List<Image> images = new ArrayList<Image>();
    ImageGroup$ImageGroupLayout layout = ImageGroup$ImageGroupLayout.SINGLE;

    public final int getImageCount() {
        return this.images.size();
    }

    public final Image getImage(int index) {
        return images.get(index);
    }

    public final ImageGroup$ImageLayout getImageLayout(int index) {
        return layout.imageLayouts[index];
    }

    static ImageGroup$ImageGroupLayout chooseLayout(int nImages, boolean isLandscape) {
        // choose the ImageGroupLayout for the number of images and orientation
        final ImageGroup$ImageGroupLayout layout;
        switch (nImages) {
        case 1:
            layout = ImageGroup$ImageGroupLayout.SINGLE;
            break;
        case 2:
            layout = isLandscape ? ImageGroup$ImageGroupLayout.DOUBLE_LAND : ImageGroup$ImageGroupLayout.DOUBLE_PORT;
            break;
        case 3:
            layout = isLandscape ? ImageGroup$ImageGroupLayout.TRIPLE_ONE_LAND_TWO_PORT : ImageGroup$ImageGroupLayout.TRIPLE_ONE_PORT_TWO_LAND;
            break;
        // Zero, negative and above-four counts all land here; with five images, QUAD still has
        // only four rectangles.
        default:
            layout = ImageGroup$ImageGroupLayout.QUAD;
        }
        return layout;
    }
}
