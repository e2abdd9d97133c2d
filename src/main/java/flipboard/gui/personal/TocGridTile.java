/*
 * A FrameLayout tile whose height comes from the width it is given. Its child views are looked up
 * once, after inflation. Normally the height is the width times aspectRatio. In wide mode the tile
 * spans two columns plus a gutter and is 1.5 columns tall.
 */
package flipboard.gui.personal;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import flipboard.app.R;
import flipboard.gui.FLImageView;
import flipboard.gui.FLStaticTextView;

public class TocGridTile extends FrameLayout {

    public FLStaticTextView title;
    public FLImageView image;
	public FLStaticTextView subtitle;
    private int gutter;
    /**
     * Height-to-width factor for the normal case. The default of 1 gives a square tile.
     */
    private float aspectRatio = 1f;
    public boolean wide;

    public TocGridTile(Context context) {
        super(context);
    }

    public TocGridTile(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TocGridTile(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        title = (FLStaticTextView) findViewById(R.id.title);
        image = (FLImageView) findViewById(R.id.image);
		subtitle = (FLStaticTextView) findViewById(R.id.subtitle);
        // The gutter is the spacing added between the two columns in wide mode.
        gutter = getContext().getResources().getDimensionPixelSize(R.dimen.list_cell_score_text_right_margin);
    }

    public void setAspectRatio(float ratio) {
        aspectRatio = ratio;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (wide) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // Wide example: a 200 px column gives height 300 and width 200 × 2 + gutter. Both
            // sizes take the width spec's mode.
            int height = width + width / 2;
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.getMode(widthMeasureSpec));
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec) * 2 + gutter, MeasureSpec.getMode(widthMeasureSpec));
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            // Example: width 400 with ratio 0.5 gives an exact height of 200. The width spec is
            // passed through unchanged.
            int height = (int) (MeasureSpec.getSize(widthMeasureSpec) * aspectRatio);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
