/*
 * Shows a dialog that offers to post a promotion of one magazine to the user's logged-in services
 * and records the outcome as usage events. onCreate resolves the magazine, item count and link
 * from the arguments. onViewCreated fills in the magazine details, builds one toggle icon per
 * logged-in account and wires the share button. Icon toggles keep selectedAccounts and the user's
 * stored section order ids in step. A successful or cancelled post, or destruction of the
 * fragment, finishes the host activity.
 */
package flipboard.activities;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import flipboard.app.FlipboardApplication;
import flipboard.app.R;
import flipboard.gui.FLButton;
import flipboard.gui.FLImageView;
import flipboard.gui.FLLabelTextView;
import flipboard.gui.FLStaticTextView;
import flipboard.gui.FLTextView;
import flipboard.gui.FLToast;
import flipboard.gui.IconBar;
import flipboard.gui.IconBar$OnChangeObserver;
import flipboard.gui.IconBar$ToggleImageButton;
import flipboard.gui.actionbar.FLActionBar;
import flipboard.gui.actionbar.FLActionBar$HomeButtonStyle;
import flipboard.gui.dialog.FLDialogFragment;
import flipboard.io.NetworkManager;
import flipboard.io.UsageEvent;
import flipboard.json.FLObject;
import flipboard.objs.ConfigService;
import flipboard.objs.Magazine;
import flipboard.service.Account;
import flipboard.service.Flap$CancellableJSONResultObserver;
import flipboard.service.FlipboardManager;
import flipboard.service.User;
import flipboard.util.Format;
import flipboard.util.Log;
import flipboard.util.ShareHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Dialog offering to post a magazine promotion to the user's logged-in services. The bundle given
 * at construction is kept as the fragment's arguments, which the system restores with it, and read
 * in onCreate.
 */
public class SharePromoteFragment extends FLDialogFragment {
    /**
     * Shares the logger instance used by ShareActivity.
     */
    public static final Log logger = ShareActivity.log;

    public SharePromoteFragment() {
    }

    /**
     * Stores the bundle as the fragment arguments so onCreate can read it after the system
     * recreates the fragment.
     */
    public SharePromoteFragment(Bundle args2) {
        setArguments(args2);
    }

    Magazine magazine;
    int itemCount;
    String referenceLink;
    /**
     * Accounts whose service icon is currently selected. It is cleared and refilled each time the
     * view is built, then changed by the icon bar observer.
     */
    List<Account> selectedAccounts = new ArrayList(10);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setDialogStyle(2131558433);
        Bundle inputArgs = getArguments();
        // An absent or empty target leaves magazine unset. It is also left unset when there is no
        // current user.
        String magazineTarget = inputArgs.getString("flipboard.extra.magazine.target");
        if (magazineTarget != null && magazineTarget.length() > 0) {
            User user = FlipboardManager.instance.currentUser;
            if (user != null) {
                this.magazine = user.getMagazineLoadingIfNeeded(magazineTarget);
            }
        }
        // A missing count key yields 0 from Bundle.getInt.
        this.itemCount = inputArgs.getInt("flipboard.extra.magazine.num.items");
        this.referenceLink = inputArgs.getString("flipboard.extra.reference.link");
        UsageEvent st_prompt = new UsageEvent("promote_mag_prompt");
        st_prompt.putAttribute("sectionIdentifier", this.magazine.magazineTitle);
        st_prompt.putAttribute("count", Integer.valueOf(this.itemCount));
        st_prompt.send();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(2130903270, container);
        ViewStub vs = (ViewStub) v.findViewById(R.id.dialog_fragment_container);
        vs.setLayoutResource(2130903272);
        vs.inflate();
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Resources resources = getResources();
        // Sizes the dialog body with a width that depends on tablet mode and a fixed height and
        // gravity.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.findViewById(R.id.dialog_fragment_view).getLayoutParams();
        params.width = resources.getDimensionPixelSize(FlipboardApplication.instance.tabletMode ? 2131296494 : 2131296380);
        params.height = -2;
        params.gravity = 17;
        FLActionBar actionBar = (FLActionBar) view.findViewById(R.id.dialog_actionbar);
        actionBar.addHomeButton(FLActionBar$HomeButtonStyle.REGULAR);
        actionBar.attach((FlipboardActivity) getActivity(), this);
        ((FLLabelTextView) view.findViewById(R.id.dialog_title)).setText(resources.getText(2131493435));
        ((FLImageView) view.findViewById(R.id.magazine_icon)).setImage(this.magazine.magazineImage);
        ((FLStaticTextView) view.findViewById(R.id.magazine_title)).setText(this.magazine.magazineKey);
        ((FLTextView) view.findViewById(R.id.magazine_promo_text)).setText(Format.format(resources.getString(2131493434), Integer.valueOf(this.itemCount)));
        FLButton b = (FLButton) view.findViewById(R.id.dialog_share);
        // Builds the post from the selected accounts at the moment of the click, not from the
        // icons.
        b.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                List<String> serviceNames = new ArrayList<>();
                Set<String> hashSet = new HashSet<>();
                // Each share target key of each selected account becomes one service name for the
                // post. The set only records which services took part. For example, one account
                // with two targets adds two names but one service id, so only one share event is
                // logged for it. Accounts with no share targets contribute nothing.
                for (Account a : SharePromoteFragment.this.selectedAccounts) {
                    if (a.meta.selectedShareTargets != null) {
                        for (Map.Entry<String, Object> entry : a.meta.selectedShareTargets.entrySet()) {
                            serviceNames.add(entry.getKey());
                            hashSet.add(a.service.serviceId);
                        }
                    }
                }
                // The message template is filled with the magazine key and the reference link.
                String postMessage = Format.format(getResources().getString(2131492937), SharePromoteFragment.this.magazine.magazineKey, SharePromoteFragment.this.referenceLink);
                ShareHelper.composeMagazinePost(new Flap$CancellableJSONResultObserver() {
                    @Override
                    public final void onResult(FLObject result) {
                        // Logs one successful share event per distinct service id, then finishes
                        // the host activity on the main thread.
                        Iterator it2 = hashSet.iterator();
                        while (it2.hasNext()) {
                            UsageEvent.logShare(true, itemCount, SharePromoteFragment.this.magazine.magazineTitle, SharePromoteFragment.this.referenceLink, (String) it2.next());
                        }
                        FlipboardManager.instance.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                SharePromoteFragment.this.finishActivity();
                            }
                        });
                    }

                    @Override
                    public final void onError(String error) {
                        Iterator it2 = hashSet.iterator();
                        while (it2.hasNext()) {
                            UsageEvent.logShare(false, itemCount, SharePromoteFragment.this.magazine.magazineTitle, SharePromoteFragment.this.referenceLink, (String) it2.next());
                        }
                        // The activity is read before posting the toast and checked for null, so a
                        // detached fragment shows nothing. On error the dialog stays open.
                        final FragmentActivity activity = SharePromoteFragment.this.getActivity();
                        if (activity != null) {
                            FlipboardManager.instance.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The toast text differs depending on whether the network is
                                    // usable at the time of the error.
                                    String toastString = NetworkManager.instance.isNetworkUsable() ? activity.getString(2131493584) : activity.getString(2131493585);
                                    new FLToast(activity).showWithIcon(2130838097, toastString);
                                }
                            });
                        }
                    }

                    @Override
                    public void cancel() {
                        // A cancelled post also finishes the host activity.
                        FlipboardManager.instance.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                SharePromoteFragment.this.finishActivity();
                            }
                        });
                    }
                }, serviceNames, postMessage, null, SharePromoteFragment.this.magazine.magazineTopic, SharePromoteFragment.this.referenceLink, null);
            }
        });
        IconBar selectedServices = (IconBar) view.findViewById(R.id.promote_services);
        // Clears earlier selections so a rebuilt view does not add the same accounts twice.
        this.selectedAccounts.clear();
        final FlipboardManager flipboardManager = FlipboardManager.instance;
        final User selfUser = flipboardManager.currentUser;
        List<Account> myAccounts = new ArrayList<>(flipboardManager.getLoggedInAccounts());
        // With no logged-in accounts, the bar's visibility is changed and setup stops. No icons or
        // observer are added, and the share button keeps its default enabled state.
        if (myAccounts.size() <= 0) {
            selectedServices.setVisibility(8);
            return;
        }
        selectedServices.setVisibility(0);
        List<String> channelSelection = selfUser.getSectionOrderIds();
        for (final Account account : myAccounts) {
            final ConfigService service = flipboardManager.getConfigService(account.service.serviceId);
            // A service starts selected only if its id is among the user's section order ids. The
            // observer below rewrites those ids, so the last choice carries over to the next time
            // the dialog is opened.
            boolean isSelected = channelSelection != null && channelSelection.contains(service.serviceId);
            if (isSelected) {
                this.selectedAccounts.add(account);
            }
            // Add a toggle icon for the service, spaced from any icon before it
            IconBar$ToggleImageButton iconButton = new IconBar$ToggleImageButton(selectedServices, selectedServices.getContext(), service.serviceId, isSelected, service.header, service.title6, (byte) 0);
            LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(selectedServices.iconWidth, selectedServices.iconHeight);
            // Only icons after the first get spacing, on the left for one orientation and on top
            // for the other.
            if (selectedServices.getChildCount() > 0) {
                if (selectedServices.getOrientation() == 0) {
                    iconParams.setMargins(selectedServices.iconSpacing, 0, 0, 0);
                } else {
                    iconParams.setMargins(0, selectedServices.iconSpacing, 0, 0);
                }
            }
            iconButton.setLayoutParams(iconParams);
            if (isSelected) {
                // The count is raised by hand because addView alone does not count the initial
                // selection. getNumSelectedIcons and the deselect count depend on it.
                selectedServices.selectedIconCount++;
            }
            selectedServices.addView(iconButton, iconParams);
            // The share button is enabled while at least one icon is selected. It is re-evaluated
            // for each account, so the state after the last account stands.
            b.setEnabled(selectedServices.getNumSelectedIcons() > 0);
            // The descriptor and metadata downloads are requested in the background only when
            // either one is missing on the account. Each is fetched only if the service provides
            // its source.
            if (account.descriptorDownload == null || account.metaDataDownload == null) {
                flipboardManager.executeTask("SharePromoteFragment:initServicesBar", new Runnable() {
                    @Override
                    public void run() {
                        if (service.header != null) {
                            account.descriptorDownload = flipboardManager.downloadManager.getDownload(service.header, false, false);
                        }
                        if (service.title6 != null) {
                            account.metaDataDownload = flipboardManager.downloadManager.getDownload(service.title6, false, false);
                        }
                    }
                });
            }
            // Share targets are fetched for every account, whether or not it is selected.
            ShareHelper.fetchShareTargets(service, account);
        }
        final FLButton b2 = b;
        selectedServices.setObserver(new IconBar$OnChangeObserver() {
            @Override
            public final void onIconSelected(String serviceId) {
                // Adds the account before recomputing the stored ids. Only selected accounts that
                // already have share targets are saved, so a selected account without targets is
                // not remembered.
                SharePromoteFragment.this.selectedAccounts.add(FlipboardManager.instance.currentUser.getAccountByService(serviceId));
                List<String> sids = new ArrayList<>(SharePromoteFragment.this.selectedAccounts.size());
                for (Account a : SharePromoteFragment.this.selectedAccounts) {
                    FLObject data = a.meta.selectedShareTargets;
                    if (data != null && data.size() > 0) {
                        sids.add(a.service.serviceId);
                    }
                }
                FlipboardManager.instance.currentUser.setSectionOrderIds(sids);
                b2.setEnabled(true);
            }

            @Override
            public final void onIconDeselected(String serviceId, int selectedCount) {
                SharePromoteFragment.this.selectedAccounts.remove(FlipboardManager.instance.currentUser.getAccountByService(serviceId));
                List<String> sids = new ArrayList<>(SharePromoteFragment.this.selectedAccounts.size());
                for (Account a : SharePromoteFragment.this.selectedAccounts) {
                    FLObject data = a.meta.selectedShareTargets;
                    if (data != null && data.size() > 0) {
                        sids.add(a.service.serviceId);
                    }
                }
                FlipboardManager.instance.currentUser.setSectionOrderIds(sids);
                if (selectedCount <= 0) {
                    b2.setEnabled(false);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        finishActivity();
    }

    /**
     * Returns without action when the fragment is no longer attached to an activity. It is called
     * from the success and cancel callbacks and from onDestroy.
     */
    final void finishActivity() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }
}
