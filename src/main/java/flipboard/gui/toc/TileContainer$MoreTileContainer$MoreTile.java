/*
 * Renders a tile that opens the favorites screen and shows either a count label or a fixed label.
 * setCount only stores the count and requests layout. onMeasure then picks the label text, so the
 * text follows the count at each measure pass. A tap ends editing if the enclosing TOCView is
 * editing. Otherwise a positive count opens the tablet favorites screen with that count, and any
 * other count opens the phone one with 0. Taps during a swipe are ignored.
 */
package flipboard.gui.toc;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import flipboard.activities.ContentDrawerPhoneActivity;
import flipboard.activities.ContentDrawerTabletActivity;
import flipboard.activities.FlipboardActivity;
import flipboard.gui.FLRelativeLayout;
import flipboard.gui.FLStaticTextView;
import flipboard.service.FlipboardManager;
import flipboard.util.AndroidUtil;
import flipboard.util.Format;

public class TileContainer$MoreTileContainer$MoreTile extends FLRelativeLayout implements View.OnClickListener {
    protected FLStaticTextView label;
    private int count;
    final TileContainer$MoreTileContainer owner;

    public TileContainer$MoreTileContainer$MoreTile(TileContainer$MoreTileContainer container, Context context) {
        super(context);
        this.owner = container;
        setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));
        setBackgroundColor(getResources().getColor(2131230796));
        this.label = new FLStaticTextView(context, null, 2131558454);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-2, -2);
        layoutParams.addRule(14);
        layoutParams.addRule(15);
        this.label.setLayoutParams(layoutParams);
        // The text size is a pixel dimension reduced by 2 dp converted to pixels.
        this.label.setTextSize(0, getResources().getDimensionPixelSize(2131296537) - AndroidUtil.dpToPx(2.0F, context));
        this.label.setTextColor(getResources().getColor(2131230797));
        this.label.setId(1);
        this.label.setPadding(0, 0, 10, 0);
        addView(this.label);
        // This overlay is added after the label, so it is drawn on top of it.
        View view = new View(context);
        view.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        view.setBackgroundResource(2130838161);
        addView(view);
        setOnClickListener(this);
    }

    /**
     * The text is not set here; requestLayout leads to onMeasure, which rebuilds the label from
     * the stored count.
     */
    void setCount(int count) {
        this.count = count;
        requestLayout();
    }

    @Override
    public void onClick(View view) {
        if (!FlipboardManager.instance.isSwiping()) {
            TOCView tocView = AndroidUtil.findAncestorOfType(this, TOCView.class);
            if (tocView != null && tocView.isEditing()) {
                tocView.stopEditing();
            } else if (this.count > 0) {
                ContentDrawerTabletActivity.openFavorites((FlipboardActivity)getContext(), this.count);
            } else {
                ContentDrawerPhoneActivity.openFavorites((FlipboardActivity)getContext(), 0);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (this.count > 0) {
            // The text is set before super.onMeasure, so the label is measured with its new text.
            this.label.setText(Format.format(getResources().getString(2131493649), new Object[]{Integer.valueOf(this.count)}));
        } else {
            this.label.setText(getResources().getString(2131492906));
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
