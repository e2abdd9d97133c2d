package flipboard.gui.section.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import flipboard.gui.FLImageView;
import flipboard.gui.FLLabelTextView;
import flipboard.gui.FLStaticTextView;
import flipboard.gui.item.TabletItem;
import flipboard.objs.FeedItem;
import flipboard.service.Section;

/**
 * The summary of a profile section beside its profile page: the picture, the name and the
 * description of the item, falling back to those of the section.
 */
public class ProfileSummaryItem extends LinearLayout implements TabletItem {
    private FeedItem item;
    FLImageView image;
    FLLabelTextView title;
    FLStaticTextView description;

    public ProfileSummaryItem(Context context) {
        this(context, null);
    }

    public ProfileSummaryItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        float density = getResources().getDisplayMetrics().density;
        int padding = (int) (12 * density);
        setPadding(padding, padding, padding, padding);
        int imageSize = (int) (80 * density);
        image = new FLImageView(context);
        addView(image, new LayoutParams(imageSize, imageSize));
        title = new FLLabelTextView(context);
        LayoutParams titleParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleParams.topMargin = padding;
        addView(title, titleParams);
        description = new FLStaticTextView(context);
        LayoutParams descriptionParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        descriptionParams.topMargin = padding;
        addView(description, descriptionParams);
    }

    @Override
    public void bind(Section section, FeedItem item) {
        this.item = item;
        if (item.getImage() != null) {
            image.setImage(item.getImage());
        } else if (section != null && section.getImageUrl() != null) {
            image.setImage(section.getImageUrl());
        }
        String name = item.getDisplayTitle();
        if (name == null && section != null) {
            name = section.getTitle();
        }
        title.setText(name != null ? name : "");
        String text = item.getText();
        if (text == null && section != null) {
            text = section.getDescription();
        }
        description.setText(text != null ? text : "");
    }

    @Override
    public FeedItem getItem() {
        return item;
    }
}
