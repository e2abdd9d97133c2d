/*
 * Caches a drop-down row's label and checkmark so recycled rows skip lookups.
 */
package flipboard.activities;

import android.view.View;
import android.widget.TextView;

@SuppressWarnings("unused")
class CreateMagazineFragment$CategoryHolder {
    TextView label;
    View checkmark;
}
