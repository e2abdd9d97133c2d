/*
 * Search box container that inflates its layout into itself in every constructor, then looks up
 * its cancel, microphone and search icon views once inflation finishes. getRealWidth adds up the
 * measured widths of those three icons, so it only gives a real value after a measure pass.
 */
package flipboard.gui.toc;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;

import flipboard.app.R;
import flipboard.gui.FLRelativeLayout;

public class TOCSearchBoxContainer extends FLRelativeLayout {
    ImageView cancelButton;
    ImageView micButton;
    ImageView searchIcon;


    public TOCSearchBoxContainer(Context context) {
        this(context, null);
    }

    public TOCSearchBoxContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TOCSearchBoxContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Passing true attaches the inflated views as children of this container.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.search_box_container, this, true);
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.cancelButton = (ImageView) this.findViewById(R.id.toc_searchbox_cancel);
        this.micButton = (ImageView) this.findViewById(R.id.toc_searchbox_mic);
        this.searchIcon = (ImageView) this.findViewById(R.id.toc_searchbox_search);
    }
    /**
     * Before measuring, all three widths are 0; if any of the three ids was not found, the lookup
     * field is null and this call throws.
     */
    public int getRealWidth(){
        return searchIcon.getMeasuredWidth()+cancelButton.getMeasuredWidth()+micButton.getMeasuredWidth();
    }
}
