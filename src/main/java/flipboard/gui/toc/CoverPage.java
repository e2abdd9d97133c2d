/*
 * Builds a full-size cover view in code: an image fills the frame, and a translucent vertical
 * strip at the bottom holds the section title, the story title and a share button. prepare() reads
 * the current user's cover section, picks its TOC item if none is picked yet, and shows that
 * item's primary story. The share button shows only when there is an item and setNeverShare has
 * not turned sharing off. A click passes the item and its section to SocialHelper's action
 * choices.
 */
package flipboard.gui.toc;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import flipboard.activities.FlipboardActivity;
import flipboard.gui.FLButton;
import flipboard.gui.FLImageView;
import flipboard.gui.FLLabelTextView;
import flipboard.gui.FLStaticTextView;
import flipboard.objs.FeedItem;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.util.SocialHelper;

/**
 * The app's cover ("synthetic-client-app-cover" item): the story standing for the user's cover
 * stories, full bleed, with its title and a share button. The story shown is the view's tag.
 */
public class CoverPage extends FrameLayout {
    final FLImageView image;
    final FLLabelTextView sectionTitle;
    final FLStaticTextView title;
    final FLButton shareButton;
    Section coverSection;
    FeedItem coverItem;
    boolean neverShare;

    public CoverPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        image = new FLImageView(context);
        addView(image, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        // 16 dp in pixels, cut down to an int; at density 2.0 this is 32 px.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        texts.setPadding(padding, padding, padding, padding);
        // Black at alpha 0x99, about 60% opaque, so the text stays readable over any image.
        texts.setBackgroundColor(0x99000000);
        sectionTitle = new FLLabelTextView(context);
        texts.addView(sectionTitle);
        title = new FLStaticTextView(context);
        texts.addView(title);
        shareButton = new FLButton(context);
        shareButton.setText("Share");
        shareButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });
        texts.addView(shareButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        LayoutParams textParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Pins the strip to the bottom edge; the strip's height wraps its content, and the image
        // fills the rest.
        textParams.gravity = Gravity.BOTTOM;
        addView(texts, textParams);
    }

    /** Shows the story standing for the user's cover stories. */
    public final void prepare() {
        coverSection = FlipboardManager.instance.currentUser.coverSection;
        // Cleared first so that a missing cover section leaves no item from an earlier call.
        coverItem = null;
        if (coverSection != null) {
            // An item is picked only when none is picked yet, so repeated prepare calls keep
            // showing the same story.
            if (coverSection.currentTocItem == null) {
                coverSection.pickTocItem(null);
            }
            coverItem = coverSection.currentTocItem;
            sectionTitle.setText(coverSection.getTitle() != null ? coverSection.getTitle() : "");
        }
        // The tag is set even when it is null, so the tag never keeps an earlier story.
        setTag(coverItem);
        if (coverItem != null) {
            FeedItem primary = coverItem.getPrimaryItem();
            // The image is replaced only when the primary story has one.
            if (primary.getImage() != null) {
                image.setImage(primary.getImage());
            }
            String text = primary.getDisplayTitle();
            title.setText(text != null ? text : "");
        } else {
            title.setText("");
        }
        // Runs last because the button's visibility depends on the coverItem just set.
        updateShareButton();
    }

    /** Whether the cover never offers sharing (e.g. in the scrolling list). */
    public final void setNeverShare(boolean neverShare) {
        this.neverShare = neverShare;
        updateShareButton();
    }

    private void updateShareButton() {
        // GONE rather than INVISIBLE, so the strip shrinks and keeps no room for the button.
        shareButton.setVisibility(neverShare || coverItem == null ? View.GONE : View.VISIBLE);
    }

    final void share() {
        Context context = getContext();
        // SocialHelper needs a FlipboardActivity; with any other context, or with no item, the
        // click does nothing.
        if (coverItem != null && context instanceof FlipboardActivity) {
            SocialHelper.showActionChoices(coverItem, coverSection, (FlipboardActivity) context, null);
        }
    }
}
