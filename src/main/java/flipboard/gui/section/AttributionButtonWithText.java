/*
 * LinearLayout pairing an icon with a count label for one attribution action. updateState picks
 * the icon from the action type, service config and inversion, and sets the label color by
 * inversion; setNumber stores the count and shows the label only when it is positive. icon and
 * label are looked up in onFinishInflate, so both methods need the view inflated first.
 */
package flipboard.gui.section;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import flipboard.app.R;
import flipboard.gui.FLLabelTextView;
import flipboard.objs.ConfigService;
import flipboard.util.AndroidUtil;

public class AttributionButtonWithText extends LinearLayout {
    /**
     * Last count given to setNumber; the like icon uses whether it is positive, so setNumber
     * should precede updateState.
     */
    private int number;

    public enum Type {
        comment, like, share, flip, author,
    }

    public ImageView icon;
    public FLLabelTextView label;

    public AttributionButtonWithText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        icon = (ImageView) findViewById(R.id.attribution_icon);
        label = (FLLabelTextView) findViewById(R.id.attribution_label);
    }

    public final void updateState(ConfigService service, Type type, boolean active, boolean inverted) {
        switch (type) {
            case comment:
                icon.setImageResource(AndroidUtil.getCommentIcon(service, inverted));
                break;
            case like:
                // active carries the liked state; number > 0 lets the like icon reflect whether
                // any likes exist.
                icon.setImageResource(AndroidUtil.getLikeIcon(service, inverted, active, number > 0));
                break;
            case share:
                icon.setImageResource(AndroidUtil.getShareIcon(service, inverted));
                break;
            case flip:
                icon.setImageResource(AndroidUtil.getFlipIcon(inverted));
                break;
            case author:
                icon.setImageResource(AndroidUtil.getAuthorIcon(inverted));
		break;
        }
        if (inverted) {
            label.setTextColor(getResources().getColor(2131230864));
        } else {
            label.setTextColor(getResources().getColor(2131230773));
        }
    }

    public void setNumber(int number) {
        this.number = number;
        // Zero or negative counts hide the label entirely (GONE), so it takes no space.
        if (number > 0) {
            label.setVisibility(VISIBLE);
            label.setText(String.valueOf(number));
        } else {
            label.setVisibility(GONE);
        }
    }
}
