/*
 * Describes an alert dialog through public fields and setters, then turns that description into an
 * FLAlertDialog in onCreateDialog by replaying each non-null part onto an FLAlertDialog$Builder.
 * Every list tap and button press goes to the response listener inherited from FLDialogFragment:
 * rows go to onItemSelected with the row position, and buttons go to onPositive, onNeutral or
 * onNegative. Fields must be set before the dialog is created, because later changes do not reach
 * a dialog that is already built.
 */
package flipboard.gui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListAdapter;

import flipboard.app.FlipboardApplication;

public class FLAlertDialogFragment extends FLDialogFragment {
	/**
	 * Can be set directly, but is replaced by the view inflated from layoutResource when that is
	 * set.
	 */
	public View customView;
	public String positiveText;
	public String title;
	public String negativeText;
	public String neutralText;
	public ListAdapter adapter;
	/**
	 * Only values above 0 are inflated, so 0, the default, means no layout.
	 */
	public int layoutResource;

    public CharSequence[] listItems;

    String[] items;
    /**
     * Position of the row first shown as checked when items is set.
     */
    int checkedItem;

	public final void setTitleRes(int resId) {
		title = FlipboardApplication.instance.getString(resId);
	}

	public final void setTitle(String title) {
		this.title = title;
	}

	public final void setMessage(String message) {
		// Stores the text into the message field inherited from FLDialogFragment.
		this.message = message;
	}

	public final void setOnDialogListener(FLDialogResponse listener) {
		response = listener;
	}

	public final void setPositiveButtonRes(int resId) {
		positiveText = FlipboardApplication.instance.getString(resId);
	}

	public final void setNegativeButtonRes(int resId) {
		negativeText = FlipboardApplication.instance.getString(resId);
	}

	public final void setNeutralButtonRes(int resId) {
		neutralText = FlipboardApplication.instance.getString(resId);
	}

    public final void setSingleChoiceItems(String[] items, int checkedItem) {
        this.items = items;
        this.checkedItem = checkedItem;
    }

	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState) {
		final FLAlertDialog$Builder builder = new FLAlertDialog$Builder(getActivity());
		if (title != null) {
			builder.setTitle(title);
		}
		if (message != null) {
			builder.setMessage(message);
		}
		// A layout resource wins over a customView set beforehand, because the inflated view is
		// assigned to customView.
		if (layoutResource > 0) {
			customView = View.inflate(getActivity(), layoutResource, null);
		}
		if (customView != null) {
			builder.setView(customView);
		}
        // items, adapter and listItems all fill the same list view, so if several are set, the
        // last one applied here wins: listItems over adapter over items.
        if (items != null) {
            builder.setSingleChoiceItems(items, checkedItem, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The builder has already dismissed the dialog when this runs; without a
                    // response, a tap only closes the dialog.
                    if (response != null) {
                        response.onItemSelected(FLAlertDialogFragment.this, which);
                    }
                }
            });
        }
		if (adapter != null) {
			builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (response != null) {
						response.onItemSelected(FLAlertDialogFragment.this, which);
					}
				}
			});
		}
        if (listItems != null) {
            builder.setItems(listItems, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (response != null) {
                        response.onItemSelected(FLAlertDialogFragment.this, which);
                    }
                }
            });
        }
		if (positiveText != null) {
			builder.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (response != null) {
						response.onPositive(FLAlertDialogFragment.this);
					}
				}
			});
		}
		if (neutralText != null) {
			builder.setNeutralButton(neutralText, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (response != null) {
						response.onNeutral(FLAlertDialogFragment.this);
					}
				}
			});
		}
		if (negativeText != null) {
			builder.setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (response != null) {
						response.onNegative(FLAlertDialogFragment.this);
					}
				}
			});
		}
		final Dialog dialog = builder.create();
        // The builder does not apply this rule, so it is set here from the inherited flag, which
        // defaults to true.
        dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
        return dialog;
	}
}
