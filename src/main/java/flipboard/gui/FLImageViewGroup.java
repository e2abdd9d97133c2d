/*
 * setImages keeps at most four images in imageGroup and creates one FLImageView child per image,
 * so child i always shows image i. onMeasure sizes the group from the first image's shape, picks
 * an arrangement for the content's orientation and measures each child to its cell. onLayout then
 * places the children at those same cells.
 */
package flipboard.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import flipboard.objs.Image;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows up to four images of an item side by side, in the arrangement ImageGroup picks for their
 * number and the group's shape. Images are only fetched when loadImages is called.
 */
public class FLImageViewGroup extends ViewGroup {
    /**
     * Holds the kept images and the chosen layout, whose cells are fractions of the content area.
     */
    final ImageGroup imageGroup = new ImageGroup();

    public FLImageViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A fresh group with the same id and images as the given one; its images are not loaded.
     */
    public FLImageViewGroup(Context context, FLImageViewGroup copyFrom) {
        super(context);
        setId(copyFrom.getId());
        setImages(copyFrom.imageGroup.images);
    }

    public void setImages(List<Image> images) {
        // When handed its own list, it copies that list first, since clear() would otherwise empty
        // the list being read.
        List<Image> source = images == imageGroup.images ? new ArrayList<Image>(images) : images;
        imageGroup.images.clear();
        removeAllViews();
        for (Image image : source) {
            // Images past the fourth are ignored.
            if (imageGroup.images.size() == 4) {
                break;
            }
            imageGroup.images.add(image);
            addView(new FLImageView(getContext()));
        }
        // Chosen with the current size, which is 0x0 before layout and so counts as wide;
        // onMeasure chooses again.
        imageGroup.layout = ImageGroup.chooseLayout(imageGroup.images.size(), getWidth() >= getHeight());
        requestLayout();
    }

    /** Starts fetching the images into their views. */
    public void loadImages() {
        for (int i = 0; i < getChildCount(); i++) {
            ((FLImageView) getChildAt(i)).setImage(imageGroup.getImage(i));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A side left AT_MOST takes its natural size: the first image's shape at the other side's size.
        Image image = imageGroup.getImageCount() > 0 ? imageGroup.getImage(0) : null;
        boolean shaped = image != null && image.width > 0 && image.height > 0;
        // For a 400x300 first image and a height spec of 600, the wanted width is 800. If the
        // width spec is EXACTLY 500, the wanted height becomes 500*300/400 = 375, with integer
        // division.
        int width = resolveSize(shaped ? MeasureSpec.getSize(heightMeasureSpec) * image.width / image.height : getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = resolveSize(shaped ? width * image.height / image.width : getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(width, height);

        int contentWidth = width - getPaddingLeft() - getPaddingRight();
        int contentHeight = height - getPaddingTop() - getPaddingBottom();
        // Re-chosen on each measure, since the shape may differ from the one setImages saw.
        imageGroup.layout = ImageGroup.chooseLayout(imageGroup.getImageCount(), contentWidth >= contentHeight);
        for (int i = 0; i < getChildCount(); i++) {
            ImageGroup$ImageLayout rect = imageGroup.getImageLayout(i);
            // Each child is sized exactly to its cell: a cell half as wide as 480 content pixels
            // gets 240.
            getChildAt(i).measure(
                    MeasureSpec.makeMeasureSpec(Math.round(rect.width * contentWidth), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(Math.round(rect.height * contentHeight), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int contentWidth = r - l - getPaddingLeft() - getPaddingRight();
        int contentHeight = b - t - getPaddingTop() - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            ImageGroup$ImageLayout rect = imageGroup.getImageLayout(i);
            // Cells are placed at rounded fraction offsets inside the padding and sized by the
            // child's measured size.
            int left = getPaddingLeft() + Math.round(rect.left * contentWidth);
            int top = getPaddingTop() + Math.round(rect.top * contentHeight);
            getChildAt(i).layout(left, top, left + getChildAt(i).getMeasuredWidth(), top + getChildAt(i).getMeasuredHeight());
        }
    }
}
