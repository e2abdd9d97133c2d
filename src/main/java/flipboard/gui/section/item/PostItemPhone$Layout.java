package flipboard.gui.section.item;

/**
 * One of a small number of layouts we have available.
 */
public enum PostItemPhone$Layout {
    /**
     * Title and meta, no image
     */
    NO_IMAGE,

    /**
     * Title on top of the full image
     */
    FULL_BLEED,

    /**
     * Title and meta on bottom, image on top
     */
    IMAGE_TOP,

    /**
     * Title and meta on left. Image on right.
     */
    IMAGE_RIGHT,

    /**
     * Title and meta on left, image on right at full height
     */
    IMAGE_RIGHT_FULL_HEIGHT
}
