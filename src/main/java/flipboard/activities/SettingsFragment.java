/*
 * A settings screen that builds a list of categorized setting rows from stored preferences,
 * account state and device flags, writes toggle taps back to the "flipboard_settings" preferences,
 * and opens one of several choice or text-entry dialogs for rows with more values. onCreateView
 * loads the preferences, then buildCategories fills categories, then the adapter is attached.
 * While resumed, the fragment listens to preference changes and reacts to certain keys by changing
 * window flags, orientation, loggers or hints, or by setting relaunchRequired. On pause, a pending
 * relaunch, a settings change or a changed text override mode makes the whole app exit so that the
 * new values apply on the next start.
 */
package flipboard.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import flipboard.app.FlipboardApplication;
import flipboard.app.R;
import flipboard.gui.FLLabelTextView;
import flipboard.gui.actionbar.FLActionBar;
import flipboard.gui.dialog.FLAlertDialogFragment;
import flipboard.io.NetworkManager;
import flipboard.io.UsageEvent;
import flipboard.objs.ConfigService;
import flipboard.objs.SectionPageTemplate;
import flipboard.objs.UsageEventV2$AppEnterNavFrom;
import flipboard.service.Account;
import flipboard.service.FlipboardManager;
import flipboard.service.HintManager;
import flipboard.service.RemoteWatchedFile$Observer;
import flipboard.service.Section;
import flipboard.util.Format;
import flipboard.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * Displays and persists user-configured settings.
 */
public class SettingsFragment extends FlipboardFragment implements SharedPreferences.OnSharedPreferenceChangeListener,
        AdapterView.OnItemClickListener {
    /**
     * Mirrors the application's largeHeap flag; it is used as the default for the animate_gifs
     * toggle.
     */
    public static final boolean isDebugBuild = FlipboardApplication.largeHeap;

    public static final String[] cacheSizeLabels = { "32MB", "64MB", "128MB", "256MB", "512MB" };
    /**
     * Default server endpoint, chosen once when the class loads; a China release gets its own
     * host. Dialog 103 falls back to it when no "server_baseurl" preference is stored.
     */
    public static String serverBaseUrl;

    static {
        if (FlipboardManager.isChinaRelease) {
            serverBaseUrl = "https://china.service.example";
        } else if ("store".equals("internal")) {
            serverBaseUrl = "https://crystal.service.example";
        } else {
            serverBaseUrl = "https://prod.service.example";
        }
    }

    /**
     * Ads default to on everywhere except the China release; this feeds the "enable_ads" toggle
     * default.
     */
    public static final boolean adsEnabledDefault = !FlipboardManager.isChinaRelease;
    /**
     * Mutable defaults passed to the tab home screen and following-grid rows when the rows are
     * built.
     */
    public static boolean tabHomeScreenDefault = true;
    public static boolean gridForFollowingDefault = false;


    /**
     * Fixed endpoint list. Dialog 103 merges it with the user-added "server_base_urls" set, so
     * these choices always appear.
     */
    public static final HashSet<String> knownServerUrls = new HashSet<String>(Arrays.asList(
            "https://prod.service.example",
            "https://laika.service.example",
            "https://bogus.service.example",
            "https://crystal.service.example",
            "https://china.service.example",
            "https://staging.service.example",
            "https://beta.service.example",
            "https://prodfosho.service.example"
    ));

    public static SectionPageTemplate sectionPageTemplate;
    /**
     * Created after buildCategories in onCreateView; it resolves list positions to row items and
     * view types for onItemClick.
     */
    SettingsFragment$SettingsAdapter adapter;
    /**
     * Replaced with a new list on every buildCategories call, so a rebuild drops all old rows
     * before the adapter is notified.
     */
    ArrayList<SettingsFragment$Category> categories;
    /**
     * Any of these two flags being true when the fragment pauses makes onPause exit the app.
     */
    boolean settingsChanged;
    boolean relaunchRequired;
    /**
     * Set only by the one-argument constructor; when true, onCreateView hides the action bar and
     * skips the title.
     */
    boolean hideActionBar;
    String[] volumeFlipDelayLabels;

    /**
     * Stored "volume_flip_delay" values; the matching index into this array selects the label at
     * the same index in volumeFlipDelayLabels.
     */
    final int[] volumeFlipDelays = { 100, 500, 1500 };

    /**
     * Stored "font_size" values, parallel to fontSizeLabels; fontSizeIndex maps a stored value
     * back to its position here.
     */
    final int[] fontSizes = { 80, 100, 125, 150 };
    int fontSizeIndex;
    /**
     * Compared with the current "text_override_mode" in onPause; a difference forces an app exit.
     */
    int textOverrideModeAtCreate;
    String[] fontSizeLabels;
    private String[] textOverrideModeLabels;
    String[] analyticsTrackerLabels;
    SharedPreferences settingsPrefs;
    FlipboardManager flipboardManager;

    /**
     * Counts taps on rows whose view type is 0; it is never reset, so once it reaches five every
     * later tap meets the count test.
     */
    private int developerClickCount;

    public SettingsFragment() {
    }

    /**
     * The byte argument only selects this overload; its value is ignored and the action bar is
     * always hidden.
     */
    public SettingsFragment(byte hideActionBarTrue) {
        this.hideActionBar = true;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        // Inflated without a parent, so the layout's own root is returned as the fragment view.
        View view = inflater.inflate(R.layout.settings_activity, null);
        flipboardManager = FlipboardManager.instance;

        FLActionBar actionBar = (FLActionBar) view.findViewById(R.id.action_bar);
        // A hidden bar also means no home button and no header title are set up.
        if (hideActionBar) {
            actionBar.setVisibility(View.GONE);
        }
        else {
            actionBar.createHomeButton(true, true);
            ((FLLabelTextView) view.findViewById(R.id.header_title)).setText(getText(R.string.navigate_settings));
        }

        // When feeds are not being refreshed, the content guide file is still requested, with no
        // observer for its result.
        if (!FlipboardManager.instance.shouldRefreshFeeds) {
            FlipboardManager.instance.watchRemoteFile("contentGuide.json", (RemoteWatchedFile$Observer) null);
        }

        ListView listView = (ListView) view.findViewById(R.id.settings_list_view);

        // Must be assigned before buildCategories, which reads it for row visibility and for
        // fontSizeIndex.
        settingsPrefs = getActivity().getSharedPreferences("flipboard_settings", 0);

        // Outside tablet mode the stored mode is forced to 0, so onResume then locks the screen to
        // portrait through onSharedPreferenceChanged.
        if (!FlipboardApplication.instance.tabletMode) {
            // reset app mode
            settingsPrefs.edit().putInt("application_mode", 0).commit();
        }

        // Labels and rows must exist before the adapter is made, since the adapter and the dialogs
        // read them.
        buildCategories();

        adapter = new SettingsFragment$SettingsAdapter(this, (byte) 0);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        // When the host activity's launchedByFlipboard flag is false, app entry is recorded as
        // coming from system settings.
        if (!((FlipboardActivity) getActivity()).launchedByFlipboard) {
            FlipboardManager.instance.appEnterNavFrom = UsageEventV2$AppEnterNavFrom.system_settings;
        }

        return view;
    }


    /**
     * Rebuilds every category from scratch: labels first, then the account and preference
     * categories, then a category of service account rows when logged-in services qualify, and
     * finally the developer and log categories only when the manager reports a tablet. Rows keep
     * the order in which they are added. It is called from onCreateView, after the five-tap unlock
     * and from onActivityResult, so every row must be safe to create again.
     */
    private void buildCategories() {
        categories = new ArrayList<SettingsFragment$Category>();

        // setup localized strings
        Context context = getActivity();
        Resources res = context.getResources();
        // Label order must match volumeFlipDelays: index 0 is the 100 label, 1 is 500 and 2 is
        // 1500.
        volumeFlipDelayLabels = new String[] {
                context.getString(R.string.settings_volume_flip_delay_100),
                context.getString(R.string.settings_volume_flip_delay_500),
                context.getString(R.string.settings_volume_flip_delay_1500),
        };

        // Four labels, one per entry in fontSizes, in the same order.
        fontSizeLabels = new String[] {
                context.getString(R.string.settings_font_size_small),
                context.getString(R.string.settings_font_size_medium),
                context.getString(R.string.settings_font_size_large),
                context.getString(R.string.settings_font_size_extra_large),
        };

        // Position is the stored "text_override_mode" value; dialog 106 checks the entry at
        // getTextOverrideMode, so "off" is mode 0.
        textOverrideModeLabels = new String[] {
                "off", "short text", "long text", "long german word",
                "hyphenated words", "newlines", "weird", "spacing"
        };

        // Position is the stored "analytics_tracker" value; 0 is the default used by dialog 107.
        analyticsTrackerLabels = new String[] {
                "Google Analytics",
                "Off - no logging"
        };

        // Account
        SettingsFragment$Category accountCategory = new SettingsFragment$Category(this,
                res.getString(R.string.settings_my_flipboard_category));
        categories.add(accountCategory);
        // The account row and the auto-update row need an account; users without one get the
        // status and what's new rows instead.
        if (!flipboardManager.currentUser.hasNoFlipboardAccount()) {
            accountCategory.rows.add(new SettingsFragment$AccountRow(this, res.getString(R.string.settings_account_label),
                    getActivity()));
        }
        accountCategory.rows.add(new SettingsFragment$UpdateMagazineRow(this,
                res.getString(R.string.update_magazine_checkbox_text)));

        accountCategory.rows.add(new SettingsFragment$VersionRow(this, res.getString(R.string.settings_version_label)));

        if (!flipboardManager.currentUser.hasNoFlipboardAccount()) {
            accountCategory.rows.add(new SettingsFragment$AutoUpdateRow(this, res.getString(R.string.auto_update_setting),
                    (FlipboardActivity) getActivity()));
        } else {
            accountCategory.rows.add(new SettingsFragment$AutoUpdateStatusRow(this, res.getString(2131493326),
                    res.getString(2131493171)));
            accountCategory.rows.add(new SettingsFragment$WhatsNewRow(this, res.getString(R.string.whats_new_setting)));
        }

        // Preferences
        SettingsFragment$Category prefsCategory = new SettingsFragment$Category(this, res.getString(R.string.settings_prefs));
        categories.add(prefsCategory);

        prefsCategory.rows.add(new SettingsFragment$CacheSizeRow(this, res.getString(R.string.cache_size)));
        prefsCategory.rows.add(new SettingsFragment$VolumeFlipDelayRow(this, res.getString(R.string.volume_flip_delay)));
        if (!FlipboardManager.isChinaRelease) {
            prefsCategory.rows.add(new SettingsFragment$PreferredOrientationRow(this,
                    res.getString(R.string.preferred_orientation)));
        }
        prefsCategory.rows.add(new SettingsFragment$FontSizeRow(this, res.getString(R.string.settings_text_size)));
        // This row appears only when the current user has an account from getFlipboardAccount.
        if (flipboardManager.currentUser.getFlipboardAccount() != null) {
            prefsCategory.rows.add(new SettingsFragment$FlipboardAccountRow(this, res.getString(2131493560)));
        }
        prefsCategory.rows.add(new SettingsFragment$PreviewCountRow(this, res.getString(2131493558)));
        prefsCategory.rows.add(new SettingsFragment$RowItem(this, res.getString(2131493566), "show_status_updates", true));

        // The animate_gifs toggle lives here when largeHeap is set, and otherwise only in the
        // developer category, so it never shows twice.
        if (FlipboardApplication.largeHeap) {
            prefsCategory.rows.add(new SettingsFragment$RowItem(this, res.getString(R.string.animate_gifs), "animate_gifs", isDebugBuild));
        }

        prefsCategory.rows.add(new SettingsFragment$RowItem(this, res.getString(R.string.show_hints), "show_hints", true));

        // The legacy cover stories toggle is offered only once the key exists in the preferences;
        // no row here creates it.
        if (settingsPrefs.contains("use_legacy_cover_stories")) {
            prefsCategory.rows.add(new SettingsFragment$RowItem(this, res.getString(R.string.use_legacy_cover_stories), "use_legacy_cover_stories", false));
        }

        prefsCategory.rows.add(new SettingsFragment$TableOfContentsRow(this, res.getString(2131493521)));

        prefsCategory.rows.add(new SettingsFragment$AppThemeRow(this, res.getString(2131493582)));

        prefsCategory.rows.add(new SettingsFragment$NetworkRow(this, res.getString(R.string.preferred_network)));

        prefsCategory.rows.add(new SettingsFragment$ReadingStyleRow(this, res.getString(2131493567)));


        // Cached for later use; with the default stored size 100 this is index 1, and a value
        // missing from fontSizes gives -1.
        fontSizeIndex = fontSizeIndex();
        prefsCategory.rows.add(new SettingsFragment$RowItem(this, res.getString(R.string.settings_fullscreen), "fullscreen", false));

        // The application mode row appears in preferences only after the five-tap unlock has
        // stored "showAppMode".
        if (FlipboardManager.instance.settings.getBoolean("showAppMode", false)) {
            addApplicationModeRow(prefsCategory);
        }

        List<ConfigService> services = flipboardManager.getLoggedInServices();
        if (services.size() > 0) {
            List<ConfigService> runtimeValidServices = null;

            // validate which services will resolve class names
            for (ConfigService service : services) {
                // Builds a settings class name from the service id with its first letter
                // upper-cased, e.g. id "mail" becomes "flipboard.settings.Mail".
                String serviceClass = Format.format("flipboard.settings.%s%s",
                        service.serviceId.substring(0, 1).toUpperCase(),
                        service.serviceId.substring(1));

                try {
                    // The result is ignored; loading only tests that the class exists, and a
                    // service without one is skipped by the catch below.
                    Class.forName(serviceClass);

                    // The list is created lazily, so it stays null when no service class resolves.
                    if (runtimeValidServices == null) {
                        runtimeValidServices = new ArrayList<ConfigService>();
                    }
                    runtimeValidServices.add(service);
                }
                catch (ClassNotFoundException cfne) {
                    // don't add preferences for this service
                }
            }

            if (runtimeValidServices != null && runtimeValidServices.size() > 0) {
                // accounts - enclosed in if block so that it isn't created if there's not logged in accounts
                SettingsFragment$Category accountSettingsCategory = new SettingsFragment$Category(this,
                        res.getString(R.string.settings_account));
                categories.add(accountSettingsCategory);

                for (ConfigService service : runtimeValidServices) {
                    // The main account service gets no row here, since it is covered by the
                    // account category above.
                    if (!service.serviceId.equals("flipboard")) {
                        Account account = flipboardManager.currentUser.getAccountByService(service.serviceId);
                        SettingsFragment$RowItem row = new SettingsFragment$ServiceAccountRow(this,
                                service.getDisplayTitle(), account.service.tags, service, account);
                        // The row's action text is the service label instead of the RowItem
                        // default.
                        row.action = service.getLabel();
                        accountSettingsCategory.rows.add(row);
                    }
                }
            }
        }

        // dev stuff!
        if (flipboardManager.isTablet) {
            // Developer rows are built only when the manager reports a tablet, and the log
            // category below depends on the same test.
            SettingsFragment$Category devCategory = new SettingsFragment$Category(this, res.getString(2131493543));
            categories.add(devCategory);

            devCategory.rows.add(new SettingsFragment$DisableFlipsterRow(this, "Disable Flipster"));
            devCategory.rows.add(new SettingsFragment$RequestLogRow(this, "Show request log"));

            // The counterpart of the preferences test above: without largeHeap the animate_gifs
            // toggle is offered here instead.
            if (!FlipboardApplication.largeHeap) {
                devCategory.rows.add(new SettingsFragment$RowItem(this, res.getString(R.string.animate_gifs), "animate_gifs", isDebugBuild));
            }

            devCategory.rows.add(new SettingsFragment$TabHomeScreenRow(this, "Tab UI Home Screen",
                    "settings_tab_homescreen", tabHomeScreenDefault));

            devCategory.rows.add(new SettingsFragment$BottomTabsRow(this, "Set Tabs on bottom", "settings_bottom_tabs"));
            devCategory.rows.add(new SettingsFragment$DarkTabsRow(this, "Enable dark tabs", "settings_dark_tabs"));
            devCategory.rows.add(new SettingsFragment$TopicFeedRow(this, "Replace Cover Stories with Topic Feed",
                    "settings_topic_feed"));

            devCategory.rows.add(new SettingsFragment$RowItem(this, "Show Following as rows", "settings_use_grid_for_following", gridForFollowingDefault));
            devCategory.rows.add(new SettingsFragment$RowItem(this, res.getString(R.string.always_allow_rotation), "always_allow_rotation", false));
            devCategory.rows.add(new SettingsFragment$RowItem(this, "Flip from item to item in detail view", "detail_to_detail_on_phone", false));
            devCategory.rows.add(new SettingsFragment$RowItem(this, res.getString(R.string.use_volume_buttons), "volume_button_flip", false));
            devCategory.rows.add(new SettingsFragment$RowItem(this, res.getString(R.string.show_table_of_contents), "limit_toc_pages", true));

            // Ads
            devCategory.rows.add(new SettingsFragment$RowItem(this, "Enable ads", "enable_ads", adsEnabledDefault));
            devCategory.rows.add(new SettingsFragment$RowItem(this, "Show clickrect for ads", "show_hitrects_for_ads", false));
            devCategory.rows.add(new SettingsFragment$RowItem(this, "Disable ad frequency cap", "disable_ad_frequency_cap", false));
            devCategory.rows.add(new SettingsFragment$ClearAdFrequencyCapRow(this, "Clear ad frequency cap user state"));
            devCategory.rows.add(new SettingsFragment$RowItem(this, "Local ad manager", "use_local_admanager", false));
            devCategory.rows.add(new SettingsFragment$AdManagerLocationRow(this, "Ad manager location"));

            devCategory.rows.add(new SettingsFragment$ConnectionLogRow(this, "Show connection log"));

            // Flipmag previews
            devCategory.rows.add(new SettingsFragment$RowItem(this, "Use Flipmag Proxy", "use_flipmag_proxy", false));
            devCategory.rows.add(new SettingsFragment$FlipmagProxyHostRow(this, "Flipmag proxy host"));
            devCategory.rows.add(new SettingsFragment$RssHtmlRow(this, "RSS HTML"));

            devCategory.rows.add(new SettingsFragment$AlwaysFlipToTopRow(this, res.getString(R.string.always_flip_to_top)));

            devCategory.rows.add(new SettingsFragment$FlipOrientationRow(this, res.getString(R.string.settings_orientation)));

            // Skipped only when the app runs in tablet mode and the row was already added to
            // preferences by the unlock, which avoids a second copy.
            if (!FlipboardApplication.instance.tabletMode || !FlipboardManager.instance.settings.getBoolean("showAppMode", false)) {
                addApplicationModeRow(devCategory);
            }

            devCategory.rows.add(new SettingsFragment$LocaleOverrideRow(this, "Locale Override"));
            devCategory.rows.add(new SettingsFragment$LocationOverrideRow(this, "Location Override"));


            devCategory.rows.add(new SettingsFragment$RowItem(this, "Force first launch", "do_first_launch", false));
            devCategory.rows.add(new SettingsFragment$RowItem(this, "Always show overflow button", "always_show_overflow", false));

            devCategory.rows.add(new SettingsFragment$ServerEndpointRow(this, res.getString(2131493563)));

            devCategory.rows.add(new SettingsFragment$AdServerUrlRow(this, "Ad Server URL"));
            devCategory.rows.add(new SettingsFragment$SectionTemplateRow(this, "Force section template"));
            devCategory.rows.add(new SettingsFragment$AnalyticsRow(this, "Analytics"));
            devCategory.rows.add(new SettingsFragment$RowItem(this, "Redirect usage for monitoring", "usage_redirect_for_monitoring", false));
            devCategory.rows.add(new SettingsFragment$UsageRedirectUrlRow(this,
                    res.getString(R.string.settings_mock_content_service)));
            devCategory.rows.add(new SettingsFragment$CrashRow(this, "Crash"));
            devCategory.rows.add(new SettingsFragment$RateMePromptRow(this, "Show rate me prompt now"));
            devCategory.rows.add(new SettingsFragment$UpdatePromptRow(this, "Show update prompt now"));
            devCategory.rows.add(new SettingsFragment$RowItem(this, "freeze feeds", "freeze_feeds", false));

            devCategory.rows.add(new SettingsFragment$RowItem(this, "Ignore Hint Time Frequency Cap", "ignore_hint_time_freq_cap", false));

            devCategory.rows.add(new SettingsFragment$RowItem(this, "Enable All Hints", "enable_all_hints", false));

            devCategory.rows.add(new SettingsFragment$WipeHintsUsageRow(this, "Wipe Hints Usage"));

            devCategory.rows.add(new SettingsFragment$RowItem(this, "Enable audio", "enable_audio", true));

            devCategory.rows.add(new SettingsFragment$RowItem(this, "Enable image selection info", "enable_image_selection_overlay", false));
            devCategory.rows.add(new SettingsFragment$RowItem(this, "Enable new usage v2 events", "enable_new_usage_v2_events", true));
            devCategory.rows.add(new SettingsFragment$RowItem(this, "Enable topic tags", "enable_topic_tags", false));
            devCategory.rows.add(new SettingsFragment$RowItem(this, "Enable new Search UI", "enable_new_search", false));
            devCategory.rows.add(new SettingsFragment$RowItem(this, "Enable tablet profiles", "enable_tablet_profiles", true));

            // Log
            SettingsFragment$Category logCategory = new SettingsFragment$Category(this, res.getString(R.string.log_title));
            categories.add(logCategory);

            // One toggle per known logger; the key is "log_" plus the logger name, which
            // onSharedPreferenceChanged strips again to find the logger.
            for (String logName : Log.getLoggerNames()) {
                SettingsFragment$RowItem row = new SettingsFragment$RowItem(this, logName, "log_" + logName, false);
                logCategory.rows.add(row);
            }
        }
    }


    /**
     * Pushes the stored fullscreen and application mode values through the change handler before
     * listening, since no change event fires for values already saved; then redraws rows that may
     * have changed while paused.
     */
    @Override
    public void onResume() {
        super.onResume();
        onSharedPreferenceChanged(settingsPrefs, "fullscreen");
        onSharedPreferenceChanged(settingsPrefs, "application_mode");
        settingsPrefs.registerOnSharedPreferenceChangeListener(this);
        adapter.notifyDataSetInvalidated();
    }

    /**
     * Unregisters the listener that onResume registered, then exits the app if any change needs a
     * restart.
     */
    @Override
    public void onPause() {
        super.onPause();
        settingsPrefs.unregisterOnSharedPreferenceChangeListener(this);

        if (settingsChanged || textOverrideModeAtCreate != getTextOverrideMode() || relaunchRequired) {
            FlipboardApplication.exitApp();
        }
    }

    /**
     * The activity is notified before the fragment's own teardown runs.
     */
    @Override
    public void onDestroy() {
        ((FlipboardActivity) getActivity()).onFragmentDestroyed();
        super.onDestroy();
    }

    /**
     * Ignores taps while the manager is busy. Taps on view type 0 count toward the unlock; toggle
     * rows flip their boolean preference; every tapped row then gets onSelected.
     */
    @Override
    public void onItemClick(AdapterView<?> adapter, View v, int position, long id) {
        if (!flipboardManager.isBusy()) {
            if (this.adapter.getItemViewType(position) == 0) {
                // five taps on rows of view type 0 unlock the application mode setting
                developerClickCount++;
                // The unlock also needs tablet mode and a not-yet-set "showAppMode", so it happens
                // at most once per stored flag.
                if (developerClickCount >= 5 && FlipboardApplication.instance.tabletMode &&
                        !FlipboardManager.instance.settings.getBoolean("showAppMode", false)) {

                    ((FlipboardActivity) getActivity()).getToast().showWithIcon(R.drawable.icon_toast, getString(R.string.settings_dev_toast));
                    FlipboardManager.instance.settings.edit().putBoolean("showAppMode", true).apply();
                    // Rebuilding adds the application mode row to preferences now that
                    // "showAppMode" is true; the adapter is told to redraw.
                    buildCategories();
                    this.adapter.notifyDataSetChanged();
                }
            }

            SettingsFragment$RowItem rowItem = this.adapter.getRowItem(position);
            if (rowItem.hasToggle) {
                // Reads the current value with the row's own default and stores its inverse; the
                // commit fires onSharedPreferenceChanged, so keys like "enable_ads" set
                // relaunchRequired right away.
                settingsPrefs.edit().putBoolean(rowItem.preferenceKey, !settingsPrefs.getBoolean(rowItem.preferenceKey, rowItem.toggleDefault)).commit();
                ((CheckBox) getActivity().findViewById(R.id.select_check)).setChecked(settingsPrefs.getBoolean(rowItem.preferenceKey, rowItem.toggleDefault));
                this.adapter.notifyDataSetChanged();
            }
            rowItem.onSelected();
        }
    }

    /**
     * Runs for every changed key while registered, and directly from onResume for "fullscreen" and
     * "application_mode". The log check at the end sits outside the else-if chain, so it is
     * evaluated for every key.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if (key.equals("fullscreen")) {
            if (sharedPreferences.getBoolean("fullscreen", false)) {
                getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        } else if (key.equals("application_mode")) {
            // A missing key reads as 2, so only a stored 0 locks portrait; 1 or 2 lets the user
            // rotate.
            if (settingsPrefs.getInt("application_mode", 2) == 0) {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
            }
            // The mode is reapplied from the preferences; a flip between tablet and phone layout
            // sets relaunchRequired, which makes onPause exit the app.
            boolean previousMode = FlipboardApplication.instance.tabletMode;
            FlipboardApplication.instance.applyApplicationMode(sharedPreferences);
            if (previousMode != FlipboardApplication.instance.tabletMode) {
                relaunchRequired = true;
            }
        }
        else if (key.equals("enable_ads") || key.equals("enable_audio") || key.equals("enable_topic_tags") || key.equals("enable_new_search")) {
            // These features are read at startup, so changing any of them only takes effect after
            // a restart.
            relaunchRequired = true;
        }
        else if (key.equals("enable_all_hints")) {
            HintManager hintManager = HintManager.instance;

            // Hints are reloaded only when a config is already loaded; otherwise nothing happens.
            if (hintManager.config != null) {
                hintManager.loadHints(hintManager.config);
            }
        }
        else if (key.equals("use_legacy_cover_stories")) {
            // The section is captured for the observer, which is registered before the section
            // fetches new content with the changed setting.
            final Section localSection = FlipboardManager.instance.currentUser.coverStoriesSection;
            FlipboardManager.instance.watchRemoteFile("SettingsActivity:USE_LEGACY_COVER_STORIES",
                    new SettingsFragment$LegacyCoverStoriesObserver(this, localSection));
            localSection.fetchNew2(true);
            // The usage event is sent only when the setting is turned on, not when it is turned
            // off.
            if (sharedPreferences.getBoolean("use_legacy_cover_stories", false)) {
                UsageEvent e = new UsageEvent("event");
                e.putAttribute("id", "UserEnabledLegacyCoverStories");
                e.send();
            }

        }
        if (key.startsWith("log")) {
            // Drops the first four characters, the "log_" prefix added in buildCategories, e.g.
            // "log_network" enables or disables the logger named "network".
            Log.getLogger(key.substring(4)).setEnabled(sharedPreferences.getBoolean(key, false));
        }
    }

    private void addApplicationModeRow(SettingsFragment$Category devCategory) {
        devCategory.rows.add(new SettingsFragment$ApplicationModeRow(this, getString(R.string.application_mode)));
    }

    /**
     * With the default 500 this returns 1; a stored delay not in volumeFlipDelays returns -1.
     */
    final int volumeFlipDelayIndex() {
        return indexOf(volumeFlipDelays, settingsPrefs.getInt("volume_flip_delay", 500));
    }

    final int fontSizeIndex() {
        return indexOf(fontSizes, settingsPrefs.getInt("font_size", 100));
    }

    private int getTextOverrideMode() {
        return settingsPrefs.getInt("text_override_mode", 0);
    }

    /**
     * Linear search that stops at the first match and returns -1 when none is found, e.g. values
     * {80, 100, 125, 150} and value 125 give 2.
     */
    private static int indexOf(int[] values, int value) {
        int result = -1;
        for (int i = 0; result < 0 && i < values.length; i++) {
            if (values[i] == value) {
                result = i;
            }
        }

        return result;
    }

    /**
     * Opens the service settings screen with request code 10, passing the account's avatar, tags
     * and id as extras.
     */
    public static void startServiceSettings(Activity activity, String accountLabel, String userName, Account account) {
        Intent i = new Intent(activity, ServiceSettingsActivity.class);
        i.putExtra("account_name", accountLabel);
        i.putExtra("account_image", account.service.getAvatarUrl());
        i.putExtra("account_username", account.service.tags);
        i.putExtra("account_id", userName);
        activity.startActivityForResult(i, 10);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Code 10 is checked as a result code, not a request code; when it matches, the rows are
        // rebuilt so account changes show.
        if (resultCode == 10) {
            buildCategories();
            adapter.notifyDataSetChanged();
        }

        // Request 12345 returning the first user-defined result only redraws the existing rows
        // without a rebuild.
        if (requestCode == 12345 && resultCode == Activity.RESULT_FIRST_USER) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Tablets default to the beta ad host; other devices use the main one. Dialog 115 uses this as
     * its fallback.
     */
    public static String getAdServerUrl() {
        String defaultUrl = "https://ad.service.example";
        if (FlipboardManager.instance.isTablet) {
            defaultUrl = "https://ad-beta.service.example";
        }

        return defaultUrl;
    }

    /**
     * Show the dialog that changes a setting value
     *
     * @param settingId the id of the setting dialog to show, from 100 to 118
     */
    @SuppressWarnings("unchecked")
    final void showSettingDialog(final int settingId) {
        // Each case fills in this single dialog with a title, then either single-choice items with
        // a checked index or a text field, and a response handler that applies the choice. An id
        // with no case still shows the empty dialog.
        FLAlertDialogFragment fragment = new FLAlertDialogFragment();

        switch (settingId) {
            case 100:
                fragment.setTitleRes(R.string.settings_volume_flip_delay);
                fragment.setSingleChoiceItems(volumeFlipDelayLabels, volumeFlipDelayIndex());

                fragment.response = new SettingsFragment$VolumeFlipDelayHandler(this);
                break;

            case 101:
                fragment.setTitleRes(R.string.settings_orientation);
                String[] orientationLabels = new String[] {
                        getString(R.string.settings_orientation_natural),
                        getString(R.string.settings_orientation_landscape),
                        getString(R.string.settings_orientation_portrait) };
                fragment.setSingleChoiceItems(orientationLabels, settingsPrefs.getInt("flip_orientation", 2));

                fragment.response = new SettingsFragment$FlipOrientationHandler(this);
                break;

            case 102:
                fragment.setTitleRes(R.string.application_mode);
                String[] applicationModeLabels = new String[] {
                        getString(R.string.settings_tablet_mode),
                        getString(R.string.settings_phone_mode)};
                // Maps the stored mode onto two entries: 0 checks the first label, while 1 or 2 (2
                // also being the missing-key default) checks the second.
                fragment.setSingleChoiceItems(applicationModeLabels, Math.min(1, settingsPrefs.getInt("application_mode", 2)));
                fragment.response = new SettingsFragment$ApplicationModeHandler(this);
                break;


            case 103:
                // The stored set of user-added endpoints is merged with knownServerUrls, so every
                // built-in choice is listed.
                HashSet<String> serverUrls = (HashSet<String>) settingsPrefs.getStringSet("server_base_urls", new HashSet<String>());
                serverUrls.addAll(knownServerUrls);

                String currentServerBaseUrl = settingsPrefs.getString("server_baseurl", SettingsFragment.serverBaseUrl);

                String[] items = serverUrls.toArray(new String[serverUrls.size()]);
                // stays at items.length when the current url is not listed
                int checkedItem = 0;
                for (; checkedItem < items.length; checkedItem++) {
                    if (currentServerBaseUrl.equals(items[checkedItem].toString())) {
                        break;
                    }
                }

                fragment.setSingleChoiceItems(items, checkedItem);
                fragment.positiveText = "Add";
                fragment.neutralText = "Reset";
                fragment.negativeText = "Cancel";
                // The handler receives the same items array the dialog lists, so a chosen index
                // maps back to its URL.
                fragment.response = new SettingsFragment$ServerUrlHandler(this, items, serverUrls);
                break;

            case 117: {
                fragment.setTitleRes(R.string.settings_change_endpoint);

                final EditText input = new EditText(getActivity());
                input.setTextColor(Color.WHITE);
                input.setInputType(InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS);
                input.setSingleLine(true);
                input.setText("https://.service.example");
                input.setSelection(8);

                fragment.customView = input;
                fragment.positiveText = "Add";
                fragment.negativeText = "Cancel";
                fragment.response = new SettingsFragment$AddServerUrlHandler(this, input);
                break;
            }

            case 115: {
                fragment.setTitleRes(R.string.settings_change_endpoint);

                final EditText adInput = new EditText(getActivity());
                // Shows the stored ad server URL, or the device-dependent default from
                // getAdServerUrl.
                adInput.setText(settingsPrefs.getString("adserver_baseurl", SettingsFragment.getAdServerUrl()));

                fragment.customView = adInput;
                fragment.positiveText = "OK";
                fragment.neutralText = "Default";
                fragment.negativeText = "Cancel";
                fragment.response = new SettingsFragment$AdServerUrlHandler(this, adInput);
                break;
            }

            case 111: {
                fragment.title = "Ad manager location";

                final EditText input = new EditText(getActivity());
                input.setText(settingsPrefs.getString("admanager_location", "http://cdn.service.example/mag-beta/mag/adManager.js"));

                fragment.customView = input;
                fragment.positiveText = "OK";
                fragment.neutralText = "Default";
                fragment.negativeText = "Cancel";
                fragment.response = new SettingsFragment$AdManagerLocationHandler(this, input);
                break;
            }

            case 116: {
                fragment.title = "Ad Server Internal URL";

                final EditText adInput = new EditText(getActivity());
                adInput.setText(settingsPrefs.getString("adserver_internal_baseurl", "http://adserver01.beta.service.example:35468"));

                fragment.customView = adInput;
                fragment.positiveText = "Clear";
                fragment.neutralText = "Default";
                fragment.negativeText = "Cancel";
                fragment.response = new SettingsFragment$AdServerInternalUrlHandler(this, adInput);
                break;
            }

            case 104: {
                fragment.title = "Enter host url";
                final EditText input = new EditText(getActivity());
                input.setText(settingsPrefs.getString("flipmag_proxy_server", "http://cdn.service.example/mag-beta/mag"));
                fragment.customView = input;
                fragment.positiveText = "OK";
                fragment.neutralText = "Default";
                fragment.negativeText = "Cancel";
                fragment.response = new SettingsFragment$FlipmagProxyHostHandler(this, input);
                break;
            }

            case 105:
                fragment.setTitleRes(R.string.settings_text_size);
                fragment.setSingleChoiceItems(fontSizeLabels, fontSizeIndex());
                fragment.response = new SettingsFragment$FontSizeHandler(this, this);
                break;

            case 106:
                fragment.title = "Text Override Mode";
                fragment.setSingleChoiceItems(textOverrideModeLabels, getTextOverrideMode());


                fragment.response = new SettingsFragment$TextOverrideModeHandler(this);
                break;

            case 107:
                fragment.title = "Analytics";
                fragment.setSingleChoiceItems(analyticsTrackerLabels, settingsPrefs.getInt("analytics_tracker", 0));

                fragment.response = new SettingsFragment$AnalyticsHandler(this);
                break;

            case 108: {
                fragment.title = "Locale Override";
                // Index 0 stands for no override and the last entry leads to a custom value;
                // checked stays 0 unless the stored override matches one of the listed locales.
                String[] locales = new String[] { "System Provided", "en_US", "en_UK", "en_AU", "en_CA",
                        "fr_FR", "de_DE", "es_ES", "it_IT", "nl_NL", "ja_JP", "zh_CN", "zh_TW", "zh_HK",
                        "ko_KR", "pt_BR", "pt_PT", "Custom..." };
                String localeOverride = settingsPrefs.getString("locale_override", null);
                int checked = 0;
                for (int i = 1; i < locales.length; i++) {
                    if (locales[i].equals(localeOverride)) {
                        checked = i;
                    }
                }

                // a custom override that is not in the list goes first
                if (checked == 0 && localeOverride != null && !localeOverride.equals(locales[0])) {
                    String[] oldLocales = locales;
                    locales = new String[oldLocales.length + 1];
                    locales[0] = localeOverride;
                    System.arraycopy(oldLocales, 0, locales, 1, oldLocales.length);
                }

                fragment.setSingleChoiceItems(locales, checked);

                // The handler gets the possibly extended array, so its indexes match the list the
                // dialog shows.
                fragment.response = new SettingsFragment$LocaleOverrideHandler(this, locales, localeOverride);
                break;
            }

            case 109:
                fragment.title = "Location Override";
                // Only two states exist: no override checks index 0, and any override at all
                // checks "China".
                fragment.setSingleChoiceItems(new String[] { "No Override", "China" }, NetworkManager.instance.locationOverride == null ? 0 : 1);
                fragment.response = new SettingsFragment$LocationOverrideHandler(this);
                break;

            case 110: {
                fragment.title = "RSS HTML location";

                final EditText input = new EditText(getActivity());
                input.setText(settingsPrefs.getString("override_rss_html", ""));

                fragment.customView = input;
                fragment.positiveText = "OK";
                fragment.neutralText = "Default";
                fragment.negativeText = "Cancel";
                fragment.response = new SettingsFragment$RssHtmlHandler(this, input);
                break;
            }

            case 114:
                fragment.setTitleRes(R.string.settings_mock_content_service);
                final EditText inputServer = new EditText(getActivity());
                inputServer.setText(settingsPrefs.getString("usage_redirect_monitor_baseurl", "http://monitor.eng.service.example:8080"));

                fragment.customView = inputServer;
                fragment.positiveText = "OK";
                fragment.neutralText = "Default";
                fragment.negativeText = "Cancel";
                fragment.response = new SettingsFragment$UsageRedirectUrlHandler(this, inputServer);
                break;

            case 113:
                fragment.setTitleRes(R.string.preferred_network);
                String[] networkLabelsDomestic = new String[] {
                        getString(R.string.settings_network_enabled),
                        getString(R.string.settings_network_ondemand),
                        getString(R.string.settings_network_disabled) };
                String[] networkLabelsInternational = new String[] {
                        getString(R.string.settings_network_enabled),
                        getString(R.string.settings_network_ondemand),
                        getString(R.string.settings_network_noimage) };
                // The China release shows a disabled option as the third choice; other builds show
                // a no-image option there.
                String[] networkLabels = FlipboardManager.isChinaRelease ? networkLabelsDomestic : networkLabelsInternational;
                // Stays -1 when the stored policy is none of the three known strings.
                int checkedNetworkPolicy = -1;
                String settingsNetworkPolicy = NetworkManager.instance.mobileDataSetting;
                if (settingsNetworkPolicy.equals("enabled")) {
                    checkedNetworkPolicy = 0;
                } else if (settingsNetworkPolicy.equals("ondemand")) {
                    checkedNetworkPolicy = 1;
                } else if (settingsNetworkPolicy.equals("disabled")) {
                    checkedNetworkPolicy = 2;
                }
                fragment.setSingleChoiceItems(networkLabels, checkedNetworkPolicy);

                fragment.response = new SettingsFragment$MobileDataHandler(this);
                break;

            case 118:
                fragment.title = "Relaunch Required";
                fragment.message = "Relaunching Sampleapp is required for this change to take effect.";
                fragment.negativeText = "Now Now";
                fragment.positiveText = "Relaunch";
                fragment.response = new SettingsFragment$RelaunchHandler(this);
                break;

        }
        // Shown under the tag "alertDialog" only if the host activity is still active.
        fragment.showIfActive((FlipboardActivity) getActivity(), "alertDialog");
    }
}
