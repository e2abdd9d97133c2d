package flipboard.gui.section;

import android.content.Context;
import android.view.View;

import flipboard.app.FlipboardApplication;
import flipboard.app.R;
import flipboard.gui.NoContentView;
import flipboard.objs.FeedItem;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;

import java.util.concurrent.atomic.AtomicBoolean;

public class LoadingPage extends SectionPage {

	private AtomicBoolean loadingFlag;
    NoContentView noContentView;

	public LoadingPage(Context context, boolean isMagazineOnTablet) {
		// The page is built on a placeholder group: the first matching layout, an empty FeedItem
		// and a null first argument.
		super(context, new Group(null, FlipboardApplication.instance.matchingLayouts.get(0), new FeedItem(), false), isMagazineOnTablet);
		setBackgroundColor(getResources().getColor(R.color.base_gray));
        noContentView = (NoContentView) View.inflate(context, R.layout.flip_nocontent, null);
		addItemView(noContentView);
		loadingFlag = new AtomicBoolean();
	}

    @Override
    void setSection(Section section) {
        super.setSection(section);
        // Runs after super.setSection so the no-content view gets the section just stored.
        noContentView.setSection(this.section);
    }

    /** Shows the page as loading, until the items come or setNoContent tells there are none. */
    public final void setLoading() {
        // The loading state is set on the main thread because it changes a view.
        FlipboardManager.instance.runOnMainThread(new LoadingPage$1(this));
    }

    public final void setNoContent() {
		// The loading state is cleared on the main thread because it changes a view.
		FlipboardManager.instance.runOnMainThread(new LoadingPage$2(this));
	}

	@Override
	public final boolean canShowItems() {
		// This page never shows feed items.
		return false;
	}
	
	@Override
	public final void showHints() {
	};
}
