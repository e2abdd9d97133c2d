/*
 * Supplies the four rows of the cache settings list from the activity's pending values and the
 * download manager's cache figures. Row 0 is a status line with its own layout, and rows 1 to 3
 * share a title/value layout. The activity calls notifyDataSetChanged after each choice, so rows
 * reread cacheLocation and cacheSize on every rebind.
 */
package flipboard.activities;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import flipboard.app.R;
import flipboard.gui.FLTextIntf;
import flipboard.io.DownloadManager;
import flipboard.util.AndroidUtil;
import flipboard.util.Format;
import flipboard.util.JavaUtil;

import java.io.File;

class CacheConfigActivity$CacheConfigAdapter extends BaseAdapter {
	final CacheConfigActivity activity;

	CacheConfigActivity$CacheConfigAdapter(CacheConfigActivity cacheConfigActivity) {
		this.activity = cacheConfigActivity;
	}

    @Override
    public int getCount() {
		// Fixed rows: 0 status, 1 location, 2 size, 3 clear cache; the activity's onItemClick uses
		// the same positions.
		return 4;
	}

    @Override
    public Object getItem(int i) {
		return null;
	}

    @Override
    public long getItemId(int i) {
		return (long) i;
	}

    @Override
    public int getViewTypeCount() {
		return 2;
	}

    @Override
    public int getItemViewType(int i) {
		// Row 0 gets its own view type so the list never hands it a recycled row of the other
		// layout, whose ids differ.
		return i == 0 ? 0 : 1;
	}

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
		if (i == 0) {
			if (view == null) {
				view = activity.getLayoutInflater().inflate(R.layout.activity_manage_artists_row, null);
			}
			File cacheDir = DownloadManager.instance.cacheDir;
			long j = DownloadManager.instance.totalSize;
			String formatFileSize = JavaUtil.formatFileSize(j);
			String valueOf = String.valueOf(DownloadManager.instance.fileCount);
			// Capacity is free space on the cache's volume plus what the cache already holds, e.g.
			// 100 MB cached and 400 MB free shows 500 MB.
			String formatFileSize2 = JavaUtil.formatFileSize(AndroidUtil.getFreeSpace(cacheDir) + j);
			String string = activity.getResources().getString(R.string.cache_status);
			((FLTextIntf) view.findViewById(R.id.row_title)).setText(Format.format(string, formatFileSize, valueOf, formatFileSize2));
		} else {
			if (view == null) {
				view = activity.getLayoutInflater().inflate(R.layout.cache_settings_item, null);
			}
			FLTextIntf textView = (FLTextIntf) view.findViewById(R.id.title);
			FLTextIntf textView2 = (FLTextIntf) view.findViewById(R.id.value);
			switch (i) {
			case 1:
				textView.setText(activity.getResources().getString(R.string.cache_location_title));
				// Any stored value other than "internal" is shown as external.
				textView2.setText(activity.getResources().getString(activity.cacheLocation.equals("internal") ? R.string.cache_location_internal : R.string.cache_location_external));
				// 0 is View.VISIBLE.
				textView2.setVisibility(0);
				break;
			case 2:
				textView.setText(activity.getResources().getString(R.string.cache_size_title));
				textView2.setText(activity.cacheSize);
				textView2.setVisibility(0);
				break;
			case 3:
				// The clear row sets only its title and leaves the value view as inflated.
				textView.setText(activity.getResources().getString(R.string.cache_clear_title));
				break;
			default: break;
			}
		}
		return view;
	}
}
