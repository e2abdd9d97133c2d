/*
 * Backs the edition list and handles taps on it. A tap moves the check mark to the tapped row,
 * marks the activity's content as changed and shows a progress dialog. In featured mode the
 * language is set on a background task, and a content drawer observer closes the screen. Otherwise
 * the language is set at once and the editions reload with finishAfter set, so the apply step
 * closes the screen.
 */
package flipboard.activities;

import flipboard.app.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import flipboard.gui.FLTextView;
import flipboard.gui.dialog.FLProgressDialog;
import flipboard.service.FlipboardManager;
import flipboard.util.Observer;

import java.util.List;

class EditionsAdapter extends ArrayAdapter<Object> implements AdapterView.OnItemClickListener {
    List<Edition> editions;
    final SwitchContentGuideActivity activity;
    Edition selectedEdition;

    EditionsAdapter(SwitchContentGuideActivity parent) {
        // The resource ids of 0 go unused because getView inflates its own layout.
        super(parent, 0, 0);
        this.activity = parent;
        // The field is still null during construction, so a load always starts here, before the
        // activity has found its busy view.
        if (this.editions == null || this.editions.isEmpty()) {
            parent.loadEditions(false, null);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        // A fresh row is inflated on every call and convertView is not reused; a non-Edition item
        // yields null.
        View row = null;
        LayoutInflater inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Object item = getItem(position);
        if (item instanceof Edition) {
            row = inflater.inflate(R.layout.edition_item, null);
            Edition edition = (Edition) item;
            FLTextView titleTextView = (FLTextView) row.findViewById(R.id.content_drawer_section_title);
            titleTextView.setText(edition.getName());
            View selectedMarker = row.findViewById(R.id.content_drawer_section_selected);
            boolean z = ((Edition) item).selected;
            selectedMarker.setVisibility(z ? View.VISIBLE : View.INVISIBLE);
        }

        return row;
    }

    @Override
    public boolean isEnabled(int position) {
        Object item = getItem(position);

        if (item instanceof Edition) {
            return true;
        }
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Positions at or beyond the item count are ignored.
        if (position < getCount()) {
            Edition edition = (Edition) getItem(position);
            // Clears the previously tracked selection so the check mark moves to the tapped row.
            if (this.selectedEdition != null) {
                this.selectedEdition.selected = false;
            }

            edition.selected = true;
            this.selectedEdition = edition;

            if (!this.activity.contentChanged) {
                this.activity.contentChanged = true;
            }

            notifyDataSetChanged();
            final FLProgressDialog progressDialog2 = new FLProgressDialog(this.activity, R.string.dialog_changing_editions);
            progressDialog2.setOnCancelListener(new EditionCancelListener(this));
            this.activity.showDialogSafely(progressDialog2);
            // Featured mode: the observer is registered before the task runs, so it can see the
            // handler's message that follows the language change.
            if (this.activity.featuredSwitcher) {
                Observer progressObserver = new EditionProgressObserver(this, progressDialog2);

                FlipboardManager.instance.getContentDrawerHandler().addObserver(progressObserver);

                FlipboardManager.instance.runTask(
                        "SwitchContentGuideActivity:onItemClick:featuredSwitcher",
                        new SelectEditionRunnable(this, edition));
                return;
            }

            // Non-featured mode: with finishAfter true the reload ends in ApplyEditionsRunnable,
            // which dismisses this dialog and finishes with result 1.
            this.activity.flipboardManager.setContentGuideLanguage(edition.edition.imageUrl, edition.edition.title);
            this.activity.loadEditions(true, progressDialog2);
        }
    }
}
