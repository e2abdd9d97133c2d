/*
 * Supplies the two rows of the daydream settings list: a header row at position 0 and, at position
 * 1, a row showing the current update type read from the owning settings activity. getItemViewType
 * returns 0 only for the header, which the activity checks so that header clicks are ignored.
 */
package flipboard.activities;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import flipboard.gui.FLTextIntf;

class FlipboardDreamSettings$Adapter extends BaseAdapter {
    final FlipboardDreamSettings settings;

    FlipboardDreamSettings$Adapter(FlipboardDreamSettings settings) {
        super();
        this.settings = settings;
    }

    public int getCount() {
        return 2;
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return (long)position;
    }

    public int getViewTypeCount() {
        return 2;
    }

    public int getItemViewType(int position) {
        return (position == 0 ? 0 : 1);
    }

    /**
     * Position 0 reuses convertView when given one. Position 1 always inflates a new row, so its
     * label is read from settings.updateType on every call, including after notifyDataSetChanged.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        if(position == 0) {
            View view = convertView;
            if(convertView == null) {
                view = this.settings.getLayoutInflater().inflate(2130903110, null);
            }

            ((FLTextIntf)view.findViewById(2131099713)).setText("");
            return view;
        }
        else if(position == 1) {
            View view1 = this.settings.getLayoutInflater().inflate(2130903263, null);
            FLTextIntf primaryLabel = (FLTextIntf)view1.findViewById(2131100308);
            FLTextIntf secondaryLabel = (FLTextIntf)view1.findViewById(2131100309);
            primaryLabel.setText(this.settings.getResources().getString(2131493533));
            // The label index is updateType.ordinal(), so the enum order must match
            // updateTypeLabelIds.
            secondaryLabel.setText(this.settings.getResources().getString(this.settings.updateTypeLabelIds[this.settings.updateType.ordinal()]));
            secondaryLabel.setVisibility(View.VISIBLE);
            return view1;
        }

        return convertView;
    }
}
