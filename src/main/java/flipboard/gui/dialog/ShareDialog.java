/*
 * Builds a share dialog. It inflates the share layout, sets the header title, and exposes the list
 * view and context fields, which a caller fills in after construction.
 */
package flipboard.gui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import flipboard.activities.FlipboardActivity;
import flipboard.app.R;
import flipboard.gui.FLStaticTextView;
import flipboard.objs.FeedItem;
import flipboard.service.Section;

public class ShareDialog extends FLAlertDialog {

    /**
     * Static, so all instances share one reference, and each new dialog overwrites it with its own
     * list.
     */
    static ListView listView;
    FlipboardActivity activity;
    Bundle extras;
    Section section;
    FeedItem item;

    public ShareDialog(Context context) {
        super(context);
        this.activity = (FlipboardActivity) context;
        contentView = View.inflate(context, R.layout.alert_dialog_share, null);
        listView = (ListView) contentView.findViewById(R.id.single_select_listView);
        FLStaticTextView title = (FLStaticTextView) contentView.findViewById(R.id.alert_dialog_header_title);
        title.setText(context.getString(R.string.share_this_alert));

    }
}
