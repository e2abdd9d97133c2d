/*
 * Applies the layout picked in the debug layout dialog to a phone post item. Indices 0 to 4 follow
 * the label order built in DebugMenuAdapter. Index 5 clears the chosen layout, shows the image and
 * meta text again, and requests a new layout pass.
 */
package flipboard.gui.section;

import android.support.v4.app.DialogFragment;

import flipboard.gui.dialog.FLDialogAdapter;
import flipboard.gui.section.item.PostItem;
import flipboard.gui.section.item.PostItem$ItemLayout;
import flipboard.gui.section.item.PostItemPhone;
import flipboard.gui.section.item.PostItemPhone$Layout;

class PostLayoutDialogAdapter extends FLDialogAdapter {
    final DebugMenuAdapter debugMenuAdapter;

    PostLayoutDialogAdapter(DebugMenuAdapter debugMenuAdapter) {
        this.debugMenuAdapter = debugMenuAdapter;
    }

    @Override
    public final void onItemSelected(DialogFragment dialogFragment, int i) {
        PostItem$ItemLayout itemLayout = ((PostItem) this.debugMenuAdapter.view).getItemLayout();
        // Only a PostItemPhone layout is changed; any other item layout ignores the choice, as
        // does any index above 5.
        if (itemLayout instanceof PostItemPhone) {
            PostItemPhone postItemPhone = (PostItemPhone) itemLayout;
            if (i == 0) {
                postItemPhone.applyLayout(PostItemPhone$Layout.IMAGE_TOP);
            } else if (i == 1) {
                postItemPhone.applyLayout(PostItemPhone$Layout.IMAGE_RIGHT);
            } else if (i == 2) {
                postItemPhone.applyLayout(PostItemPhone$Layout.IMAGE_RIGHT_FULL_HEIGHT);
            } else if (i == 3) {
                postItemPhone.applyLayout(PostItemPhone$Layout.FULL_BLEED);
            } else if (i == 4) {
                postItemPhone.applyLayout(PostItemPhone$Layout.NO_IMAGE);
            } else if (i == 5) {
                // layoutChosen and layout are cleared together and both views are made visible
                // again, so the next layout pass starts as if no layout had been picked.
                postItemPhone.layoutChosen = false;
                postItemPhone.imageGroup.setVisibility(0);
                postItemPhone.metaText.setVisibility(0);
                postItemPhone.layout = null;
                postItemPhone.container.requestLayout();
            }
        }
    }
}
