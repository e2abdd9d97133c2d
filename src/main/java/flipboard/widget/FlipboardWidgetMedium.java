/*
 * Builds the remote views of the medium widget. It picks a landscape, portrait or small layout
 * from the size the base class reports for each widget id, and sets the name text and icon for
 * some of them.
 */
package flipboard.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.widget.RemoteViews;

import flipboard.app.R;
import flipboard.service.FlipboardManager;

import java.util.Locale;

public class FlipboardWidgetMedium extends FlipboardWidget {
    @Override
    final RemoteViews buildLiveViews(Context context, AppWidgetManager appWidgetManager, int widgetId) {
        RemoteViews liveRemoteViews;
        // Only the Large size gets the landscape live layout; every other size, MedLarge included,
        // gets the portrait one, unlike in buildBaseViews.
        if (getWidgetSize(appWidgetManager, widgetId) == FlipboardWidget$FLWidgetSize.Large) {
            liveRemoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_medium_landscape_layout_live);
        } else {
            liveRemoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_medium_portrait_layout_live);
        }
        return liveRemoteViews;
    }

    @Override
    final boolean isSummarized() {
        return true;
    }

    @Override
    final boolean isSmallLayout() {
        return false;
    }

    @Override
    final RemoteViews buildBaseViews(Context context, AppWidgetManager appWidgetManager, int widgetId) {
        RemoteViews baseRemoteViews;
        FlipboardWidget$FLWidgetSize widgetSize = getWidgetSize(appWidgetManager, widgetId);
        if (widgetSize == FlipboardWidget$FLWidgetSize.Large || widgetSize == FlipboardWidget$FLWidgetSize.MedLarge) {
            baseRemoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_medium_landscape_layout);
            // Landscape always sets the name text: the China release string, or otherwise the
            // fallback name.
            if (FlipboardManager.isChinaRelease) {
                baseRemoteViews.setTextViewText(R.id.widget_newstand_name, context.getString(R.string.widget_beta_china));
            } else {
                baseRemoteViews.setTextViewText(R.id.widget_newstand_name, context.getString(R.string.widget_medium_newstand_name_fallback));
            }

            // The country check ignores case, so a default locale with country "US" swaps in the
            // small widget icon; other countries keep the layout's own icon.
            if ("us".equalsIgnoreCase(Locale.getDefault().getCountry())) {
                baseRemoteViews.setImageViewResource(R.id.widget_newstand_icon_image, R.drawable.widget_icon_small);
            }

        } else if (widgetSize == FlipboardWidget$FLWidgetSize.Small) {
            baseRemoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_small_layout);
        } else {
            baseRemoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_medium_portrait_layout);
           // Portrait sets the name text only for the China release; otherwise the layout's own
           // text stays.
           if (FlipboardManager.isChinaRelease) {
                baseRemoteViews.setTextViewText(R.id.widget_newstand_name, context.getString(R.string.widget_beta_china));
            }
        }
        return baseRemoteViews;
    }
}
