/*
 * Builds the app's alert dialog by filling one inflated layout instead of the platform's: each
 * setter finds a part of that content view (title, message, body, list or button bar) by id, makes
 * it visible, fills it and returns the builder for chaining. create() wraps the filled view in an
 * FLAlertDialog and stores it in the dialog field. Every list and button listener reads that field
 * to dismiss the dialog, then calls the caller's listener with the dialog and the tapped position
 * or button constant. So create() must run before any click, and parts never set keep whatever
 * visibility the layout gives them.
 */
package flipboard.gui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;

import flipboard.app.R;
import flipboard.gui.FLTextIntf;

public class FLAlertDialog$Builder extends AlertDialog.Builder {
    final public View contentView;
    final Context context;
    /**
     * Assigned only by create(). The click listeners dismiss and report through it, so it always
     * refers to the most recently created dialog.
     */
    AlertDialog dialog;

    @Override
    public AlertDialog.Builder setTitle(int titleId) {
        // Resolves the resource to text and then takes the same path as the CharSequence overload.
        return setTitle(context.getResources().getString(titleId));
    }

    @Override
    public AlertDialog.Builder setTitle(CharSequence title) {
        FLTextIntf titleView = (FLTextIntf)contentView.findViewById(R.id.title);
        // A null title, or a layout without a title view, leaves the view untouched.
        if (titleView != null && title != null) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        }
        return this;
    }

    @Override
    public AlertDialog.Builder setMessage(int messageId) {
        return setMessage(context.getResources().getString(messageId));
    }

    @Override
    public AlertDialog.Builder setMessage(CharSequence message) {
        FLTextIntf messageView = (FLTextIntf)contentView.findViewById(R.id.message);
        if (messageView != null && message != null) {
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(message);
        }
        return this;
    }

    @Override
    public AlertDialog.Builder setView(View view) {
        // Views are appended, so calling setView twice stacks both views in the body.
        ViewGroup body = (ViewGroup)contentView.findViewById(R.id.body);
        if (body != null && view != null) {
            body.setVisibility(View.VISIBLE);
            body.addView(view);
        }
        return this;
    }

    @Override
    public AlertDialog.Builder setAdapter(ListAdapter adapter,
            final DialogInterface.OnClickListener listener) {

        // This list view is shared with setItems and setSingleChoiceItems; whichever of the three
        // runs last supplies the list's adapter and click listener.
        ListView listView = (ListView)contentView.findViewById(R.id.list);
        if (listView != null && adapter != null) {
            listView.setVisibility(View.VISIBLE);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The dialog is dismissed before the caller's listener runs, and that listener
                    // receives the row position as which.
                    dialog.dismiss();
                    if (listener != null) {
                        listener.onClick(dialog, position);
                    }
                }
            });
        }
        return this;
    }

    @Override
    public AlertDialog.Builder setItems(CharSequence[] items, final DialogInterface.OnClickListener listener) {
        ListView listView = (ListView)contentView.findViewById(R.id.list);
        if (listView != null && items != null) {
            listView.setVisibility(View.VISIBLE);
            // A selected index of -1 matches no row, and the plain row layout is used.
            listView.setAdapter(new FLAlertDialog$AlertListAdapter(context, R.layout.alert_dialog_row, items, -1));
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    dialog.dismiss();
                    if (listener != null) {
                        listener.onClick(dialog, position);
                    }
                }
            });
        }
        return this;
    }

    @Override
    public AlertDialog.Builder setSingleChoiceItems(CharSequence[] items, int selectedIndex,
            final DialogInterface.OnClickListener listener) {

        ListView listView = (ListView)contentView.findViewById(R.id.list);
        if (listView != null && items != null) {
            listView.setVisibility(View.VISIBLE);
            final FLAlertDialog$AlertListAdapter adapter =
                    new FLAlertDialog$AlertListAdapter(context, R.layout.alert_dialog_row_checkbox, items, selectedIndex);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Records the tapped row and redraws the list just before dismissing. For
                    // example, tapping row 2 in a list that started at 0 unchecks row 0 and checks
                    // row 2.
                    adapter.selectedIndex = position;
                    adapter.notifyDataSetChanged();

                    dialog.dismiss();
                    if (listener != null) {
                        listener.onClick(dialog, position);
                    }
                }
            });
        }
        return this;
    }

    @Override
    public AlertDialog.Builder setPositiveButton(int confirmTextId, DialogInterface.OnClickListener listener) {
        return setPositiveButton(context.getResources().getString(confirmTextId), listener);
    }

    @Override
    public AlertDialog.Builder setPositiveButton(CharSequence confirmText, DialogInterface.OnClickListener listener) {
        // Each button type maps to its own button id in the layout and reports its DialogInterface
        // constant, here BUTTON_POSITIVE under the confirm id.
        return setButton(confirmText, listener, R.id.confirm, DialogInterface.BUTTON_POSITIVE);
    }

    @Override
    public AlertDialog.Builder setNeutralButton(int neutralTextId, DialogInterface.OnClickListener listener) {
        return setNeutralButton(context.getResources().getString(neutralTextId), listener);
    }

    @Override
    public AlertDialog.Builder setNeutralButton(CharSequence neutralText, DialogInterface.OnClickListener listener) {
        return setButton(neutralText, listener, R.id.neutral, DialogInterface.BUTTON_NEUTRAL);
    }

    @Override
    public AlertDialog.Builder setNegativeButton(int cancelTextId, DialogInterface.OnClickListener listener) {
        return setNegativeButton(context.getResources().getString(cancelTextId), listener);
    }

    @Override
    public AlertDialog.Builder setNegativeButton(CharSequence cancelText, DialogInterface.OnClickListener listener) {
        return setButton(cancelText, listener, R.id.cancel, DialogInterface.BUTTON_NEGATIVE);
    }

    /**
     * Shared by the three button setters, and the parameter named cancelText holds whichever label
     * is being set. The button bar becomes visible on any call, even when the label is null or the
     * button id is missing. The button itself is shown only when it has a label.
     */
    private AlertDialog.Builder setButton(CharSequence cancelText,
            final DialogInterface.OnClickListener listener, int buttonId, final int which) {
        View buttonBar = contentView.findViewById(R.id.buttons);
        if (buttonBar != null) {
            buttonBar.setVisibility(View.VISIBLE);
        }
        Button button = (Button)contentView.findViewById(buttonId);
        if (button != null && cancelText != null) {
            button.setVisibility(View.VISIBLE);
            button.setText(cancelText);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    if (listener != null) {
                        // Here which is the button constant fixed when the button was set, not a
                        // list position.
                        listener.onClick(dialog, which);
                    }
                }
            });
        }
        return this;
    }

    /** The dialog's content view, which every builder call fills. */
    public View getMainView() {
        return contentView;
    }

    @Override
    public AlertDialog create() {
        // Does not call the platform builder's create, so anything stored by inherited setters
        // that are not overridden here is left out; the dialog is built from contentView alone.
        dialog = new FLAlertDialog(context, contentView);
        return dialog;
    }

    public FLAlertDialog$Builder(Context context) {
        super(context);

        this.context = context;
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so the root's layout params are not applied until the dialog
        // sets it as its content.
        contentView = inflater.inflate(R.layout.alert_dialog, null);
    }
}
