/*
 * Fixes one four-float rectangle per image for each layout, in fractions of the drawing area. Read
 * as x, y, width and height, each layout's rectangles tile the unit square; for example,
 * DOUBLE_PORT gives left and right halves and QUAD gives four quarters.
 */
package flipboard.gui;

/**
 * Relative sizing information for drawing groups of images. Each image in the
 * group is allocated a rectangle in terms of fractions of the available draw
 * size.
 */
enum ImageGroup$ImageGroupLayout {
    SINGLE(
            new float[] { 0f, 0f, 1f, 1f }), DOUBLE_PORT(
            new float[] { 0f, 0f, 0.5f, 1f }, new float[] { 0.5f, 0f, 0.5f, 1f }), DOUBLE_LAND(
            new float[] { 0f, 0f, 1f, 0.5f }, new float[] { 0f, 0.5f, 1f, 0.5f }), TRIPLE_ONE_PORT_TWO_LAND(
            new float[] { 0f, 0f, 0.5f, 1f }, new float[] { 0.5f, 0f, 0.5f,
                    0.5f }, new float[] { 0.5f, 0.5f, 0.5f, 0.5f }), TRIPLE_ONE_LAND_TWO_PORT(
            new float[] { 0f, 0f, 1f, 0.5f }, new float[] { 0f, 0.5f, 0.5f,
                    0.5f }, new float[] { 0.5f, 0.5f, 0.5f, 0.5f }), QUAD(
            new float[] { 0f, 0f, 0.5f, 0.5f }, new float[] { 0.5f, 0f, 0.5f,
                    0.5f }, new float[] { 0f, 0.5f, 0.5f, 0.5f }, new float[] {
                    0.5f, 0.5f, 0.5f, 0.5f });

    final int imageCount;
    final ImageGroup$ImageLayout[] imageLayouts;

    /**
     * imageCount is the number of arrays passed in; each array needs at least four floats, and any
     * beyond the fourth are ignored.
     */
    ImageGroup$ImageGroupLayout(float[]... imageLayouts) {
        this.imageCount = imageLayouts.length;
        this.imageLayouts = new ImageGroup$ImageLayout[this.imageCount];
        for (int i = 0; i < this.imageCount; i++) {
            float[] layout = imageLayouts[i];
            this.imageLayouts[i] = new ImageGroup$ImageLayout(layout[0], layout[1],
                    layout[2], layout[3]);
        }
    }

}
