/*
 * Gives the FlipboardWidget base class its small layouts, a base one and a live one, both built
 * from the app's package. It also sets the flags that mark this as the small, unsummarized
 * variant.
 */
package flipboard.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.widget.RemoteViews;

import flipboard.app.R;

/**
 * The small home-screen widget: one item's image and title with the logo, no summary text.
 */
public class FlipboardWidgetSmall extends FlipboardWidget {
    @Override
    final RemoteViews buildBaseViews(Context context, AppWidgetManager appWidgetManager, int widgetId) {
        // A new RemoteViews is built on every call, so each update starts from the bare layout.
        return new RemoteViews(context.getPackageName(), R.layout.widget_small_layout);
    }

    @Override
    final RemoteViews buildLiveViews(Context context, AppWidgetManager appWidgetManager, int widgetId) {
        return new RemoteViews(context.getPackageName(), R.layout.widget_small_layout_live);
    }

    @Override
    final boolean isSummarized() {
        return false;
    }

    @Override
    final boolean isSmallLayout() {
        return true;
    }
}
