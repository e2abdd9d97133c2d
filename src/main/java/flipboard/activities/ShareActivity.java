/*
 * Runs the screen for flipping an item into a magazine. onCreate chooses between a share fragment
 * and a create or edit magazine fragment, all placed in one container. Later the screen moves
 * between them as magazines are created. The fragment field tracks what is shown: onCreate,
 * showCreateMagazine and onMagazineSaved set it, and a back-stack listener re-reads it after pops.
 * Shares from other apps by users without an account get a light box and an account observer
 * instead of content. finish returns the current fragment's pending intent together with the time
 * the screen was active.
 */
package flipboard.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import flipboard.gui.MagazineThumbView;
import flipboard.gui.hints.LightBoxFragment;
import flipboard.gui.hints.LightBoxFragment$LightBoxTypes;
import flipboard.io.UsageManager;
import flipboard.objs.Magazine;
import flipboard.objs.UsageEventV2;
import flipboard.objs.UsageEventV2$AppEnterNavFrom;
import flipboard.objs.UsageEventV2$CommonEventData;
import flipboard.objs.UsageEventV2$EventAction;
import flipboard.objs.UsageEventV2$EventCategory;
import flipboard.objs.UsageEventV2$EventDataDisplayStyle;
import flipboard.objs.UsageEventV2$FlipItemNavFrom;
import flipboard.service.FlipboardManager;
import flipboard.service.FlipboardManager$SectionsAndAccountMessage;
import flipboard.service.Section;
import flipboard.util.AndroidUtil;
import flipboard.util.Log;
import flipboard.util.Observer;

public class ShareActivity extends FlipboardActivity implements CreateMagazineFragment$CreateMagazineFragmentActionListener {
    /**
     * Set when a new magazine has been handed to a share fragment sitting on the back stack. The
     * back-stack listener clears it once that fragment shows again.
     */
    boolean awaitingShareFragment;
    /**
     * What the button handlers, back handling and finish act on. It stays null on the no-account
     * path.
     */
    FlipboardFragment fragment;
    /**
     * Set and registered only on the no-account path of onCreate. The observer removes itself once
     * an account exists.
     */
    Observer<FlipboardManager, FlipboardManager$SectionsAndAccountMessage, Object> accountObserver;
    public static final Log log;

    static {
        log = Log.getLogger("share");
    }

    // Lets the helper classes skip this activity's own onBackPressed override.
    static void callSuperOnBackPressed(ShareActivity activity) {
        activity.superOnBackPressed();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stops before reading the intent or setting a layout when the base class is already
        // finishing.
        if(this.isFinishing()) {
            return;
        }

        // Tag used to find the fragment when restoring without a saved tag. The restore branch may
        // replace it.
        String oomManagerShare = "share";
        // Shares from other apps: their action string comes unparcelled, so it is compared by value.
        if("android.intent.action.SEND".equals(this.getIntent().getAction())) {
            // Marks the share as coming from another app, in the extras every fragment later
            // receives.
            this.getIntent().putExtra("flipboard.extra.navigating.from", UsageEventV2$FlipItemNavFrom.other_app.toString());

            boolean indicator = FlipboardManager.shouldShowWidgetHint();
            // When the hint applies, the extras go to ComposeActivity and this screen closes
            // without showing anything.
            if(indicator) {
                this.startActivity(new Intent(this, ComposeActivity.class).putExtras(this.getIntent().getExtras()));
                this.finish();
                return;
            }

            if(FlipboardManager.instance.currentUser.hasNoFlipboardAccount()) {
                // Without an account, no layout or fragment is set up. The activity waits behind
                // the light box until the observer starts it again or dismissal finishes it.
                LightBoxFragment lightBoxFragment = new LightBoxFragment();
                lightBoxFragment.setLightBoxType(LightBoxFragment$LightBoxTypes.firstFlip_noAccount);
                lightBoxFragment.response = new ShareActivity$5(this);
                lightBoxFragment.setCancelable(true);
                lightBoxFragment.onClickListener = new ShareActivity$6(this);
                lightBoxFragment.show(this.fragmentManager, "light_box");
                accountObserver = new ShareActivity$7(this);
                FlipboardManager.instance.addObserver(this.accountObserver);
                return;
            }
        }
        this.setContentView(2130903266);
        Bundle extras = this.getIntent().getExtras();
        // Extras must be present from here on. Edit mode is signalled by the key being there,
        // create mode by a true boolean.
        boolean createMagazineObject = extras.getBoolean("create_magazine_object");
        boolean editMagazineObject = extras.containsKey("edit_magazine_object");
        // Fragments are only added on a fresh start. After recreation the FragmentManager has
        // restored them, and adding again would put a second fragment in the container.
        if(savedInstanceState == null) {
            boolean show_promote = false;
            FlipboardManager sharedPrefs = FlipboardManager.instance;

            // Variant 2 opens the create screen only when it is asked for and the user already
            // owns magazines. Every other variant opens it whenever it is asked for. Example:
            // variant 2, create requested, no magazines: the share or edit fragment is shown
            // instead.
            if(ShareFragment.getDefaultMagazineVariant() == 2) {
                if(createMagazineObject) {
                    if(!FlipboardManager.instance.currentUser.getMagazines().isEmpty()) {
                        show_promote = true;
                    }
                }
            }else {
                if(ShareFragment.getDefaultMagazineVariant() == 3) {
                    boolean mainActivity = sharedPrefs.settings.getBoolean(/*"had.no.magazines"*/"had\u002Eno\u002Emagazines", false);
                    // The flag is persisted, so after a user has once had no magazines, the event
                    // is still sent on later shares when magazines exist.
                    if(sharedPrefs.currentUser.getMagazines().isEmpty() || mainActivity) {
                        sharedPrefs.settings.edit().putBoolean("had.no.magazines", true).commit();
                        String itemId = extras.getString("flipboard.extra.reference");
                        String targetUrl1 = /*"flipboard.extra.reference"*/"flipboard\u002Eextra\u002Ereference";
                        String magazineToJoin = extras.getString(targetUrl1 + "." + "link");
                        String partnerId = extras.getString(targetUrl1 + "." + "item.partner.id");
                        // Logs a default-magazine-options event in the background, carrying the
                        // item id, link and partner id from the extras, with display style hide.
                        UsageEventV2 e = new UsageEventV2(UsageEventV2$EventAction.show_default_mag_opts, UsageEventV2$EventCategory.magazine);
                        e.setCommonValue(UsageEventV2$CommonEventData.item_id, itemId);
                        e.setCommonValue(UsageEventV2$CommonEventData.url, magazineToJoin);
                        e.setCommonValue(UsageEventV2$CommonEventData.item_partner_id, partnerId);
                        e.setCommonValue(UsageEventV2$CommonEventData.display_style, UsageEventV2$EventDataDisplayStyle.hide);
                        e.sendInBackground();
                    }
                }
                show_promote = createMagazineObject;
            }

            // The tags "create", "edit" and "share" are what the restore branch, onMagazineSaved
            // and the tag checks below look fragments up by.
            if(show_promote) {
                this.fragment = new CreateMagazineFragment();
                this.fragment.setArguments(extras);
                FragmentTransaction transaction = this.fragmentManager.beginTransaction();
                transaction.add(2131100023, this.fragment, "create");
                transaction.commit();
            }else {
                if(editMagazineObject) {
                    this.fragment = new CreateMagazineFragment();
                    this.fragment.setArguments(extras);
                    FragmentTransaction transaction1 = this.fragmentManager.beginTransaction();
                    transaction1.add(2131100023, this.fragment, "edit");
                    transaction1.commit();
                }else {
                    this.fragment = new ShareFragment();
                    this.fragment.setArguments(extras);
                    FragmentTransaction transaction2 = this.fragmentManager.beginTransaction();
                    transaction2.add(2131100023, this.fragment, "share");
                    transaction2.commit();
                }
            }
            this.fragment.setArguments(extras);
        }else {
            // Prefers the tag saved in onSaveInstanceState. Without one it looks up "edit" when
            // editing, otherwise "share". Example: recreated while the create screen showed, the
            // saved "create" finds that fragment again.
            String stage = savedInstanceState.getString("last_show_fragment_tag");
            FragmentManager support = this.fragmentManager;
            if(stage != null) {
                support = this.fragmentManager;
                oomManagerShare = savedInstanceState.getString("last_show_fragment_tag");
            }else {
                if(editMagazineObject) {
                    oomManagerShare = "edit";
                }
            }
            this.fragment = (FlipboardFragment)support.findFragmentByTag(oomManagerShare);
        }
        this.swipeEnabled = false;
        // Create and edit are both CreateMagazineFragment. The listener is attached on every
        // create, so a restored instance also reports back here.
        if("edit".equals(this.fragment.getTag()) || "create".equals(this.fragment.getTag())) {
            ((CreateMagazineFragment)this.fragment).actionListener  = this;
        }

        // Added on every create, so fragment stays in step after back-stack pops, including ones
        // made by onMagazineSaved.
        fragmentManager.addOnBackStackChangedListener(new ShareActivity$1(this));
        // Credits the app entry to share only when this screen was not opened from within the app.
        if(!launchedByFlipboard) {
            FlipboardManager.instance.appEnterNavFrom = UsageEventV2$AppEnterNavFrom.share;
        }
    }
    protected void onResume() {
        super.onResume();
        UsageManager.instance.logEventLocally("shareUIShown");
    }
    public void onSaveInstanceState(Bundle outState) {
        if(this.fragment != null) {
            // The saved tag lets onCreate find the same fragment after recreation.
            outState.putString("last_show_fragment_tag", this.fragment.getTag());
        }

        super.onSaveInstanceState(outState);
    }

    public void addToMagazine(View v) {
        // View-argument handler that does nothing unless the share fragment is current.
        if(this.fragment != null && this.fragment instanceof ShareFragment) {
            ((ShareFragment)this.fragment).addToMagazine();
        }
    }

    public void selectMagazine(View v) {
        if(this.fragment != null && this.fragment instanceof ShareFragment) {
            ShareFragment shareFragment = (ShareFragment)this.fragment;
            // Keeps one thumb selected: the previous one is deselected before the tapped one takes
            // its place. The share button and comment field depend on the thumb carrying a
            // Magazine.
            if(v instanceof MagazineThumbView) {
                if(shareFragment.magazineThumb != null) {
                    shareFragment.magazineThumb.setSelected(false);
                }

                shareFragment.magazineThumb = ((MagazineThumbView)v);
                shareFragment.magazineThumb.setSelected(true);
                shareFragment.selectedMagazine = ((Magazine)v.getTag());
                shareFragment.shareButton.setEnabled(shareFragment.selectedMagazine != null);
                shareFragment.commentText.setVisibility((shareFragment.selectedMagazine != null) ? View.VISIBLE : View.INVISIBLE);
                // A thumb without a Magazine tag leaves selectedMagazine null, which counts as
                // not public.
                boolean magazineIsPublic = shareFragment.selectedMagazine != null && shareFragment.selectedMagazine.isPublic();
                if(shareFragment.serviceBar != null) {
                    AndroidUtil.setVisibilityIfChanged(shareFragment.serviceBar, magazineIsPublic ? View.VISIBLE : View.INVISIBLE);
                }
            }
        }
    }

    public void cancel(View v) {
        // Routes through onBackPressed so the current fragment is prepared first.
        this.onBackPressed();
    }

    public void onCreateMagazineCanceled(View v) {
        // Cancelling creation leaves the same way as a back press, which pops back to the share
        // fragment when it is on the back stack.
        this.onBackPressed();
    }

    public final void onMagazineSaved(Magazine createdMagazine) {
        // Only acts while a create or edit fragment is current.
        if(this.fragment != null && this.fragment instanceof CreateMagazineFragment) {
            FlipboardFragment shareFragment = (FlipboardFragment)this.fragmentManager.findFragmentByTag("share");
            // When a share fragment waits on the back stack, it gets the new magazine. The flag
            // lets the back-stack listener reset its pager after the pop.
            if(createdMagazine != null && shareFragment != null && shareFragment instanceof ShareFragment) {
                ((ShareFragment)shareFragment).initialMagazine = createdMagazine;
                awaitingShareFragment = true;
            }

            // A back-stack entry exists when creation was opened from the share screen, so popping
            // returns there. Otherwise creation was the first screen and is replaced by a new
            // share fragment that starts on the created magazine.
            if(this.fragmentManager.getBackStackEntryCount() > 0) {
                this.fragmentManager.popBackStack();
            }else {
                FragmentTransaction ft = this.fragmentManager.beginTransaction();
                this.fragment = new ShareFragment();
                this.fragment.setArguments(this.getIntent().getExtras());
                ((ShareFragment)this.fragment).initialMagazine = createdMagazine;
                ft.replace(2131100023, this.fragment, "share");
                ft.commit();
            }
        }
    }
    public void onBackPressed() {
        if(this.fragment != null) {
            this.prepareCurrentFragment();
        }

        super.onBackPressed();
    }

    public final void navigateToRoot() {
        ShareActivity$3 export = new ShareActivity$3(this);
        // Prepares the current fragment before leaving, as onBackPressed does, then runs the
        // navigation at once.
        this.prepareCurrentFragment();
        export.run();
    }

    // Only touches the current fragment's view; never reports the event as handled.
    private boolean prepareCurrentFragment() {
        if(this.fragment != null) {
            if(this.fragment instanceof ShareFragment) {
                ((ShareFragment)this.fragment).getView();
            }else if(this.fragment instanceof CreateMagazineFragment) {
                ((CreateMagazineFragment)this.fragment).getView();
            }
        }

        return false;
    }

    public final String getActivityUsageId() {
        return "share";
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
    public void finish() {
        Intent result;
        // With no fragment, for example on the no-account path, a fresh intent carries the result.
        // Otherwise the fragment's pending intent is created if needed, so whatever the fragment
        // stored travels back.
        if(this.fragment == null) {
            result = new Intent();
        }else {
            if(this.fragment.pendingIntent == null) {
                this.fragment.pendingIntent = (new Intent());
            }

            result = this.fragment.pendingIntent;
        }

        long currentActiveTime = this.activeTime;
        // Adds the current resumed stretch. Example: activeTime 5000 and resumed 2000 ms ago gives
        // 7000. A resumeTime of zero or less adds nothing.
        if(this.resumeTime > 0) {
            currentActiveTime += System.currentTimeMillis() - this.resumeTime;
        }

        result.putExtra("extra_result_active_time", currentActiveTime);
        // The same result code is set on every finish, whichever way the screen closes.
        this.setResult(-1, result);
        super.finish();
    }
    public void showCreateMagazine(View v) {
        FragmentTransaction fragmentTransaction = this.fragmentManager.beginTransaction();
        fragmentTransaction.setCustomAnimations(2130968596, 2130968598, 2130968595, 2130968597);
        Bundle args = this.getIntent().getExtras();
        // Carries the comment typed so far into the create fragment's arguments.
        if(this.fragment instanceof ShareFragment) {
            args.putString("flipboard.extra.share.comment", String.valueOf(((ShareFragment)this.fragment).commentText.getText()));
        }

        this.fragment = (new CreateMagazineFragment());
        ((CreateMagazineFragment)this.fragment).actionListener = (this);
        this.fragment.setArguments(args);
        fragmentTransaction.replace(2131100023, this.fragment, "create");
        // Pushed on the back stack so back, or the pop in onMagazineSaved, returns to the previous
        // fragment.
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }
    public static void launchEditMagazine(FlipboardActivity activity, Magazine magazine, Section section) {
        Intent intent = new Intent(activity, ShareActivity.class);
        // The edit key's presence is what makes onCreate open the edit screen.
        intent.putExtra("edit_magazine_object", magazine.toString());
        intent.putExtra("edit_magazine_sectionid", section.getSectionId());
        // The request code lets the caller match the result that finish sets.
        activity.startActivityForResult(intent, 142);
        activity.overridePendingTransition(2130968576, 2130968579);
    }

    private void superOnBackPressed() {
        super.onBackPressed();
    }
}
