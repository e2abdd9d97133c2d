/*
 * Builds the screen shown in place of metered content for one service. Once the layout inflates,
 * it fills the banner, headline, explanation and log-in links from that service's config. It also
 * acts as a meter view: an on-state page-offset callback of type 0 arms a flag. Detaching from the
 * window then logs an exit event with whichever exit path was last set. If that callback never
 * arrives, no exit is logged.
 */
package flipboard.gui;

import flipboard.app.R;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import flipboard.gui.actionbar.FLActionBar;
import flipboard.objs.ConfigService;
import flipboard.service.FlipboardManager;
import flipboard.util.Format;
import flipboard.util.MeterView;
import flipboard.util.MeteringHelper;
import flipboard.util.MeteringHelper$ExitPath;
import flipboard.util.MeteringHelper$MeteringViewUsageType;

/**
 * If the account can't consume the content, this is the UI that's presented to the user
 */
public class RoadBlock extends FrameLayout implements FLViewIntf, MeterView {
    /**
     * The service whose config drives the whole screen and whose id goes into the exit log;
     * nothing here changes it.
     */
    private String serviceId = "nytimes";
    private boolean ready;
    /**
     * Exit path reported on detach; it stays cancel unless setExitPath runs before the view
     * detaches.
     */
    private MeteringHelper$ExitPath exitPath = MeteringHelper$ExitPath.cancel;

    public RoadBlock(Context context) {
        super(context);
    }

    public RoadBlock(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoadBlock(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        FLActionBar actionBar = (FLActionBar)findViewById(R.id.action_bar);
        actionBar.createHomeButton(true, true);

        // The config's fields are read below with no null check, so this service's config must be
        // available when the layout finishes inflating.
        ConfigService config = FlipboardManager.instance.getConfigService(serviceId);
        FLImageView imageView = (FLImageView)findViewById(R.id.service_image);
        imageView.setImage(config.fallbackBannerUrl);

        FLStaticTextView titleHeader = (FLStaticTextView)findViewById(R.id.title_header);

        String status = MeteringHelper.getRoadblockStatus(config);
        if (status != null) {
            // maxItems is passed for both format arguments, so a limit of 10 fills both slots with
            // 10; when no status string exists, the headline keeps its layout text.
            titleHeader.setText(Format.format(status, config.maxItems, config.maxItems));
        }

        FLStaticTextView description = (FLStaticTextView)findViewById(R.id.roadblock_description);

        String explanation = MeteringHelper.getRoadblockExplanation(config);
        if (explanation != null) {
            // Same rule as the headline: a null explanation leaves the layout's description text
            // in place.
            description.setText(Format.format(explanation, config.maxItems));
        }

        FLTextView login = (FLTextView)findViewById(R.id.log_in_button);
        // The underline flag is OR-ed into the existing paint flags so the flags already set on
        // the view stay on; the tag lets code reading it reach this roadblock.
        login.setPaintFlags(login.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        login.setTag(this);

        FLTextView loginText = (FLTextView)findViewById(R.id.log_in_text);
        loginText.setPaintFlags(loginText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        loginText.setTag(this);

        // Kindle devices get different log-in wording and a footnote, both at larger text sizes.
        if (FlipboardManager.isKindleDevice) {
            loginText.setText(R.string.if_you_are_a_subscriber_and_still_see_this_message_click_here_kindle);
            loginText.setTextSize(26);

            FLTextView footnote = (FLTextView)findViewById(R.id.footnote);
            footnote.setText(R.string.kindle_user_footnote);
            footnote.setTextSize(24);
        }
    }

    @Override
    public void setExitPath(MeteringHelper$ExitPath exitPath) {
        this.exitPath = exitPath;
    }

    @Override
    public MeteringHelper$MeteringViewUsageType getViewType() {
        return MeteringHelper$MeteringViewUsageType.roadblockPage;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // The exit event is logged only after onPageOffsetChange has reported an on state of type 0,
        // so a view that was never shown logs nothing.
        if (ready) {
            MeteringHelper.logExitEvent(this, serviceId, exitPath);
        }
    }

    @Override
    public final void onPageOffsetChange(boolean isOn, int type) {
        // Only an on-state of type 0 arms logging, and nothing here clears the flag, so a later
        // off-state does not cancel the exit log.
        if (isOn && type == 0) {
            ready = true;
        }
    }

    /**
     * Contributes nothing to debug output.
     */
    public String getDebugString() {
        return "";
    }
}
