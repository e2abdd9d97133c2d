/*
 * Backs a screen that flips a shared item into one of the user's magazines and can also send it to
 * linked social accounts. onCreate reads the item id, link, text or attached stream from the
 * fragment arguments. It then fetches a thumbnail and subscribes to user updates so that
 * updateMagazines can rebuild the tile list; with no link and no stream content it passes the
 * arguments to ComposeActivity instead. onViewCreated wires a pager of magazine tiles, six per
 * page, and one toggle per logged-in account, which edit selectedAccounts. addToMagazine either
 * creates the chosen magazine and calls itself again, or posts the item and comment and finishes
 * the activity.
 */
package flipboard.activities;

import flipboard.service.User$Message;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import flipboard.abtest.Experiments;
import flipboard.abtest.PseudoRandom;
import flipboard.app.FlipboardApplication;
import flipboard.app.R;
import flipboard.gui.FLButton;
import flipboard.gui.FLEditText;
import flipboard.gui.FLImageView;
import flipboard.gui.FLImageView$Align;
import flipboard.gui.FLLinearLayout;
import flipboard.gui.FLToast;
import flipboard.gui.MagazineThumbView;
import flipboard.gui.dialog.FLAlertDialogFragment;
import flipboard.json.FLObject;
import flipboard.json.JSONParser;
import flipboard.io.NetworkManager;
import flipboard.objs.ConfigService;
import flipboard.objs.FeedItem;
import flipboard.objs.FlipResponse;
import flipboard.objs.Link;
import flipboard.objs.Magazine;
import flipboard.objs.UsageEventV2;
import flipboard.objs.UsageEventV2$FlipItemNavFrom;
import flipboard.objs.UsageEventV2$EventDataType;
import flipboard.objs.UsageEventV2$EventDataDisplayStyle;
import flipboard.objs.UsageEventV2$EventCategory;
import flipboard.objs.UsageEventV2$EventAction;
import flipboard.objs.UsageEventV2$CommonEventData;
import flipboard.service.Account;
import flipboard.service.Flap;
import flipboard.service.Flap$TypedResultObserver;
import flipboard.service.Flap$JSONResultObserver;
import flipboard.service.Flap$FlipusRequst;
import flipboard.service.Flap$CreateMagazineRequest;
import flipboard.service.Flap$CancellableJSONResultObserver;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.service.User;
import flipboard.util.AndroidUtil;
import flipboard.util.Format;
import flipboard.util.HttpUtil;
import flipboard.util.JavaUtil;
import flipboard.util.Log;
import flipboard.util.Observer;
import flipboard.util.ShareHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ShareFragment extends FlipboardFragment implements Observer {

    /**
     * Shares the logger of ShareActivity, so warnings from reserving urls and uploads appear under
     * that activity's log.
     */
    public static final Log log = ShareActivity.log;

    MagazineAdapter adapter;
    ViewPager magazinePager;
    private PagerTabStrip tabStrip;
    View imageContainer;
    FLImageView thumbnailView;
    FLButton shareButton;
    FLEditText commentText;
    ViewGroup serviceBar;
    MagazineThumbView magazineThumb;
    /**
     * Set from outside this class; onViewCreated uses it only to pick the comment box visibility,
     * and addToMagazine expects it to be set before it runs.
     */
    Magazine selectedMagazine;

    final FlipboardManager manager = FlipboardManager.instance;
    /**
     * Set by onUpdate and cleared by updateMagazines, so the default-magazine logic runs once per
     * MAGAZINES_CHANGED message rather than on every list refresh.
     */
    private boolean magazinesChanged;
    /**
     * The list the adapter pages over; updateMagazines stores the list it is given and appends to
     * that same object, ending with a CreateMagazine tile.
     */
    List<Magazine> magazines;
    /**
     * Accounts whose share targets receive the post; seeded in onViewCreated from recently used
     * service ids and changed by ServiceToggleButton clicks.
     */
    List<Account> selectedAccounts = new ArrayList<Account>();
    private List<Account> accounts;
    /**
     * Maps each url reserved in handleSharedStream to the capped file content behind it; it is
     * created lazily on the main thread, and a non-empty map sends addToMagazine down the upload
     * path.
     */
    Map<String, String> shortUrls;
    /**
     * Written by the fetch callback, possibly before any view exists; onViewCreated shows it if it
     * is already set, otherwise the callback shows it once imageContainer exists.
     */
    String thumbnailUrl;
    Bundle arguments;
    /**
     * When set before onViewCreated, it is handed to the adapter as selectedThumb so its tile is
     * preselected when that page is built.
     */
    Magazine initialMagazine;
    String itemId;
    String itemUrl;
    private String shareText;
    private boolean usageReported;
    Section section;

    /**
     * Returns 2 on tablets and 3 on China release builds without recording anything. Otherwise the
     * device udid goes through two PseudoRandom range checks with the same experiment number;
     * passing either gives 2, failing both gives 3, and that choice is recorded with Experiments
     * on each call. updateMagazines offers default magazines only when the result is 2.
     */
    public static int getDefaultMagazineVariant() {
        int modelVariant;
        if (FlipboardManager.instance.isTablet) {
            return 2;
        }
        if (FlipboardManager.isChinaRelease) {
            return 3;
        }
        boolean isPartOfVariant1Set = (PseudoRandom.isInRange(38, FlipboardManager.instance.udid, 100, 1, 10));
        boolean isPartOfVariant2Set = (PseudoRandom.isInRange(38, FlipboardManager.instance.udid, 100, 21, 100));
        modelVariant = (isPartOfVariant1Set || isPartOfVariant2Set) ? 2 : 3;
        Experiments.recordExperiment(38, modelVariant);
        return modelVariant;
    }

    /**
     * Sentinel tile kept at the end of the magazine list; its key is a resource string uppercased
     * in the default locale, and the adapter recognises it by type to use a separate thumb layout.
     */
    public static class CreateMagazine extends Magazine {
        public CreateMagazine() {
            magazineKey = FlipboardApplication.instance.getResources().getString(2131493048).toUpperCase(Locale.getDefault());
        }
    }

    /**
     * Reacts only to MAGAZINES_CHANGED; magazinesChanged is set first so the following
     * updateMagazines call reconsiders the default magazines on this refresh.
     */
    @Override
    public final void onUpdate(Object observable, Object updated, Object arg) {
        if ((User$Message) updated == User$Message.MAGAZINES_CHANGED) {
            magazinesChanged = true;
            updateMagazines(this.manager.currentUser.getAllMagazines());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every argument read in onCreate is guarded, so a fragment created without arguments
        // falls through to the ComposeActivity hand-off.
        arguments = getArguments();
        if(arguments != null) {
            itemId = arguments.getString("flipboard.extra.reference");
            itemUrl = arguments.getString("flipboard.extra.reference.link");
            String sectionId = arguments.getString("extra_section_id");
            if (sectionId != null) {
                // The section is kept so addToMagazine can tag the flip event with section and
                // partner ids and find the FeedItem for itemId.
                section = FlipboardManager.instance.currentUser.findSectionById(sectionId);
            }
        }
        boolean hasStreamContent = false;
        if (arguments != null) {
            // Shared text is read before handleSharedStream, because a stream that resolves to a
            // web path replaces shareText with that path.
            shareText = arguments.getString(Intent.EXTRA_TEXT);
            hasStreamContent = handleSharedStream();
        }
        // The first url found in the share text overrides the reference link; with several urls,
        // whichever the set's iterator returns first becomes itemUrl.
        if (shareText != null) {
            Set<String> urls = JavaUtil.extractUrls(shareText, 0);
            if (urls.size() > 0) {
                itemUrl = urls.iterator().next();
            }
        }
        // The share screen goes ahead with a link or with stream content; for a stream, itemUrl
        // may still be null here because reserveUrl sets it later from its callback.
        if (itemUrl != null || hasStreamContent) {
            new Flap$FlipusRequst(this.manager, this.manager.currentUser).fetchFlip(itemUrl, new Flap$TypedResultObserver<FlipResponse>() {
                @Override
                public final void onResult(FlipResponse result) {
                    // Prefers the first primary image, then the first fallback image; with
                    // neither, thumbnailUrl stays null and no thumbnail is shown.
                    thumbnailUrl = null;
                    if (result != null) {
                        if (result.images != null && result.images.size() > 0) {
                            thumbnailUrl = result.images.get(0).getUrl();
                        } else if (result.fallbackImages != null && result.fallbackImages.size() > 0) {
                            thumbnailUrl = result.fallbackImages.get(0).getUrl();
                        }
                    }
                    // imageContainer is null until onViewCreated runs; in that case onViewCreated
                    // shows thumbnailUrl itself.
                    if (thumbnailUrl != null && imageContainer != null) {
                        // Copied into a final local so the posted runnable shows the url found by
                        // this particular result.
                        final String url = thumbnailUrl;
                        manager.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                AndroidUtil.setVisibilityIfChanged(imageContainer, View.VISIBLE);
                                thumbnailView.setImage(url);
                            }
                        });
                    }
                }

                @Override
                public final void onError(final String message) {
                }
            });
            // Registering before loadMagazines means onUpdate can see any change message the load
            // produces, while the list already held by the user is shown meanwhile.
            this.manager.currentUser.addObserver(this);
            updateMagazines(this.manager.currentUser.getAllMagazines());
            this.manager.currentUser.loadMagazines();
        } else {
            // With neither a link nor stream content there is nothing to flip, so the arguments go
            // to ComposeActivity and this activity closes.
            FlipboardActivity activity = (FlipboardActivity) getActivity();
            if (activity != null) {
                Intent intent = new Intent(activity, ComposeActivity.class);
                intent.putExtras(arguments);
                startActivity(intent);
                activity.finish();
            }
        }

        // The tap event is sent on both paths, including the ComposeActivity hand-off, with the
        // current magazine count and the screen the user came from.
        UsageEventV2 event = new UsageEventV2(UsageEventV2$EventAction.tap_flip, UsageEventV2$EventCategory.magazine);
        int numberOfMagazines = this.manager.currentUser.getAllMagazines().size();
        String navFrom = null;
        if (arguments != null) {
            navFrom = arguments.getString("flipboard.extra.navigating.from");
        }
        event.setCommonValue(UsageEventV2$CommonEventData.number_items, numberOfMagazines);
        event.setCommonValue(UsageEventV2$CommonEventData.nav_from, navFrom);
        event.sendInBackground();
    }

    /**
     * Returns true only when the stream resolves to a non-web file path whose content has been
     * queued for url reservation. A web path is moved into shareText and a plain-text file is read
     * into shareText; both return false, as does a missing stream or an unresolvable path.
     */
    private boolean handleSharedStream() {
        Uri imageUri = null;
        if (arguments != null) {
            imageUri = (Uri) arguments.get(Intent.EXTRA_STREAM);
        }
        if(imageUri == null) {
            return false;
        }
        String path = AndroidUtil.getImagePathFromUri(imageUri, getActivity());
        // A stream that resolves to an http or https path is treated as a shared link, so onCreate
        // then extracts it from shareText as itemUrl.
        if (path != null && (path.startsWith("http://") || path.startsWith("https://"))) {
            shareText = path;
            return false;
        }
        File file = path != null ? new File(path) : null;
        String mime = file != null ? HttpUtil.getMimeType(file) : null;
        // Plain-text files become the share text rather than uploaded content.
        if (mime != null && mime.equalsIgnoreCase("text/plain")) {
            try {
                // Caps the text at 10000 characters. With 9990 kept and a 20-character line, the
                // length stays 9990, then the first 7 characters of the line and three dots are
                // added, giving 10000; a newline is still appended if another line follows, and
                // the loop then stops.
                int maxMess = 10 * 1000;
                FileReader fileReader = null;
                fileReader = new FileReader(file);
                BufferedReader br = new BufferedReader(fileReader);
                try {
                    StringBuilder sb = new StringBuilder();
                    String line = br.readLine();
                    while (sb.length() < maxMess && line != null) {
                        if (sb.length() + line.length() > maxMess) {
                            sb.setLength(Math.min(sb.length(), maxMess - 3));
                            sb.append(line.substring(0, maxMess - 3 - sb.length()));
                            sb.append("...");
                        } else {
                            sb.append(line);
                        }
                        line = br.readLine();
                        // Newlines go only between lines, so a trailing line break in the file is
                        // dropped.
                        if (line != null) {
                            sb.append("\n");
                        }
                    }
                    shareText = sb.toString();
                } catch (IOException ex) {
                    Logger.getLogger(ComposeActivity.class.getName()).log(Level.SEVERE, null, ex);
                } finally {
                    fileReader.close();
                    br.close();
                }
            } catch (IOException ex) {
                Logger.getLogger(ComposeActivity.class.getName()).log(Level.SEVERE, null, ex);
            }
        } else {
            // Any other file is read up to a cap by ShareHelper and tied to a url the server
            // reserves; the content waits in shortUrls until addToMagazine uploads it.
            if (path != null) {
                final String content = ShareHelper.readCappedContent(getActivity(), path);
                manager.reserveUrl(new Flap$JSONResultObserver() {

                    @Override
                    public final void onResult(final FLObject result) {
                        manager.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                // Runs on the main thread so itemUrl and shortUrls are only
                                // changed there; the reserved url becomes both the item link and
                                // the key for the stored content.
                                itemUrl = result.getStringOr("result", null);
                                if (shortUrls == null) {
                                    shortUrls = new HashMap<String, String>();
                                }
                                shortUrls.put(itemUrl, content);
                            }
                        });
                    }

                    @Override
                    public final void onError(String message) {
                        // On failure shortUrls gets no entry, and the alert appears only while the
                        // fragment still has a FragmentManager.
                        log.warn("reserve url failed: %s", message);
                        manager.runOnMainThread(new Runnable() {
                            public void run() {
                                FLAlertDialogFragment errorAlert = new FLAlertDialogFragment();
                                errorAlert.setTitleRes(2131493014);
                                errorAlert.setMessageRes(2131493013);
                                errorAlert.setNeutralButtonRes(2131493409);
                                FragmentManager fm = getFragmentManager();
                                if (fm != null) {
                                    errorAlert.show(fm, "error");
                                }
                            }
                        });
                    }
                });
                // True lets onCreate continue even though itemUrl is not known until the
                // reservation returns.
                return true;
            } else {
                // A stream that resolves to no path shows a failure toast and returns false, so
                // onCreate hands off to ComposeActivity unless a link came from the arguments or
                // the share text.
                FlipboardActivity activity = (FlipboardActivity) getActivity();
                if (activity != null) {
                    FLToast.showFailureToast(activity, activity.getString(2131493671));
                }
            }
        }
        return false;
    }

    /**
     * Stores the list, adds default magazines for variant 2 after a change message, appends the
     * CreateMagazine tile, and pushes the list to the adapter if the view exists. The first call
     * comes from onCreate before any view, in which case onViewCreated gives the list to the new
     * adapter.
     */
    private void updateMagazines(List<Magazine> magazines) {
        this.magazines = magazines;
        // This check records the experiment each time it runs on a phone outside the China release
        // build.
        if ( getDefaultMagazineVariant() == 2) {
                if (magazinesChanged) {
                    magazinesChanged = false;
                    // Localized names of the two default magazines; each serves as the magazine
                    // key and, lowercased after default_, as the link type.
                    String departmentPicks = FlipboardApplication.instance.getResources().getString(2131493417);
                    String departmentReadLater = FlipboardApplication.instance.getResources().getString(2131493447);

                    // The link tags a default magazine with the experiment number; addToMagazine
                    // sends its string form when the magazine is created.
                    Link mvLink = new Link();
                    mvLink.linkUrl = "experiment";
                    mvLink.linkTitle = String.valueOf(38);
                    // Flags saved in settings stop a default magazine from being offered again
                    // once it has been created.
                    boolean pickCreated = manager.settings.getBoolean("created.picks.default.magazine", false);
                    boolean laterCreated = manager.settings.getBoolean("created.read.later.default.magazine", false);
                    boolean hadNoMags = manager.settings.getBoolean("had.no.magazines", false);
                    // Defaults are offered when the list is empty or when the user once had none;
                    // had.no.magazines keeps that state across later refreshes after magazines
                    // exist.
                    if (magazines.isEmpty() || hadNoMags) {
                        if (!pickCreated) {
                            mvLink.linkType = AndroidUtil.joinLowerCase("default_", departmentPicks);
                            // Each default magazine gets its own Link object, so each keeps
                            // its own linkType.
                            magazines.add(new Magazine(departmentPicks, "public", 2130837781, mvLink));
                        }
                        if (!laterCreated) {
                            mvLink = new Link();
                            mvLink.linkUrl = "experiment";
                            mvLink.linkTitle = String.valueOf(38);
                            mvLink.linkType = AndroidUtil.joinLowerCase("default_", departmentReadLater);
                            magazines.add(new Magazine(departmentReadLater, "private", 2130837782, mvLink));
                        }
                        // The event reports whether default options were shown: hide unless a
                        // default is still missing, or, with both created, unless any listed
                        // magazine isFollowing.
                        UsageEventV2 event = new UsageEventV2(UsageEventV2$EventAction.show_default_mag_opts, UsageEventV2$EventCategory.magazine);
                        event.setCommonValue(UsageEventV2$CommonEventData.item_id, itemId);
                        event.setCommonValue(UsageEventV2$CommonEventData.url, itemUrl);
                        String flipboardPartner = getArguments().getString("flipboard.extra.reference.item.partner.id");
                        event.setCommonValue(UsageEventV2$CommonEventData.item_partner_id, flipboardPartner);
                        event.setCommonValue(UsageEventV2$CommonEventData.display_style, UsageEventV2$EventDataDisplayStyle.hide);
                        if (!pickCreated || !laterCreated) {
                            event.setCommonValue(UsageEventV2$CommonEventData.display_style, UsageEventV2$EventDataDisplayStyle.display);
                        } else if (!magazines.isEmpty()) {
                            for (Magazine magazine : magazines) {
                                if (magazine.isFollowing) {
                                    event.setCommonValue(UsageEventV2$CommonEventData.display_style, UsageEventV2$EventDataDisplayStyle.display);
                                }
                            }
                        }
                        // Sent at most once per fragment, even when several change messages
                        // arrive.
                        if (!usageReported) {
                            event.sendInBackground();
                            usageReported = true;
                        }
                        if (!hadNoMags) {
                            manager.settings.edit().putBoolean("had.no.magazines", true).commit();
                        }
                    } else {
                        // A user who has magazines and never had none is marked as having both
                        // defaults, so later calls to this method add neither.
                        manager.settings.edit().putBoolean("created.read.later.default.magazine", true).commit();
                        manager.settings.edit().putBoolean("created.picks.default.magazine", true).commit();
                    }

                }
        }

        // The CreateMagazine tile is appended on every call, after any defaults, so it lands last
        // in the list passed in.
        magazines.add(new CreateMagazine());

        // Before onViewCreated the adapter is null and the list is picked up there; otherwise the
        // swap and refresh are posted to the main thread, where pager changes belong.
        if (adapter != null) {
            manager.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    adapter.magazines = ShareFragment.this.magazines;
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        // Removes the observer added in onCreate so user updates stop reaching a destroyed
        // fragment.
        this.manager.currentUser.removeObserver(this);
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FlipboardActivity activity = (FlipboardActivity) getActivity();
        FLLinearLayout root;
        if (activity != null && !activity.isFinishing()) {
            root = (FLLinearLayout) inflater.inflate(2130903273, null);

            if (FlipboardApplication.instance.tabletMode) {
                Resources resources = getResources();
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(resources.getDimensionPixelSize(2131296494), ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.gravity = Gravity.CENTER;
                root.setLayoutParams(lp);
            }

        } else {
            root = null;
        }

        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        magazinePager = (ViewPager) view.findViewById(R.id.magazine_pager);
        shareButton = (FLButton) view.findViewById(R.id.share_button);
        commentText = (FLEditText) view.findViewById(R.id.comment_text);
        // The comment box stays invisible but keeps its space until a magazine is selected.
        commentText.setVisibility(selectedMagazine != null ? View.VISIBLE : View.INVISIBLE);
        imageContainer = view.findViewById(R.id.image_layout);
        thumbnailView = (FLImageView) view.findViewById(R.id.thumbnail);
        serviceBar = (ViewGroup) view.findViewById(R.id.service_bar);
        tabStrip = (PagerTabStrip) view.findViewById(R.id.title_strip);

        // Restyles only the TextView children of the tab strip, with smooth text and the app's
        // regular typeface.
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            View child = tabStrip.getChildAt(i);
            if (child instanceof TextView) {
                TextView text = (TextView) child;
                Context context = text.getContext();
                AndroidUtil.enableSmoothText(text.getPaint());
                text.setTypeface(manager.regularTypeface);
            }
        }
        thumbnailView.setAlign(FLImageView$Align.FILL);

        // The adapter receives the list updateMagazines already built, including the
        // CreateMagazine tile.
        adapter = new MagazineAdapter(getActivity());
        adapter.magazines = magazines;
        magazinePager.setAdapter(adapter);
        // Keeps two pages on each side of the current one alive, so nearby pages are not rebuilt
        // while swiping.
        magazinePager.setOffscreenPageLimit(2);
        accounts = new ArrayList<Account>(manager.getLoggedInAccounts());
        // Service ids saved by the last post in addToMagazine decide which toggles start on; those
        // accounts go straight into selectedAccounts, and a null list leaves every toggle off.
        List<String> recentlySelected = manager.currentUser.getSectionOrderIds();
        for (final Account currentAccount: accounts) {
            final ConfigService service = FlipboardManager.instance.getConfigService(currentAccount.service.serviceId);
            boolean isEnabled = false;
            if (recentlySelected!=null && recentlySelected.contains(service.serviceId)){
                isEnabled = true;
                selectedAccounts.add(currentAccount);
            }
            ServiceToggleButton btn = new ServiceToggleButton(getActivity(), service, isEnabled);
            // Each toggle is a square sized from a dimension resource, with a right margin
            // separating it from the next.
            int size = getActivity().getResources().getDimensionPixelSize(2131296487);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(size, size);
            layoutParams.setMargins(0, 0, getActivity().getResources().getDimensionPixelSize(2131296373), 0);
            btn.setLayoutParams(layoutParams);
            // Three known service ids get fixed view ids; any other service keeps no id.
            switch (currentAccount.service.serviceId) {
                case "twitter":
                    btn.setId(R.id.share_twitter);
                    break;
                case "facebook":
                    btn.setId(R.id.share_facebook);
                    break;
                case "googleplus":
                    btn.setId(R.id.share_gplus);
                    break;
                default:
                    break;
            }
            serviceBar.addView(btn,layoutParams);

            // Missing downloads are requested on a background task; each one is requested only
            // when the config field checked before it is non-null.
            if(currentAccount.descriptorDownload == null || currentAccount.metaDataDownload == null) {
                this.manager.executeTask("ShareFragment:initServiceseBar", new Runnable() {
                    public void run() {
                        if (service.description != null) {
                            currentAccount.descriptorDownload = manager.downloadManager.getDownload(service.header, false, false);
                        }
                        if (service.title6 != null) {
                            currentAccount.metaDataDownload = manager.downloadManager.getDownload(service.title6, false, false);
                        }
                    }
                });
            }

            // Share targets are requested for every logged-in account, whether or not its toggle
            // starts on.
            ShareHelper.fetchShareTargets(service, currentAccount);

        }

        // The refresh rebuilds every page, so the preselected tile is marked when its page is next
        // instantiated.
        if (initialMagazine != null) {
            adapter.selectedThumb = initialMagazine;
            adapter.notifyDataSetChanged();
        }
        // Shows a thumbnail whose fetch finished before the view existed.
        if (thumbnailUrl != null) {
            AndroidUtil.setVisibilityIfChanged(imageContainer, View.VISIBLE);
            thumbnailView.setImage(thumbnailUrl);
        }
    }

    @SuppressWarnings("unused")
    public void addToMagazine() {
        String navFrom = null;
        if (selectedMagazine.isNew) {
            Flap$CancellableJSONResultObserver createMagazineObserver = new Flap$CancellableJSONResultObserver() {
                @Override
                public void cancel() {
                }

                @Override
                public final void onResult(FLObject response) {
                    try {
                        // A response with no magazine object, or one that does not parse, ends
                        // quietly with no retry and no message.
                        FLObject magObject = response.getObject("magazine");
                        if (magObject != null) {
                            Magazine mag = new JSONParser(magObject.toString()).parseMagazine();
                            if(mag == null) {
                                return;
                            }
                            String navFrom = arguments != null ? arguments.getString("flipboard.extra.navigating.from") : null;
                            AndroidUtil.logMagazineUsage(mag,navFrom);
                            // The recursive call branches on the parsed magazine's isNew flag, so
                            // it reaches the posting branch with the server's magazine id.
                            selectedMagazine = mag;
                            manager.currentUser.addMagazine(mag);

                            // Sets the matching created flag when the key equals one of these
                            // literal names and the magazine isFollowing, which stops
                            // updateMagazines from offering it again.
                            if (mag.magazineKey.equals("Read Later") && mag.isFollowing) {
                                manager.settings.edit().putBoolean("created.read.later.default.magazine", true).commit();
                            } else if (mag.magazineKey.equals("Picks") && mag.isFollowing) {
                                manager.settings.edit().putBoolean("created.picks.default.magazine", true).commit();
                            }
                            // Posted to the main thread because the second pass reads commentText
                            // and closes the activity.
                            FlipboardManager.instance.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    addToMagazine();
                                }
                            });
                        }
                    } catch (IOException e) {
                        Log.mainLog.errorException(e);
                    }
                }

                @Override
                public final void onError(final String message) {
                    final FlipboardActivity activity = (FlipboardActivity) getActivity();
                    if (activity != null) {
                        manager.runOnMainThread(new Runnable() {
                            public void run() {
                                String errorMessage;
                                if (!NetworkManager.instance.isNetworkUsable()) {
                                    errorMessage = activity.getString(2131493160);
                                } else {
                                    errorMessage = activity.getString(2131493159);
                                }
                                activity.getToast().showWithIcon(2130838097, errorMessage);
                            }
                        });
                    }
                }
            };
            // The magazine's link travels with the create request; for default magazines it
            // carries the experiment tag set in updateMagazines.
            String magazineLinkJson = selectedMagazine.magazineLink.toString();
            new Flap$CreateMagazineRequest(this.manager, manager.currentUser).send(selectedMagazine.magazineKey, selectedMagazine.magazineVisibility, magazineLinkJson, createMagazineObserver);
        } else {

            final String comment = String.valueOf(commentText.getText());

            // The magazine id comes first, then each selected account's share target keys;
            // serviceIds gets one entry per key, so an account with two targets adds its service
            // id twice.
            List<String> userSection = new ArrayList<String>();
            userSection.add(selectedMagazine.magazineId);

            List<String> serviceIds = new ArrayList<String>();
            for(Account account: selectedAccounts) {
                if (account.meta.selectedShareTargets != null) {
                    for (Map.Entry<String, Object> socialSection : account.meta.selectedShareTargets.entrySet()) {
                        userSection.add(socialSection.getKey());
                        serviceIds.add(account.service.serviceId);
                    }
                }
            }
            // The saved service ids decide which toggles start on the next time onViewCreated
            // runs.
            manager.currentUser.setSectionOrderIds(serviceIds);
            AndroidUtil.applyPreferences(FlipboardManager.instance.settings.edit().putString("pref_magazine_share_target", selectedMagazine.magazineId));


            final String magazineTopic = selectedMagazine.magazineTopic;
            // A title starting with auth/ loses that five-character prefix, so auth/abc is
            // reported as abc under magazine_id.
            final String magazineTitle = selectedMagazine.magazineTitle != null && selectedMagazine.magazineTitle.startsWith("auth/") ? selectedMagazine.magazineTitle.substring(5) : selectedMagazine.magazineTitle;
            UsageEventV2 event = new UsageEventV2(UsageEventV2$EventAction.flip, UsageEventV2$EventCategory.item);

            String sectionId = null;
            FeedItem feedItem = null;
            if (section != null) {
                sectionId = section.getSectionId();
                event.setCommonValue(UsageEventV2$CommonEventData.section_id, sectionId);
                event.setCommonValue(UsageEventV2$CommonEventData.partner_id, section.meta.partnerId);
                // The FeedItem is looked up only when a section was passed, and stays null when
                // the section lacks the item.
                feedItem = section.findItem(itemId);
            }
            if( this.arguments != null) {
                navFrom = this.arguments.getString("flipboard.extra.navigating.from");
            }
            final String finalNavFrom = navFrom;
            String flipboardPartner = this.arguments.getString("flipboard.extra.reference.item.partner.id");
            event.setCommonValue(UsageEventV2$CommonEventData.type, selectedMagazine.isPublic() ? UsageEventV2$EventDataType.public_mag : UsageEventV2$EventDataType.private_mag);
            event.setCommonValue(UsageEventV2$CommonEventData.item_id, itemId);
            event.setCommonValue(UsageEventV2$CommonEventData.url, itemUrl);
            event.setCommonValue(UsageEventV2$CommonEventData.item_partner_id, flipboardPartner);
            event.setCommonValue(UsageEventV2$CommonEventData.magazine_name, selectedMagazine.magazineKey);
            event.setCommonValue(UsageEventV2$CommonEventData.magazine_category, selectedMagazine.magazineFeedUrl == null ? "" : selectedMagazine.magazineFeedUrl);
            event.setCommonValue(UsageEventV2$CommonEventData.magazine_id, magazineTitle);
            event.setCommonValue(UsageEventV2$CommonEventData.nav_from, finalNavFrom);
            if (feedItem != null) {
                event.setCommonValue(UsageEventV2$CommonEventData.item_type, feedItem.itemType);
                event.setCommonValue(UsageEventV2$CommonEventData.item_sponsored_campaign, feedItem.children);
                // The item's type label is used as display style only when the user came from the
                // detail view.
                if(finalNavFrom != null && finalNavFrom.equals(UsageEventV2$FlipItemNavFrom.detail.toString())) {
                    String displayStyle = feedItem.getTypeLabel();
                    event.setCommonValue(UsageEventV2$CommonEventData.display_style, displayStyle);
                }
            }
            // Following magazines report magazine_type as default_ joined with the key, the same
            // form updateMagazines uses for link types.
            if (selectedMagazine.isFollowing) {
                String magazineType = AndroidUtil.joinLowerCase("default_", selectedMagazine.magazineKey);
                event.setCommonValue(UsageEventV2$CommonEventData.magazine_type, magazineType);
            }

            final Flap$CancellableJSONResultObserver observer = ShareHelper.createObserver(event, selectedMagazine, sectionId, itemId);
            // With no reserved urls the item is posted directly; otherwise sendMagazinePost is
            // given shortUrlObserver, which handles one returned short url per result.
            if (shortUrls == null || shortUrls.size() <= 0) {
                ShareHelper.composeMagazinePost(observer, userSection, comment, itemId, magazineTopic, itemUrl, section);
            } else {
                final Flap$JSONResultObserver shortUrlObserver = new Flap$JSONResultObserver() {
                    @Override
                    public final void onResult(final FLObject response) {
                        // The observer itself is captured so the nested runnable can pass it back
                        // to sendMagazinePost for the next round.
                        final Flap$JSONResultObserver uploadObserver = this;
                        FlipboardManager.instance.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                String resultUrl = response.getStringOr("result", null);
                                // Each result must remove a pending entry; an unknown or repeated
                                // url goes to onError, otherwise sendMagazinePost is called again
                                // with the smaller map.
                                if (shortUrls == null || shortUrls.remove(resultUrl) == null) {
                                    uploadObserver.onError("got unexpected short url: " + resultUrl);
                                    return;
                                }
                                ShareHelper.sendMagazinePost(uploadObserver, observer, shortUrls, userSection, comment, itemId, selectedMagazine.magazineTopic, itemUrl, section, (FlipboardActivity) getActivity());
                            }
                        });
                    }

                    @Override
                    public final void onError(String message) {
                        // Dismisses the uploading progress dialog if present and shows an error
                        // alert, but only while a FragmentManager is available.
                        log.warn("Uploading image failed: %s", message);
                        FlipboardManager.instance.runOnMainThread(new Runnable() {
                            public void run() {
                                FragmentManager fm = getFragmentManager();
                                if (fm != null) {
                                    DialogFragment fragment = (DialogFragment) fm.findFragmentByTag("uploading");
                                    if (fragment != null) {
                                        fragment.dismiss();
                                    }
                                    FLAlertDialogFragment errorAlert = new FLAlertDialogFragment();
                                    errorAlert.setTitleRes(2131493012);
                                    errorAlert.setMessageRes(2131493011);
                                    errorAlert.setNeutralButtonRes(2131493409);
                                    errorAlert.show(fm, "error");
                                }
                            }
                        });
                    }
                };
                ShareHelper.sendMagazinePost(shortUrlObserver, observer, shortUrls, userSection, comment, itemId, magazineTopic, itemUrl, section, (FlipboardActivity) getActivity());
            }
            // Saved as soon as the request is issued, before any result arrives.
            FlipboardManager.instance.settings.edit().putBoolean("hasFlippedIntoMagazine",true).apply();
            // The activity closes at once, so the post result is handled by callbacks after the
            // screen is gone.
            if (getActivity() != null) {
                getActivity().finish();
            }
        }
    }

    /**
     * Splits the magazine list into pages, each a grid of two rows of three tiles, and rebuilds
     * every page on each refresh.
     */
    public static class MagazineAdapter extends PagerAdapter {

        /**
         * Must be set before the pager asks for a count, because getCount reads it directly.
         */
        List<Magazine> magazines;
        /**
         * A magazine to preselect; it is cleared once its tile is built, so the selection happens
         * only once.
         */
        Magazine selectedThumb;
        private Context context;

        MagazineAdapter(Context context) {
            this.context = context;
        }

        /**
         * POSITION_NONE makes every page rebuild on notifyDataSetChanged, so list changes show up right
         * away.
         */
        @Override
        public final int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public final int getCount() {
            // Six tiles per page, rounded up: 7 magazines give ceil(1.17) = 2 pages, and an empty
            // list gives 0.
            return (int) Math.ceil(magazines.size() / 6.0f);
        }

        @Override
        public final boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == (View) arg1;
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            // For 8 magazines, page 1 covers indices 6 up to 8; the end is clamped, so the last
            // page may hold fewer than six tiles.
            int startIndex = position * 6;
            int endIndex = (position * 6) + 6 > magazines.size() ? magazines.size() : (position * 6) + 6;
            magazines.get(position * 6);
            List<Magazine> thumbs = magazines.subList(startIndex, endIndex);
            LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(2130903275, null);
            List<MagazineThumbView> magazineThumbs = new ArrayList<MagazineThumbView>();
            // Rows 0 and 1 come from the inflated page layout; cell index row*3+i maps into the
            // page's sublist, and cells past its end stay empty.
            for (int row = 0; row < 2; row++) {
                LinearLayout rowLayout = null;
                if (row == 0) {
                    rowLayout = (LinearLayout) layout.findViewById(R.id.row_1);
                } else if (row == 1) {
                    rowLayout = (LinearLayout) layout.findViewById(R.id.row_2);
                } else {
                    rowLayout = (LinearLayout) LayoutInflater.from(context).inflate(2130903274,null);
                    layout.setWeightSum(row + 1);
                }
                for (int i = 0; i < 3; i++) {
                    int index = (row * 3) + i;
                    if (index < thumbs.size()) {
                        final Magazine magazine = thumbs.get(index);
                        MagazineThumbView view;
                        // The CreateMagazine tile uses its own layout and gets no click listener
                        // here.
                        if (magazine instanceof CreateMagazine) {
                            view = (MagazineThumbView) LayoutInflater.from(context).inflate(2130903120, null);
                            view.setMagazine(magazine);
                        } else {
                            view = (MagazineThumbView) LayoutInflater.from(context).inflate(2130903268, null);
                            // Clicks are routed to ShareActivity.selectMagazine through the view's
                            // context, cast to ShareActivity.
                            view.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ((ShareActivity) v.getContext()).selectMagazine(v);
                                }
                            });
                            view.setMagazine(magazine);
                            // While the user has no magazines, the tile keyed with the same
                            // resource string updateMagazines uses for its first default is
                            // selected as its page is built.
                            if (FlipboardManager.instance.currentUser.getMagazines().isEmpty()) {
                                String defaultMags = FlipboardApplication.instance.getResources().getString(2131493417);
                                if (magazine.magazineKey.equals(defaultMags)) {
                                    ((ShareActivity) view.getContext()).selectMagazine(view);
                                }
                            }

                            // Tiles are matched to the preselected magazine by magazineId; the
                            // match is marked selected and reported to the activity.
                            if (selectedThumb != null && selectedThumb.magazineId.equals(magazine.magazineId)) {
                                view.setSelected(true);
                                selectedThumb = null;
                                ((ShareActivity) context).selectMagazine(view);
                            }
                        }
                        // Each tile fills a RelativeLayout cell of weight 1, so three cells share
                        // the row width equally.
                        RelativeLayout.LayoutParams thumbParams = new RelativeLayout.LayoutParams(-1, -1);
                        thumbParams.addRule(RelativeLayout.CENTER_VERTICAL, -1);
                        thumbParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        thumbParams.leftMargin = context.getResources().getDimensionPixelSize(2131296373);
                        view.setLayoutParams(thumbParams);
                        RelativeLayout container2 = new RelativeLayout(context);
                        container2.addView(view);
                        container2.setLayoutParams(new LinearLayout.LayoutParams(0, -1, 1f));
                        rowLayout.addView(container2);
                        magazineThumbs.add(view);
                    }
                }
            }

            ((ViewPager) container).addView(layout);
            // The page layout is both the view added to the pager and the key object that
            // isViewFromObject compares.
            return layout;
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page view given back by instantiateItem.
            View view = (View) object;
            ((ViewPager) container).removeView(view);
        }

        @Override
        public final CharSequence getPageTitle(int position) {
            // Titles are the lowercased format resource filled with the 1-based page number, so
            // page 0 gets 1.
            return Format.format(context.getResources().getString(2131492878).toLowerCase(), position + 1);
        }

    }

    /**
     * Image toggle for one service: on shows service.header and off shows service.title6. Each
     * click flips the state, swaps the image and updates the owning ShareFragment's
     * selectedAccounts.
     */
    public static class ServiceToggleButton extends FLImageView implements View.OnClickListener {

        private ConfigService service;
        private boolean selected;

        public ServiceToggleButton(Context context, ConfigService service, boolean active) {
            super(context);
            this.setOnClickListener(this);
            this.service = service;
            this.setImage(active ? service.header : service.title6);
            this.selected = active;
        }

        @Override
        public void onClick(View v) {
            // The state flips first; the image and the account list then follow the new state.
            selected = !selected;
            if (selected) {
                reset();
                setImage(this.service.header);
                ShareActivity activity = (ShareActivity) getContext();
                // Acts only when the activity's current fragment is a ShareFragment; the account
                // is looked up again by service id, so removal matches by equals against that
                // lookup.
                if (activity.fragment != null && activity.fragment instanceof ShareFragment) {
                    ShareFragment fragment = (ShareFragment) activity.fragment;
                    fragment.selectedAccounts.add(fragment.manager.currentUser.getAccountByService(this.service.serviceId));
                }
            } else {
                reset();
                setImage(this.service.title6);
                ShareActivity activity = (ShareActivity) getContext();
                if (activity.fragment != null && activity.fragment instanceof ShareFragment) {
                    ShareFragment fragment = (ShareFragment) activity.fragment;
                    fragment.selectedAccounts.remove(fragment.manager.currentUser.getAccountByService(this.service.serviceId));
                }
            }
        }
    }



}
