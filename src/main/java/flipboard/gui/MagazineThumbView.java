/*
 * Renders one magazine tile: a cover image, a title, an optional author line, privacy or ownership
 * badges and a selection checkbox. Except for the selected flag, all state lives in child views
 * found by id on each call. setMagazine fills most parts from a Magazine object. setTitle,
 * setAuthor and showImage let callers fill the parts one at a time.
 */
package flipboard.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import flipboard.app.R;
import flipboard.objs.Image;
import flipboard.objs.Magazine;
import flipboard.service.FlipboardManager;
import flipboard.util.AndroidUtil;
import flipboard.util.Format;

public class MagazineThumbView extends FLRelativeLayout {
	private boolean selected;

	public MagazineThumbView(Context context) {
		super(context);
	}

	public MagazineThumbView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MagazineThumbView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setSelected(boolean selected) {
		// Acts only when the state changes. The checkbox is hidden with GONE rather than
		// INVISIBLE, so it takes no layout space when unselected.
		if (this.selected != selected) {
			this.selected = selected;
			View checkboxView = findViewById(R.id.home_magazine_checkbox);
			if (checkboxView != null) {
				AndroidUtil.setVisibilityIfChanged(checkboxView, selected ? View.VISIBLE : View.GONE);
			}
		}
	}

	public void setAuthor(String author) {
		if (author != null) {
			FLTextIntf authorView = (FLTextIntf)findViewById(R.id.item_context);
			AndroidUtil.setTextVisibility(authorView, View.VISIBLE);
			authorView.setText(Format.format(getResources().getString(R.string.by_someone), author));
		}
	}

	public void setMagazine(Magazine magazine) {
		setTag(magazine);

		String currentUser = FlipboardManager.instance.currentUser.uid;
		// Private magazines show both the lock indicator and the privacy label. Otherwise, a
		// magazine whose author is not the signed-in user reuses the same indicator view with
		// another drawable. Neither branch hides the indicator again, so a reused view keeps an
		// earlier badge.
		if (magazine.magazineVisibility != null && magazine.magazineVisibility.equalsIgnoreCase("private")) {
			((ImageView)findViewById(R.id.private_magazine_indicator)).setVisibility(View.VISIBLE);
			((FLLabelTextView)findViewById(R.id.magazine_privacy_label)).setVisibility(View.VISIBLE);
		} else if (magazine.author != null && !magazine.author.authorId.equals(currentUser)) {
			ImageView iconView = (ImageView)findViewById(R.id.private_magazine_indicator);
			iconView.setImageResource(R.drawable.sb_ic_created);
			iconView.setVisibility(VISIBLE);
		}
		FLImageView magView = (FLImageView)findViewById(R.id.home_magazine_image);
		if (magView != null) {
			if (magazine.isNew) {
				magView.setBackgroundResource(magazine.magazineSortOrder);
			} else {
				magView.setImage(magazine.magazineImage);
			}
		}

		FLTextIntf text = (FLTextIntf)findViewById(R.id.title);
		text.setText(magazine.magazineKey);
	}

	public void setTitle(String title) {
		((FLTextIntf)findViewById(R.id.title)).setText(title);
	}

	public void setImage(Image image) {
		// Passes true for isPlaceholder, so setImage(null) shows the default drawable and hides
		// the title box.
		showImage(image, true);
	}

	public final void showImage(Image image, boolean isPlaceholder) {
		FLImageView magView = (FLImageView)findViewById(R.id.home_magazine_image);
		View titleBox = findViewById(R.id.title_content);
		// Three cases. With an image, the image and title box are shown. With no image and
		// isPlaceholder, the default drawable is shown and the title is hidden. With no image and
		// no placeholder, the image and placeholder are cleared but the title stays visible.
		if (image != null) {
			magView.setImage(image);
			titleBox.setVisibility(VISIBLE);
		} else {
			if (isPlaceholder) {
				magView.setPlaceholder(getResources().getDrawable(R.drawable.default_image));
				titleBox.setVisibility(View.GONE);
			} else {
				magView.setImage(image);
				magView.setPlaceholder(null);
				titleBox.setVisibility(VISIBLE);
			}
		}

	}
}
