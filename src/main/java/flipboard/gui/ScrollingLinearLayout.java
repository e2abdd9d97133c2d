package flipboard.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class ScrollingLinearLayout extends LinearLayout {
    public ScrollingLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
