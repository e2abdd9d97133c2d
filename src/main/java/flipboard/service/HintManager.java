/*
 * Filters the hints in a ConfigHints config into a lookup by tag, then shows at most one hint at a
 * time when a view asks for a tag. loadHints must run before showHintForTag does anything, because
 * it builds hintsByTag and stores the config that supplies the frequency caps. showHintForTag
 * checks settings and view visibility on the caller's thread. A background task then picks the
 * first hint that passes shouldShowHint, and showHint claims the shared hintPending flag before
 * posting the UI work to the main thread. finishHint releases that flag and, for displayed hints,
 * updates shownCount and lastShownTime, which feed the caps.
 */
package flipboard.service;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;

import flipboard.activities.FlipboardActivity;
import flipboard.activities.LightBoxHintActivity;
import flipboard.app.FlipboardApplication;
import flipboard.app.R;
import flipboard.gui.dialog.FLAlertDialogFragment;
import flipboard.gui.dialog.FLDialogAdapter;
import flipboard.gui.hints.PulseHintView;
import flipboard.io.UsageEvent;
import flipboard.io.UsageManager;
import flipboard.objs.ConfigHints;
import flipboard.objs.ConfigHints$Hint;
import flipboard.objs.ConfigHints$Condition;
import flipboard.util.JavaUtil;
import flipboard.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class HintManager {

    public static final Log log = Log.getLogger("hint");
    /**
     * Set by the constructor, so the manager constructed most recently is the one reached through
     * this field.
     */
    public static HintManager instance;
    public ConfigHints config;
    /**
     * Keys are a hint's actionLabel and each of its targetFeeds, so one hint can sit under several
     * keys; the map stays null until loadHints finishes.
     */
    private Map<String, List<ConfigHints$Hint>> hintsByTag; // Hints by tag.
    /**
     * Counts hints reported as displayed through finishHint; shouldShowHint compares it with
     * config.width.
     */
    int shownCount;
    /**
     * Set when showHint claims the single display slot and cleared by finishHint; volatile so the
     * unlocked first check in showHint sees writes made on other threads.
     */
    volatile boolean hintPending;
    /**
     * Wall-clock milliseconds of the last displayed hint; while it is 0 the time cap in
     * shouldShowHint is skipped.
     */
    long lastShownTime;

    public HintManager() {
        HintManager.instance = this;
    }

    /**
     * Rebuilds the lookup from scratch on each call. Hints that fail the filters get enabled=false
     * on the config object itself, so a later load from the same config keeps them out unless
     * enable_all_hints is on.
     */
    public final void loadHints(ConfigHints config) {
        Map<String, List<ConfigHints$Hint>> hintsByTag = new HashMap<>();
        for (ConfigHints$Hint hint : config.hints) {
            boolean eligible = true;
            // The enable_all_hints setting bypasses every filter below, including the hint's own
            // enabled flag.
            if (FlipboardManager.instance.settings.getBoolean("enable_all_hints", false)) {
                eligible = true;
            } else {
                if (!hint.enabled) eligible = false;
                // A negative startIndex or endIndex leaves that bound unchecked; otherwise the
                // hint survives only if startIndex is at most 1 and endIndex at least 1, so
                // startIndex 2 drops it.
                if (eligible && hint.startIndex >= 0 && 1 < hint.startIndex) eligible = false;
                if (eligible && hint.endIndex >= 0 && 1 > (hint.endIndex)) eligible = false;
                FlipboardManager flipboardManager = FlipboardManager.instance;
                if (eligible && hint.includeTags != null && !hint.includeTags.contains(String.valueOf(flipboardManager.deviceType))) eligible = false;
                if (eligible && hint.excludeTags != null || hint.includePlatforms != null) {
                    // Locale strings are built only when excludeTags or includePlatforms is set;
                    // excludeTags is checked against the resolved locale, includePlatforms against
                    // the raw Locale.toString form such as en_US.
                    Locale locale = Locale.getDefault();
                    String localeString = locale.toString();
                    String resolvedLocale = FlipboardManager.resolveLocale(locale.getLanguage(), localeString);
                    // A non-null excludeTags drops the hint unless it contains the resolved
                    // locale; includePlatforms is consulted only when excludeTags is null or
                    // contains it.
                    if (hint.excludeTags != null && !hint.excludeTags.contains(String.valueOf(resolvedLocale))) {
                        eligible = false;
                    } else if (hint.includePlatforms != null && !hint.includePlatforms.contains(String.valueOf(localeString))) {
                        eligible = false;
                    }
                }

                // The hint is kept only when evaluateConditions returns true for this list, which
                // means at least one listed condition holds.
                if (eligible && hint.excludeConditions != null && !evaluateConditions(hint.excludeConditions)) eligible = false;
            }

            if (!eligible) {
                hint.enabled = false;
                continue;
            }

            //multi-map tag => hint
            if (hint.actionLabel != null) {
                // Hints are appended in config order, so under a shared key the earlier hint is
                // tried first.
                String actionLabel = hint.actionLabel;
                List<ConfigHints$Hint> hintList = hintsByTag.get(actionLabel);
                if (hintList == null) {
                    hintList = new ArrayList<>();
                    hintsByTag.put(actionLabel, hintList);
                }
                hintList.add(hint);
            }
            if (hint.targetFeeds != null) {
                // Null entries are skipped, and a target feed listed twice adds the same hint
                // twice under that key.
                for (String targetFeed : hint.targetFeeds) {
                    if (targetFeed != null) {
                        List<ConfigHints$Hint> hintList = hintsByTag.get(targetFeed);
                        if (hintList == null) {
                            hintList = new ArrayList<>();
                            hintsByTag.put(targetFeed, hintList);
                        }
                        hintList.add(hint);
                    }
                }
            }

        }
        // The map is published only after it is fully built, with config assigned right after it
        // for the caps in shouldShowHint.
        this.hintsByTag = hintsByTag;
        this.config = config;
    }

    /**
     * Returns at once when show_hints is off, the view is null or not VISIBLE, hints are not
     * loaded, or the tag has no list; otherwise the list is scanned inside a task run through
     * executeTask.
     */
    public final void showHintForTag(final View view, final String tag) {
        FlipboardManager flipboardManager = FlipboardManager.instance;
        if (!flipboardManager.settings.getBoolean("show_hints", true)) return;
        if (view == null || view.getVisibility() != View.VISIBLE)
            return;

        if (hintsByTag == null) return;

        final List<ConfigHints$Hint> hintsToShow = hintsByTag.get(tag);
        if (hintsToShow != null) {
            flipboardManager.executeTask("HintManager:tryShowHintForTag", new Runnable() {
                @Override
                public void run() {
                    for (ConfigHints$Hint hint : hintsToShow) {
                        // The scan stops at the first passing hint even if showHint then drops it
                        // because another hint is pending.
                        if (shouldShowHint(HintManager.this, hint)) {
                            showHint(HintManager.this, view, hint);
                            break;
                        }
                    }
                }
            });
        }
    }

    /**
     * Conditions combine as OR: the first condition whose comparison holds, and whose
     * subConditions also pass when present, returns true. A null list returns true, while an empty
     * list returns false. Example: [numberOfTiles > 5, currentVersionLaunches >= 3] with 2 tiles
     * and 4 launches fails the first condition and passes the second, so the result is true.
     */
    private boolean evaluateConditions(List<ConfigHints$Condition> conditions) {
        if (conditions == null) {
            return true;
        }

        for (ConfigHints$Condition condition: conditions) {
            boolean evaluated;

            // A condition missing type, name or operator is logged and skipped, counting neither
            // for nor against the result.
            if (condition.type == null || condition.name == null || condition.operator == null) {
                log.warn("bad EVAL: %s", condition);
                continue;
            }
            String evaluatorType = condition.name;
            // name selects the quantity and type selects how it is measured; the result is
            // compared with the configured value as floats.
            float v1 = getEvaluatorValue(evaluatorType, condition.type);

            float v2 = condition.value;
            if (condition.operator.equals("<")) {
                evaluated = v1 < v2;
            } else if (condition.operator.equals(">")) {
                evaluated = v1 > v2;
            } else if (condition.operator.equals("<=")) {
                evaluated = v1 <= v2;
            } else if (condition.operator.equals(">=")) {
                evaluated = v1 >= v2;
            } else if (condition.operator.equals("==") || condition.operator.equals("=")) {
                evaluated = v1 == v2;
            } else if (condition.operator.equals("!=")) {
                evaluated = v1 != v2;
            } else {
                evaluated = false;
            }

            if (evaluated) {
                // The recursive call applies the same OR rule, so a matching condition holds only
                // if one of its sub-conditions also holds.
                if (condition.subConditions != null) {
                    evaluated = evaluateConditions(condition.subConditions);
                }
            }
            if (evaluated) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns 0 when either argument is null or valueType is neither count nor timeInterval. Named
     * counts become numbers or 1/0 flags, and any other count name falls through to the
     * UsageManager event count for that name.
     */
    private float getEvaluatorValue(String condition, String valueType) {
        float value = 0;
        FlipboardManager flipboardManager = FlipboardManager.instance;
        FlipboardApplication app = FlipboardApplication.instance;
        if (condition != null && valueType != null) { // no NPE
            if (valueType.equals("count")) {
                if (condition.equals("currentVersionLaunches")) {
                    value = FlipboardApplication.getCurrentVersionLaunchCount();
                } else if (condition.equals("hasFlipboardAccount")) {
                    value = flipboardManager.currentUser.isLoggedIn() ? 0 : 1;
                } else if (condition.equals("numberOfTiles")) {
                    value = flipboardManager.currentUser.getFilteredSections().size();
                } else if (condition.equals("canCompose")) {
                    boolean canCompose = false;
                    for (Account account : FlipboardManager.instance.currentUser.accounts.values()) {
                        if (flipboardManager.getConfigService(String.valueOf(account.service.serviceId)).canCompose) {
                            canCompose = true;
                            break;
                        }
                    }
                    value = canCompose ? 1 : 0;
                } else if (condition.equals("currentSectionIsPrivate")) {
                    Section currentSection = flipboardManager.getCurrentSection();
                    value = (currentSection != null && currentSection.tocSection.isPrivate) ? 1 : 0;
                } else if (condition.equals("currentSectionIsPartner")) {
                    Section currentSection = flipboardManager.getCurrentSection();
                    value = (currentSection != null && currentSection.meta.partnerId != null) ? 1 : 0;
                } else if (condition.startsWith("currentSection=")) {
                    String sectionIdentifier = condition.substring("currentSection=".length());
                    Section currentSection = flipboardManager.getCurrentSection();
                    value = (currentSection != null && currentSection.getSectionId().equals(sectionIdentifier)) ? 1 : 0;
                } else if (condition.startsWith("currentSectionHasPrefix:")) {
                    String sectionIdentifier = condition.substring("currentSectionHasPrefix:".length());
                    Section currentSection = flipboardManager.getCurrentSection();
                    value = (currentSection != null && currentSection.getSectionId().startsWith(sectionIdentifier)) ? 1 : 0;
                } else if (condition.equals("appHasBeenUpdated")) {
                    value = FlipboardApplication.getLaunchCount() != FlipboardApplication.getCurrentVersionLaunchCount() ? 1 : 0;
                } else if (condition.equals("isPopoverShown")) {
                    value = flipboardManager.isInitialized ? 1 : 0;
                } else if (condition.equals("uuid")) {
                    // The uid is parsed as an int and widened to float; a non-numeric uid throws
                    // NumberFormatException out of the evaluation.
                    value = Integer.parseInt(FlipboardManager.instance.currentUser.uid);
                } else if (condition.equals("uiid")) {
                    value = flipboardManager.udidShard;
                } else if (condition.equals("appVariantIsChina")) {
                    value = FlipboardManager.isChinaRelease ? 1 : 0;
                } else if (condition.equals("isSimplePhoneUI")) {
                    value = FlipboardManager.instance.getRootScreenStyle() == FlipboardManager$RootScreenStyle.Feed_First ? 1 : 0;
                } else {
                    value = UsageManager.instance.getEventCount(condition);
                }
            } else if (valueType.equals("timeInterval")) { // seconds
                if (condition.equals("timeSinceFirstLaunch")) {
                    // Integer division on milliseconds truncates, so 2500 ms gives 2 seconds.
                    value = (System.currentTimeMillis() - FlipboardApplication.getFirstLaunchTime()) / 1000;
                } else {
                    UsageManager m = UsageManager.instance;
                    // Other interval names read the timestamp stored under name + "__updated_"; a
                    // missing key defaults to 0, so the result is the seconds since the epoch.
                    value = (System.currentTimeMillis() - m.localPrefs.getLong(condition + "__updated_", 0L)) / 1000;
                }
            }
        }
        return value;
    }

    /**
     * Display conditions are checked first; a persistent hint, or any hint while config is null,
     * then skips both caps. With width 3, hints are blocked only once shownCount reaches 4, and a
     * non-positive width turns the count cap off. With height 60, hints stay blocked until 61
     * whole seconds have passed since lastShownTime.
     */
    private static boolean shouldShowHint(HintManager m, ConfigHints$Hint hint) {
        if (!m.evaluateConditions(hint.displayConditions)) return false; // check inclusion
        if (m.config == null || hint.persistent) return true;

        if (m.config.width > 0 && m.shownCount > m.config.width) {
            // too many hints shown already
            return false;
        } else if (m.lastShownTime > 0 && (System.currentTimeMillis() - m.lastShownTime) / 1000 <= m.config.height) {
            // the last hint was shown too recently, unless the time cap is disabled
            if (FlipboardManager.instance.settings.getBoolean("ignore_hint_time_freq_cap", false)) {
                return true;
            }
            return false;
        }
        return true;
    }

    /**
     * The unlocked check avoids the lock when a hint is already pending, and the re-check under
     * synchronized ensures only one caller flips hintPending to true; every other caller drops its
     * hint without notice. While the flag stays set, no further hint is shown.
     */
    private static void showHint(HintManager m, final View view, final ConfigHints$Hint hint) {
        boolean avail;
        if (!m.hintPending) {
            synchronized (m) {
                if (!m.hintPending) {
                    m.hintPending = true;
                    avail = true;
                } else {
                    avail = false;
                }
            }
        } else {
            avail = false;
        }
        // if another hint is already pending, this one is skipped
        if (avail) {
            final HintManager manager = m;
            FlipboardManager.instance.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    // The view's context is cast to FlipboardActivity; if the activity is not
                    // resumed, the hint is released with displayed=false and not counted.
                    final FlipboardActivity activity = (FlipboardActivity) view.getContext();
                    if (activity.resumed) {

                        // hintType is compared with the pulse, alert and lightbox constants,
                        // ignoring spaces and case.
                        if (JavaUtil.equalsIgnoreSpaceAndCase(hint.hintType, ConfigHints$Hint.TYPE_PULSE)) {
                            // The pulse view is inflated without a parent and laid over the whole
                            // activity; it is given the manager, and this branch itself makes no
                            // finishHint call.
                            PulseHintView pv = (PulseHintView) View.inflate(view.getContext(), R.layout.hint_pulse, null);
                            pv.setupWithHint(view, hint, manager);
                            activity.addContentView(pv, new ViewGroup.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.MATCH_PARENT));
                        } else if (JavaUtil.equalsIgnoreSpaceAndCase(hint.hintType, ConfigHints$Hint.TYPE_ALERT)) {
                            FLAlertDialogFragment fragment = new FLAlertDialogFragment();
                            fragment.title = hint.getTitle();
                            fragment.message = hint.getMessage();
                            // Button texts come from dynamic strings keyed by actionTitleKey and
                            // footerKey, falling back to the ok and no resources when the lookup
                            // returns null.
                            String label = FlipboardManager.instance.getDynamicString(hint.actionTitleKey);
                            label = label != null ? label : view.getContext().getResources().getString(R.string.ok);
                            fragment.negativeText = FlipboardManager.instance.getDynamicString(hint.footerKey);
                            if (fragment.negativeText == null) {
                                fragment.negativeText = view.getContext().getResources().getString(R.string.no);
                            }
                            fragment.positiveText = label;
                            fragment.cancelOnTouchOutside = false;
                            fragment.response = new FLDialogAdapter() {

                                @Override
                                public void onPositive(DialogFragment fragment) {
                                    super.onPositive(fragment);

                                    Bundle args = new Bundle();
                                    args.putString("source", "hintDialog");
                                    // bodyKey is treated as a URL: the app's own handler gets it
                                    // first, with source=hintDialog, and only if that returns
                                    // false is it opened with an ACTION_VIEW intent.
                                    if (hint.bodyKey != null && !FlipboardUrlHandler.handleUrl(view.getContext(),
                                            Uri.parse(hint.bodyKey),
                                            args, null)) {
                                        view.getContext().startActivity(new Intent(
                                                Intent.ACTION_VIEW, Uri.parse(hint.bodyKey)));
                                    }
                                }

                                @Override
                                public void onDismiss(DialogFragment fragment) {
                                    super.onDismiss(fragment);
                                    // The alert is counted and the claim released when the dialog
                                    // is dismissed, not when it first appears.
                                    manager.finishHint(hint, true);
                                }
                            };

                            fragment.showIfActive(((FlipboardActivity) view.getContext()).fragmentManager, "dialog_hint");

                        } else if (JavaUtil.equalsIgnoreSpaceAndCase(hint.hintType, ConfigHints$Hint.TYPE_LIGHTBOX)) {
                            Intent intent = new Intent(view.getContext(), LightBoxHintActivity.class);
                            if (hint.getTitle() != null) {
                                intent.putExtra("extra_title", hint.getTitle());
                            }

                            // Without a URL the lightbox activity is not started, and the hint is
                            // released uncounted.
                            if (hint.bodyKey != null) {
                                intent.putExtra("extra_url", hint.bodyKey);
                                activity.startActivity(intent);
                                activity.overridePendingTransition(R.anim.lightbox_fade_in, R.anim.lightbox_fade_out);
                                // The lightbox screen shows the hint from here on: it counts as
                                // shown, and the claim is released so that later hints can come.
                                manager.finishHint(hint, true);
                            } else {
                                Log.mainLog.warn("Trying to show a lightbox without a url, that can't work. Id: %s", hint.hintId);
                                manager.finishHint(hint, false);
                            }

                        } else {
                            // Unrecognized types are released uncounted so that the claim is not
                            // left held.
                            Log.mainLog.warn("Trying to show hint with unrecognized type: %s", hint.hintType);
                            manager.finishHint(hint, false);
                        }
                    } else {
                        manager.finishHint(hint, false);
                    }
                }
            });

        }
    }

    /**
     * Clears the flag under the same lock showHint uses. Then, only for displayed hints, it
     * increments shownCount, stamps lastShownTime and logs a usage event.
     */
    public final void finishHint(ConfigHints$Hint hint, boolean displayed) {
        synchronized (this) {
            hintPending = false;
        }

        if (displayed) {
            shownCount++;
            lastShownTime = System.currentTimeMillis();
            UsageEvent.logHint(hint);
        }
    }
}
