package flipboard.activities;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import flipboard.gui.toc.TOCPage;
import flipboard.gui.toc.TileContainer;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.testing.StandInTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

public class TOCActivityTest extends StandInTest {
    static void dump(View v, String indent) {
        System.out.println(indent + v.getClass().getSimpleName() + " " + v.getLeft() + "," + v.getTop() + " " + v.getWidth() + "x" + v.getHeight() + " vis=" + v.getVisibility() + (v instanceof TileContainer ? " " + ((TileContainer) v).getSection().getTitle() : ""));
        if (v instanceof ViewGroup && !(v instanceof TileContainer)) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), indent + "  ");
        }
    }

    @Test
    public void probe() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        FlipboardManager.instance.clearFirstLaunch();
        TOCActivity toc = Robolectric.buildActivity(TOCActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        System.out.println("finishing " + toc.isFinishing());
        for (Section s : FlipboardManager.instance.currentUser.sections) System.out.println("section " + s.getTitle() + " cover=" + s.isCoverStories());
        dump(toc.getWindow().getDecorView(), "");
        for (TOCPage p : toc.tocView.getPages()) System.out.println("page " + p.getClass().getSimpleName() + " " + p.getSections().size());
        java.util.List<View> tiles = new java.util.ArrayList<View>();
        ViewGroup grid = (ViewGroup) toc.findViewById(flipboard.app.R.id.tiles);
        for (int i = 0; i < grid.getChildCount(); i++) System.out.println("child " + i + " " + grid.getChildAt(i));
        grid.getChildAt(0).performClick();
        System.out.println("started " + shadowOf(toc).getNextStartedActivity());
        grid.getChildAt(grid.getChildCount() - 1).getClass();
        ((ViewGroup) grid.getChildAt(grid.getChildCount() - 1)).getChildAt(0).performClick();
        System.out.println("started " + shadowOf(toc).getNextStartedActivity());
        Thread.sleep(3000);
        ShadowLooper.idleMainLooper();

    }
}
