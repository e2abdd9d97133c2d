/*
 * Fills a guide card with text and a background image. onFinishInflate caches the image and text
 * views, so bind must run after inflation. bind picks one of two sets of string resources from a
 * boolean setting, loads a fixed remote image and sets the action label. The card stands for no
 * feed item, so getItem returns null.
 */
package flipboard.gui.hints;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import flipboard.app.R;
import flipboard.gui.FLImageView;
import flipboard.gui.FLRelativeLayout;
import flipboard.gui.FLTextView;
import flipboard.gui.item.TabletItem;
import flipboard.objs.FeedItem;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;

public class FeedFirstGuideView extends FLRelativeLayout implements TabletItem {

    private Context context;

    FLImageView imageView;

    FLTextView headerText;

    FLTextView bodyText;

    FLTextView subtitleText;

    FLTextView actionText;

    public FeedFirstGuideView(Context context) {
        super(context);
    }

    public FeedFirstGuideView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FeedFirstGuideView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Only the constructors taking an AttributeSet store the context that bind uses for string
        // lookups.
        this.context = context;
    }

    @Override
    protected void onFinishInflate() {
        imageView = (FLImageView) findViewById(R.id.hint_image);
        headerText = (FLTextView) findViewById(R.id.first_flip_guide_header);
        bodyText = (FLTextView) findViewById(R.id.first_flip_guide_body);
        subtitleText = (FLTextView) findViewById(R.id.first_flip_guide_subtitle);
        actionText = (FLTextView) findViewById(R.id.subscribe_button);
    }

    @Override
    public final void bind(Section section, FeedItem item) {
        final String headerStr;
        final String bodyStr;
        final String subtitleStr;

        // Defaults to false, so the second branch runs unless the setting was stored as true.
        boolean isCoolMode = FlipboardManager.instance.settings.getBoolean("feed_first_guide_new_user_key", false);

        if (isCoolMode) {
            // In this mode the cool-mode header string goes into the body view, the header view
            // keeps its inflated text, and the ribbon is hidden with GONE.
            bodyStr = context.getString(R.string.first_flip_guide_header_coolmode);
            subtitleStr = context.getString(R.string.first_flip_guide_subtitle_coolmode);
            findViewById(R.id.hint_ribbon).setVisibility(View.GONE);
        } else {
            headerStr = context.getString(R.string.first_flip_guide_header);
            bodyStr = context.getString(R.string.first_flip_guide_body);
            subtitleStr = context.getString(R.string.first_flip_guide_subtitle);
            headerText.setText(headerStr);
        }
        imageView.setDisableLoadingView(true);
        imageView.setImage("https://cdn.example/assets/feed_first_guide_background.jpg");

        bodyText.setText(bodyStr);
        subtitleText.setText(subtitleStr);
        actionText.setText("FLIP");

    }

    @Override
    public FeedItem getItem() {
        return null;
    }
}
