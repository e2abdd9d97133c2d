/*
 * Reads showClearButton once, in the only constructor, which requires attributes. When it is set,
 * a TextWatcher keeps the clear icon in the right compound slot in step with the text, and
 * onTouchEvent treats an up over that slot as a clear.
 */
package flipboard.gui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import flipboard.app.R$styleable;
import flipboard.service.FlipboardManager;
import flipboard.util.AndroidUtil;

/**
 * A text field in the app's typeface. With showClearButton it shows a clear icon at its end while
 * it holds text; tapping the icon empties the field.
 */
public class FLEditText extends EditText {
    /**
     * Fixed at construction; clearButton stays null when this is false.
     */
    private final boolean showClearButton;
    private Drawable clearButton;

    public FLEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        AndroidUtil.enableSmoothText(getPaint());
        setTypeface(FlipboardManager.instance.regularTypeface);

        TypedArray a = context.obtainStyledAttributes(attrs, R$styleable.FLEditText);
        showClearButton = a.getBoolean(R$styleable.FLEditText_showClearButton, false);
        a.recycle();

        if (showClearButton) {
            clearButton = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
            // setCompoundDrawables uses the drawable's own bounds, so they are set here once;
            // without them the icon would have zero size.
            clearButton.setBounds(0, 0, clearButton.getIntrinsicWidth(), clearButton.getIntrinsicHeight());
            // Shows the icon for any text already given in XML.
            updateClearButton();
            addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    updateClearButton();
                }
            });
        }
    }

    private void updateClearButton() {
        Drawable[] drawables = getCompoundDrawables();
        // Keeps the left, top and bottom drawables and swaps only the right slot.
        setCompoundDrawables(drawables[0], drawables[1], length() > 0 ? clearButton : null, drawables[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // An up counts as a clear tap when it lands right of the icon's left edge: width 300,
        // right padding 10 and a 48px icon mean x above 242. Downs and moves still go to super.
        if (showClearButton && length() > 0 && event.getAction() == MotionEvent.ACTION_UP
                && event.getX() > getWidth() - getPaddingRight() - clearButton.getIntrinsicWidth()) {
            // The watcher sees the empty text and hides the icon.
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }
}
