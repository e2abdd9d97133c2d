package flipboard.widget;

import static org.robolectric.Shadows.shadowOf;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import flipboard.app.R;
import flipboard.objs.FeedItem;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.testing.SignIn;
import flipboard.testing.StandInTest;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAppWidgetManager;

public class ScratchWidgetTest extends StandInTest {
    @Test
    public void scratch() throws Exception {
        SignIn.as("ada", "flipflop1");
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int id = widgets.createWidget(FlipboardWidgetMedium.class, R.layout.widget_medium_portrait_layout);
        for (int round = 0; round < 4; round++) {
            Intent update;
            int n = 0;
            while ((update = shadowOf(app).getNextStartedService()) != null) {
                n++;
                Robolectric.buildService(FlipboardWidget.UpdateService.class, update).create().startCommand(0, 1);
            }
            SignIn.waitFor(() -> false == true && false);
            Thread.sleep(1500);
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Section s = FlipboardManager.instance.user.personalSection;
            System.out.println("SCRATCH round " + round + " services=" + n + " items=" + (s.items == null ? null : s.items.size()) + " signed=" + FlipboardWidgetManager.isSignedIn() + " view=" + widgets.getViewFor(id) + " title=" + widgets.getViewFor(id).findViewById(R.id.title) + " wi=" + FlipboardWidgetManager.getInstance().widgetItems);
            for (Thread t : Thread.getAllStackTraces().keySet()) {
                StringBuilder sb = new StringBuilder();
                for (StackTraceElement e : t.getStackTrace()) { if (e.getClassName().startsWith("flipboard") || e.getClassName().startsWith("java.lang.Object")) sb.append(" <- ").append(e); }
                if (sb.indexOf("widget") >= 0) System.out.println("SCRATCH thread " + t.getName() + sb);
            }
            if (round == 2 && s.items != null) for (FeedItem i : s.items) System.out.println("SCRATCH item " + i.title + " img=" + i.getImage() + " w=" + (i.getImage() == null ? -1 : i.getImage().width) + " url=" + i.getImageUrl() + " flagged=" + i.flagged + " status=" + i.status);
        }
    }
}
