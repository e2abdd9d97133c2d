/*
 * A card view that inflates its own layout and shows one feed item as an image, a headline or text
 * line, and a source label; a click opens that item in a detail screen. bind stores the section
 * and item, and the click handler reads them when it runs. The child view fields are looked up in
 * onFinishInflate, so bind relies on that having run first. On click, the item is wrapped in its
 * own section. That section is added to the current user's sections unless one with the same
 * remote id exists, and DetailActivity is started with its section id and the item id.
 */
package flipboard.gui;

import flipboard.app.R;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import flipboard.activities.DetailActivity;
import flipboard.objs.FeedItem;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;

/**
 * 浮层 对象
 */
public class SocialCardMainItem extends FLRelativeLayout {
    public FLLabelTextView labelView;
    public FLStaticTextView textView;
    public FLImageView imageView;
    public Section section;
    public FeedItem feedItem;

    public SocialCardMainItem(Context context) {
        this(context, null, 0);
    }

    public SocialCardMainItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The layout is attached directly to this view, so its children become children of this layout
     * and are found by id from here.
     */
    public SocialCardMainItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        ((LayoutInflater) context.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE)).
                inflate(R.layout.social_card_main_item, this, true);
    }

    /**
     * Shows the item: its image (hidden when it has none), its headline, else its text, and its
     * source; a click then opens it in the section.
     */
    public final void bind(Section section, FeedItem item) {
        // Kept for the click handler: section supplies the origin identifier through its
        // tocSection, and feedItem is the item that is opened.
        this.section = section;
        this.feedItem = item;
        if (item.hasAvailableImage()) {
            imageView.setVisibility(VISIBLE);
            imageView.setImage(item);
        } else {
            imageView.setVisibility(GONE);
        }
        // A null title falls back to the item's text; a title that is empty but not null is still
        // used.
        textView.setText(item.title != null ? item.title : item.text);
        String sourceName = item.getSourceName();
        if (sourceName != null) {
            labelView.setVisibility(VISIBLE);
            labelView.setText(sourceName);
        } else {
            labelView.setVisibility(GONE);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.imageView = (FLImageView) findViewById(R.id.image);
        this.textView = (FLStaticTextView) findViewById(R.id.text);
        this.labelView = (FLLabelTextView) findViewById(R.id.source_name);

        // The listener reads the feedItem and section fields at click time, so a later bind
        // retargets it without registering again; before any bind, feedItem is null and a click
        // does nothing.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (feedItem != null) {
                    FeedItem item = feedItem;

                    Section targetSection = new Section(item);

                    Context context = getContext();
                    Bundle extras = new Bundle();
                    extras.putString("source", "authorPopover");
                    // Records where the click came from, taken from the section passed to bind
                    // rather than from the item.
                    extras.putString("originSectionIdentifier", section.tocSection.remoteId);
                    Intent intent = new Intent(context, DetailActivity.class);
                    intent.putExtra("sid", targetSection.getSectionId());
                    intent.putExtra("extra_current_item", item.id);
                    // Lookup by remote id keeps the user from getting a second copy of the same
                    // item's section; an existing one is left as it is, and the intent still
                    // carries the id of the section built here.
                    Section alreadyAdded = FlipboardManager.instance.currentUser.findSectionById(targetSection.tocSection.remoteId);
                    if (alreadyAdded == null) {
                        FlipboardManager.instance.currentUser.addSection(targetSection);
                    }
                    context.startActivity(intent);
                }
            }
        });
    }
}
