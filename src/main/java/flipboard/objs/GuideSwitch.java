/*
 * A drawer row of item type 10 whose title and subtitle are read from app string resources when it
 * is built. The title is formatted with the current edition's name.
 */
package flipboard.objs;

import flipboard.app.FlipboardApplication;
import flipboard.service.FlipboardManager;
import flipboard.util.Format;

/**
 * Content drawer item for switching guides.
 */
public class GuideSwitch extends ContentDrawerListItemBase {
    @Override
    public final int getItemType() {
        return 10;
    }

    public GuideSwitch() {
        // FlipboardApplication.instance and FlipboardManager.instance.currentEdition must already
        // be set when this constructor runs.
        this.title = Format.format(FlipboardApplication.instance.getString(2131493028), FlipboardManager.instance.currentEdition.name);
        this.subtitle = String.valueOf(FlipboardApplication.instance.getString(2131492940));
    }
}
