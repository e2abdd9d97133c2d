package flipboard.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class EditableListView extends ListView {
    public EditableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
