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
import flipboard.util.JavaUtil;

/**
 * A status update (a post of a social network) in a page area or the scrolling list: the author's
 * avatar and name, the status text and how long ago it was posted.
 */
public class StatusItem extends LinearLayout implements TabletItem {
    private FeedItem item;
    FLImageView avatar;
    FLLabelTextView authorName;
    FLStaticTextView statusText;
    FLLabelTextView meta;

    public StatusItem(Context context) {
        this(context, null);
    }

    public StatusItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);

        LinearLayout header = new LinearLayout(context);
        header.setOrientation(HORIZONTAL);
        header.setGravity(Gravity.CENTER_VERTICAL);
        int avatarSize = (int) (40 * getResources().getDisplayMetrics().density);
        avatar = new FLImageView(context);
        header.addView(avatar, new LayoutParams(avatarSize, avatarSize));
        authorName = new FLLabelTextView(context);
        LayoutParams nameParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        nameParams.leftMargin = padding;
        header.addView(authorName, nameParams);
        addView(header, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        statusText = new FLStaticTextView(context);
        LayoutParams textParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f);
        textParams.topMargin = padding;
        addView(statusText, textParams);

        meta = new FLLabelTextView(context);
        addView(meta, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void bind(Section section, FeedItem item) {
        this.item = item;
        FeedItem primary = item.getPrimaryItem();
        avatar.setImage(primary.authorImage);
        String name = primary.getAuthorName();
        authorName.setText(name != null ? name : "");
        String text = primary.getText();
        if (text == null) {
            text = primary.getPlainText();
        }
        statusText.setText(text != null ? text : "");
        // dateCreated is in seconds
        meta.setText(primary.dateCreated > 0 ? JavaUtil.formatTimeAgo(getContext(), primary.dateCreated * 1000L) : "");
    }

    @Override
    public FeedItem getItem() {
        return item;
    }
}
