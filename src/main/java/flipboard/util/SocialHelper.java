/*
 * Static helpers that run social actions on feed items from a FlipboardActivity: liking, sharing
 * by service or email, composing posts, flipping into magazines, saving for later, flagging,
 * muting, following, and turning text into clickable section links. Several entry points build a
 * list of labels and a parallel list of listeners with matching indexes, show the labels in an
 * FLAlertDialogFragment, and send the tapped index back into the listener list. The like flow is a
 * chain: toggleLike checks the network, service rules and login, checkImplicitShareFacebook may
 * ask once about Facebook sharing, and only then does sendLikeRequest update the item and send the
 * request. Server calls go through Flap requests with result observers, and observers that change
 * the UI mostly post that work with FlipboardManager.instance.runOnMainThread. Shared state is
 * read from FlipboardManager.instance (current user, config services, Flap) and from the static
 * Facebook.implicit_share_facebook flag.
 */
package flipboard.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Browser;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import flipboard.activities.ComposeActivity;
import flipboard.activities.ContentDrawerActivity;
import flipboard.activities.DebugMenuActivity;
import flipboard.activities.FeedActivity;
import flipboard.activities.FlipboardActivity$ActivityResultListener;
import flipboard.activities.FlipboardActivity;
import flipboard.activities.ReadLaterActivity;
import flipboard.activities.ServiceLoginActivity;
import flipboard.activities.ShareActivity;
import flipboard.activities.SocialCardActivity;
import flipboard.activities.SocialCardFragment;
import flipboard.gui.FLPopoverWindow;
import flipboard.gui.FLToast;
import flipboard.gui.SocialFormatter;
import flipboard.gui.dialog.FLAlertDialogFragment;
import flipboard.gui.dialog.FLDialogAdapter;
import flipboard.gui.dialog.FLDialogResponse;
import flipboard.gui.dialog.ShareDialogFragment;
import flipboard.gui.flipping.FlippingBitmap;
import flipboard.gui.flipping.ViewScreenshotCreator;
import flipboard.gui.hints.LightBoxFragment;
import flipboard.gui.hints.LightBoxFragment$LightBoxTypes;
import flipboard.gui.section.AttributionSmall;
import flipboard.io.NetworkManager;
import flipboard.json.FLObject;
import flipboard.objs.ConfigService;
import flipboard.objs.FeedItem;
import flipboard.objs.FeedItem$ItemChangedRunnable;
import flipboard.objs.FeedItem$JSONResultObserver;
import flipboard.objs.FeedSectionLink;
import flipboard.objs.UsageEventV2;
import flipboard.objs.UsageEventV2$ItemNavFrom;
import flipboard.objs.UsageEventV2$FlipItemNavFrom;
import flipboard.objs.UserState;
import flipboard.objs.UserState$MutedAuthor;
import flipboard.service.Account;
import flipboard.service.Flap;
import flipboard.service.Flap$ShareRequest;
import flipboard.service.Flap$SaveRequest;
import flipboard.service.Flap$LikeUnlikeRequest;
import flipboard.service.Flap$JSONResultObserver;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.service.Section$Message;
import flipboard.service.ServiceReloginObserver;
import flipboard.service.User$AddShareUrlRequest;
import flipboard.service.User;
import flipboard.settings.Facebook;
import flipboard.settings.Settings;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;

/**
 * 用于处理FlipboardActivity中有关点赞、收藏等操作的类，有大量静态方法；
 */
public class SocialHelper {
    /**
     * Logger used by the like, share, save-for-later and follow observers below to record failed
     * server calls; the flag and mark-unread observers log through Log.mainLog instead.
     */
    public static final Log log = Log.getLogger("SocialHelper");
    // The manager when this class loaded; the methods read FlipboardManager.instance, the live one.
    public static final FlipboardManager flipboardManager = FlipboardManager.instance;

    /* 进行赞操作 */
    public static void toggleLike(final FeedItem item, final FlipboardActivity activity, final Section section) {
        // Target state, the opposite of the current one: if the item is liked now, liked is false
        // and an unlike is being asked for. Branches that cannot send the request set the item
        // back to !liked, its state before the toggle. The one exception is an unlike with no
        // account, which sets the item unliked locally without a server call.
        final boolean liked = !item.isLiked;
        // The item's source service is looked up here. It is used for the permission checks, the
        // account lookup, the login prompt text, and later the like request itself.
        final ConfigService service = FlipboardManager.instance.getConfigService(item.getSourceServiceId());
        // 如果网络没有连接上
        if (!NetworkManager.instance.isNetworkUsable()) {
            // No request can be sent, so the item goes back to its state before the toggle, and a
            // failure toast tells the user why.
            item.setLiked(!liked);
            FLToast.showFailureToast(activity, activity.getResources().getString(2131493381));
        // 取消赞但服务不允许时，提示错误
        } else if (!liked && (!item.canLike(service) || !service.showInSearch || !item.canUnlike)) {
            // Reached only for an unlike (liked is false) when the service cannot like the item,
            // the service has showInSearch off, or the item has canUnlike off. The alert explains
            // the refusal, and the item stays liked.
            FLAlertDialogFragment alert = new FLAlertDialogFragment();
            alert.setTitleRes(2131493664);
            // The message template is filled with the service's display title so the user sees
            // which service refused the unlike.
            alert.message = Format.format(activity.getString(2131493665), service.getDisplayTitle());
            alert.setPositiveButtonRes(2131493409);
            alert.showIfActive(activity.fragmentManager, "error_like");
            // The refused unlike leaves the item liked; on this branch true equals !liked.
            item.setLiked(true);
        // 如果本地不存在此服务的账户，则提示登录
        } else if (FlipboardManager.instance.currentUser.getAccountByService(service.serviceId) == null) {
            // No account for this service: a like first asks the user to log in, while an unlike
            // only clears the local state without any request.
            if (liked) {
                FLAlertDialogFragment alert = new FLAlertDialogFragment();
                alert.setTitleRes(2131493344);
                alert.message = SocialFormatter.getShareText(activity, service);
                alert.setNegativeButtonRes(2131492935);
                alert.setPositiveButtonRes(2131493409);
                alert.response = new FLDialogAdapter() {
                    // The adapter's own liked is fixed to true, which matches the outer liked on
                    // this branch. So onNegative, onCancel and a failed login each reset the item
                    // to unliked through !liked.
                    final boolean liked = true;

                    @Override
                    public void onNegative(DialogFragment dialog) {
                        item.setLiked(!liked);
                    }

                    // 跳转到账户界面
                    @Override
                    public void onPositive(DialogFragment dialog) {
                        // For the flipboard service the content drawer's favorites open instead of
                        // a login screen. This path sends no like request and leaves the item's
                        // liked state as it is.
                        if (service.serviceId.equals("flipboard")) {
                            // 如果是Flipboard，打开内容抽屉
                            ContentDrawerActivity.openFavorites(activity, 0);
                        } else {
                            Intent intent = new Intent(activity, ServiceLoginActivity.class);
                            intent.putExtra("service", service.serviceId);
                            intent.putExtra("viewSectionAfterSuccess", false);
                            intent.putExtra("extra_content_discovery_from_source", "usageSocialLoginOriginSocialAction");
                            // Request code 201. On RESULT_OK the like goes on through the
                            // implicit-share check as if the account had existed from the start;
                            // any other result resets the item to unliked.
                            activity.startActivityForResultWithListener(intent, 201, new FlipboardActivity$ActivityResultListener() {
                                @Override
                                public void onResult(int requestCode, int resultCode) {
                                    if (resultCode == Activity.RESULT_OK) {
                                        checkImplicitShareFacebook(service, item, liked, activity, section);
                                    } else {
                                        item.setLiked(!liked);
                                    }
                                }
                            });
                        }
                    }

                    @Override
                    public void onCancel(DialogFragment dialog) {
                        item.setLiked(!liked);
                    }
                };
                alert.showIfActive(activity.fragmentManager, "login");
            } else {
                // Unlike without an account for the service: only the local flag is cleared, and
                // no request is sent.
                item.setLiked(false);
            }

        } else { // 已经进行了登录
            // Account present: continue to the implicit Facebook share check, which in every case
            // ends in sendLikeRequest.
            checkImplicitShareFacebook(service, item, liked, activity, section);
        }
    }

    /**
     * Asks once whether likes on public Flipboard magazine items should also be shared to
     * Facebook, then sends the like request. The prompt shows only when the preference key has
     * never been stored, the item's service is flipboard, the user has a Flipboard account, a
     * Facebook account is linked, and the section's magazine visibility is "public". Either button
     * stores the answer, so later calls skip the prompt and go straight to sendLikeRequest.
     */
    static void checkImplicitShareFacebook(final ConfigService service, final FeedItem item, final boolean liked, final FlipboardActivity activity, final Section section) {
        // 获得当前用户
        User user = FlipboardManager.instance.currentUser;
        // 获得当前用户的Facebook账户
        Account account = user.getAccountByService("facebook");
        // The key's presence in these preferences marks that the question was already asked;
        // contains() checks only that the key exists, not whether its value is true or false.
        final SharedPreferences prefsFor = Settings.getPrefsFor(Facebook.class);
        if (!prefsFor.contains("implicit_share_facebook") && item.serviceId.equals("flipboard") &&
                !user.hasNoFlipboardAccount() && account != null && section.tocSection.magazineVisibility.equals("public")) {
            FLAlertDialogFragment alert = new FLAlertDialogFragment();
            alert.setTitleRes(2131493077);
            alert.setMessageRes(2131493076);
            alert.setPositiveButtonRes(2131493698);
            alert.setNegativeButtonRes(2131493386);
            alert.response = new FLDialogAdapter() {
                @Override
                public void onPositive(DialogFragment dialog) {
                    setImplicitShare(true);
                }

                @Override
                public void onNegative(DialogFragment dialog) {
                    setImplicitShare(false);
                }

                // 保存用户的选择，然后继续发送点赞请求
                private void setImplicitShare(boolean shouldShare) {
                    // The in-memory flag is set before the request because sendLikeRequest reads
                    // Facebook.implicit_share_facebook, not the preferences. Persisting first
                    // alone would not change the extras on this request.
                    Facebook.implicit_share_facebook = shouldShare;
                    AndroidUtil.applyPreferences(prefsFor.edit()
                            .putBoolean("implicit_share_facebook", shouldShare));
                    // Both buttons continue with the like request; the answer only decides whether
                    // the implicit share extra is added.
                    sendLikeRequest(service, item, liked, activity, section);
                }
            };
            alert.showIfActive(activity.fragmentManager, "implicit_share_facebook");
        } else {
            sendLikeRequest(service, item, liked, activity, section);
        }
    }

    // 修改点赞的按钮状态,信息等
    static void sendLikeRequest(final ConfigService service, final FeedItem item, final boolean liked, final FlipboardActivity activity, final Section section) {
        // The dynamic string resolved from service.statusUrl is used as the toast text for a like.
        // A null result skips the toast, and an unlike never shows one here.
        final String shareUrl = FlipboardManager.instance.getDynamicString(service.statusUrl);
        if (liked && shareUrl != null) {
            // The toast is posted to the main thread. When the content view is found, the toast is
            // moved to the top centre and pushed down one sixth of the content height, for example
            // 200 px for a 1200 px tall content view.
            FlipboardManager.instance.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    FLToast toast = activity.getToast();
                    toast.showWithIcon(0, shareUrl);
                    View content = activity.findViewById(android.R.id.content);
                    if (content != null) {
                        toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, content.getHeight()/6);
                    }
                }
            });
        }

        // Success needs no work here because the item was already updated before the request. A
        // failure logs "like" or "unlike" by the liked flag and shows a failure toast. showRelogin
        // passes the captured activity on in place of the one it is given.
        ServiceReloginObserver observer = new ServiceReloginObserver() {
            @Override
            public void onResult(FLObject fl) {
            }

            @Override
            public void onError(String errorMessage) {
                log.warn("failed to %slike item: %s", liked? "" : "un", errorMessage);
                final String msg = SocialFormatter.getFavoriteText(activity, service, liked);
                FLToast.showFailureToast(activity, msg);
            }

            @Override
            public void showRelogin(FlipboardActivity reloginActivity, String userid, String serviceName) {
                super.showRelogin(activity, userid, serviceName);
            }
        };
        // The relogin observer is handed to the item's result observer only inside this
        // WeakReference.
        WeakReference<ServiceReloginObserver> ref = new WeakReference<ServiceReloginObserver>(observer);
        assert item == item.getPrimaryItem();

        // Optimistic update: the item takes its new state before the request is sent. The result
        // observer also receives liked and the section, so it can act on the server's answer.
        item.setLiked(liked);
        FeedItem$JSONResultObserver resultObserver = new FeedItem$JSONResultObserver(item, ref, section, liked);
        User user = FlipboardManager.instance.currentUser;
        Account account = user.getAccountByService("facebook");
        Bundle extras = null;
        // The same five conditions as the prompt in checkImplicitShareFacebook, but gated on the
        // remembered flag. When all of them hold, a one-entry bundle with implicitShare=facebook
        // goes along with the request; otherwise extras stay null.
        if (Facebook.implicit_share_facebook && item.serviceId.equals("flipboard") &&
                !user.hasNoFlipboardAccount() && account != null && section.tocSection.magazineVisibility.equals("public")) {
            extras = new Bundle(1);
            extras.putString("implicitShare", "facebook");
        }
        Flap flap = FlipboardManager.instance.getFlap();
        // prepare sends a like or an unlike depending on liked. It carries the optional extras and
        // reports to resultObserver.
        new Flap$LikeUnlikeRequest(flap, user, section, item).prepare(liked, extras, resultObserver);
    }

    /* 为FeedItem选择分享或发送评论等操作 */
    public static void showActionChoices(final FeedItem item, final Section section, final FlipboardActivity activity, String title) {
        // A paused activity shows no dialog; the call is simply ignored.
        if (!activity.resumed) {
            return;
        }
        // 操作按钮的信息
        List<CharSequence> actions = new ArrayList<CharSequence>();
        // 响应点击事件
        final List<DialogInterface.OnClickListener> listeners = new ArrayList<DialogInterface.OnClickListener>();

        // Labels and listeners are appended in pairs so that the row index of the dialog picks the
        // matching listener. With canShare the rows are the service share label (only when
        // User.isNotInLaunch()) and then share-to-others. Without canShare both lists stay empty.
        if (item.canShare) {
            if (User.isNotInLaunch()) {
                actions.add(getShareLabel(item, activity));
                listeners.add(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        composePost(item, activity, section);
                    }
                });
            }
            actions.add(activity.getResources().getString(2131493590));
            listeners.add(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    shareItem(item, section, activity);
                }
            });
        }

        // No actions means no dialog at all; this happens whenever the item cannot be shared.
        if (actions.size() > 0) {
            FLAlertDialogFragment alert = new FLAlertDialogFragment();
            alert.listItems = actions.toArray(new CharSequence[]{});

            alert.response = new FLDialogAdapter() {
                @Override
                public void onItemSelected(DialogFragment dialog, int which) {
                    // which is the tapped row index. Because the lists were filled in pairs, the
                    // same index selects the listener for that label.
                    listeners.get(which).onClick(dialog.getDialog(), which);
                }
            };
            if (title != null) {
                alert.title = title;
            }
            alert.showIfActive(activity.fragmentManager, "choose");
        }
    }

    // 返回服务的分享标签，没有时返回默认的文字
    private static String getShareLabel(FeedItem item, FlipboardActivity activity) {
        // The label comes from the service's importLabel dynamic string. When that resolves to
        // null, a fixed resource string is used instead.
        ConfigService service = FlipboardManager.instance.getConfigService(item.serviceId);
        String shareLabel = FlipboardManager.instance.getDynamicString(service.importLabel);
        if (shareLabel == null) {
            shareLabel = activity.getResources().getString(2131493588);
        }
        return shareLabel;
    }

    // 利用email分享文章
    public static void shareItemAsEmail(FlipboardActivity activity, FeedItem item, String link, String pageTitle) {
        // The subject template is filled with the item's source name and title.
        String subjectTemplate = activity.getString(2131493073);
        String subject = Format.format(subjectTemplate, item.getSourceName(), item.title);
        // If a flipping bitmap and an external cache dir are both available, the page image is
        // written as cover.jpg and attached. Images wider than 600 px are first scaled to 600 px
        // wide with the aspect ratio kept in integer math: 1200x900 becomes 600x450
        // (900*600/1200).
        FlippingBitmap flippingBitmap = activity.getFlippingBitmap();
        Uri stream = null;
        if (flippingBitmap != null) {
            File dir = activity.getExternalCacheDir();
            if (dir != null) {
                File imageFile = new File(dir.toString() + "/" + "cover.jpg");
                if (flippingBitmap.bitmap.getWidth() > 600) {
                    Bitmap b = Bitmap.createScaledBitmap(flippingBitmap.bitmap, 600,
                            (flippingBitmap.bitmap.getHeight() * 600 / flippingBitmap.bitmap.getWidth()), true);
                    ViewScreenshotCreator.saveToFile(b, imageFile);
                    // Only the scaled copy is recycled here. The pooled source bitmap is handed
                    // back to the pool below.
                    b.recycle();
                } else {
                    ViewScreenshotCreator.saveToFile(flippingBitmap.bitmap, imageFile);
                }
                // The flipping bitmap goes back to the pool once written. This only happens when a
                // cache dir was found, on both the scaled and the unscaled path.
                ViewScreenshotCreator.bitmapPool.release(flippingBitmap);
                // The attachment Uri stays null when there is no bitmap or no cache dir, and
                // sendEmailIntent then adds no stream extra.
                stream = Uri.fromFile(imageFile);
            }
        }

        StringBuffer body = new StringBuffer();
        String bodyStr = activity.getString(2131493072);
        // The body template receives six arguments, with link and pageTitle each supplied twice to
        // fill two placeholders apiece.
        String shareBodyStr = Format.format(bodyStr, item.getSourceName(), item.title, link, link, pageTitle, pageTitle);
        body.append(shareBodyStr);
        String addStr = activity.getString(2131493070);
        String appendedStr = Format.format(addStr, "http://share.example/now");
        // Body and footer are joined with three HTML line breaks. The text is HTML because
        // sendEmailIntent converts it with Html.fromHtml.
        String text = Format.format("%s<BR/><BR/><BR/>%s", body.toString(), appendedStr);
        sendEmailIntent(activity, subject, text, stream);
    }

    /**
     * Sends an ACTION_SEND with the email message MIME type through a chooser. Subject, attachment
     * and body are each added only when non-null, and the body is converted from HTML to styled
     * text. FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET makes the started activity be cleared from the
     * task when the task is reset.
     */
    public static void sendEmailIntent(FlipboardActivity activity, String subject, String body, Uri stream) {
        Intent i = new Intent(Intent.ACTION_SEND);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        i.setType("message/rfc822");
        if (subject != null) {
            i.putExtra(Intent.EXTRA_SUBJECT, subject);
        }
        if (stream != null) {
            i.putExtra(Intent.EXTRA_STREAM, stream);
        }
        if (body != null) {
            i.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(body));
        }
        String title = activity.getResources().getString(2131493312);
        activity.startActivity(Intent.createChooser(i, title));
    }

    /* 分享给好友之类，跳转到ShareDialogFragment */
    public static void shareItem(FeedItem item, Section section, FlipboardActivity activity) {
        // Returns silently when there is no activity or it is not in the foreground, so no dialog
        // is shown on a paused screen.
        if (activity == null || !activity.resumed) {
            return;
        }
        ShareDialogFragment shareDialog = new ShareDialogFragment();
        // The share dialog gets the full reference bundle from buildReferenceBundle as its
        // arguments.
        shareDialog.setArguments(buildReferenceBundle(item, section));
        shareDialog.showIfActive(activity.fragmentManager, "share");
    }

    // 评论
    public static void composePost(FeedItem item, FlipboardActivity activity, Section section) {
        // Only five reference keys are copied into the compose intent: id, author, link, service
        // and title. Type, partner id and excerpt are not passed; the section id is added
        // separately when a section is given.
        Bundle extras = buildReferenceBundle(item, section);
        Intent intent = new Intent(activity, ComposeActivity.class);
        intent.putExtra("flipboard.extra.reference", extras.getString("flipboard.extra.reference"));
        intent.putExtra("flipboard.extra.reference.author", extras.getString("flipboard.extra.reference.author"));
        intent.putExtra("flipboard.extra.reference.link", extras.getString("flipboard.extra.reference.link"));
        intent.putExtra("flipboard.extra.reference.service", extras.getString("flipboard.extra.reference.service"));
        intent.putExtra("flipboard.extra.reference.title", extras.getString("flipboard.extra.reference.title"));
        if (section != null) {
            intent.putExtra("extra_section_id", section.tocSection.remoteId);
        }
        activity.startActivity(intent);
    }

    // 返回FeedItem包含的一些基本信息，作为参数传递
    public static Bundle buildReferenceBundle(FeedItem item, Section section) {
        // For status items the title and author come from the primary item, while other items
        // supply their own title and excerpt. The link prefers item.sourceURL and falls back to
        // the primary item's. Null values are left out, so readers get null for missing keys.
        FeedItem primaryItem = item.getPrimaryItem();
        Bundle extras = new Bundle();
        extras.putString("flipboard.extra.reference", item.id);
        extras.putString("flipboard.extra.reference.type", item.itemType);
        extras.putString("flipboard.extra.reference.item.partner.id", item.getPartnerId());
        if (section != null) {
            extras.putString("extra_section_id", section.tocSection.remoteId);
        }
        extras.putString("extra_current_item", item.getItemId());

        // itemType must be non-null here, since equals is called on it directly.
        if (item.itemType.equals("status")) {
            // A status item gets its title from getStatusTitle, and only when the primary item has
            // statusText.
            if (primaryItem.statusText != null) {
                extras.putString("flipboard.extra.reference.title", primaryItem.getStatusTitle());
            }
            if (primaryItem.authorUsername != null) {
                extras.putString("flipboard.extra.reference.author", primaryItem.authorUsername);
            }
        } else {
            if (item.title != null) {
                extras.putString("flipboard.extra.reference.title", item.title);
            }
            if (item.getExcerpt() != null) {
                extras.putString("flipboard.extra.reference.excerpt", item.getExcerpt());
            }
        }

        // Example: a wrapper item with no sourceURL whose primary item has one gets the primary
        // item's link.
        if (item.sourceURL != null) {
            extras.putString("flipboard.extra.reference.link", item.sourceURL);
        } else if (primaryItem.sourceURL != null) {
            extras.putString("flipboard.extra.reference.link", primaryItem.sourceURL);
        }
        if (item.serviceId != null) {
            extras.putString("flipboard.extra.reference.service", item.serviceId);
        }
        return extras;
    }

    // 打开社交卡片界面
    public static void openSocialCard(FeedItem item, Section section, FlipboardActivity activity, UsageEventV2$ItemNavFrom itemNavFrom) {
        // Request code 101. The nav-from value is sent by enum name, or as an empty string when
        // none is given.
        Intent intent = new Intent(activity, SocialCardActivity.class);
        intent.putExtra("sid", section.getSectionId());
        intent.putExtra("extra_current_item", item.getItemId());
        intent.putExtra("extraNavFrom", itemNavFrom == null ? "" : itemNavFrom.name());
        activity.startActivityForResult(intent, 101);
    }

    /* 跳转到指定目录 */
    public static void openReferencedSection(FeedItem item, FlipboardActivity activity, Bundle extras) {
        Intent intent;
        Section newSection;
        FeedItem primaryItem = item.getPrimaryItem();
        // Without a section link a section is built from the item and its primary item. With a
        // link, the section is built from the link instead. Both paths register the new section
        // with the current user as detached before the launch intent is made.
        if (primaryItem.getLinkSectionLink() == null) {
            if (primaryItem.itemType.equals("status")) {
                // For a status primary item, each child lacking referenceItems gets a one-element
                // list pointing at the primary item. item.items must be non-null on this path.
                for (FeedItem remark : item.items) {
                    if (remark.referenceItems == null) {
                        remark.referenceItems = Collections.singletonList(primaryItem);
                    }
                }
            }
            newSection = new Section(item, primaryItem);
            FlipboardManager.instance.currentUser.addDetachedSection(newSection);
            intent = newSection.getLaunchIntent(activity, extras);
        } else {
            newSection = new Section(primaryItem.getLinkSectionLink());
            FlipboardManager.instance.currentUser.addDetachedSection(newSection);
            intent = newSection.getLaunchIntent(activity, extras);
        }
        activity.startActivity(intent);
    }

    /**
     * Same as linkifyTextWithListener with no click listener on the view.
     */
    public static void linkifyText(TextView textView, String text, List<FeedSectionLink> links, Bundle extras) {
        linkifyTextWithListener(textView, text, links, null, extras);
    }

    /**
     * Builds spans in two passes. URL matches become coloured URLSpans, then each "textLink"
     * section link becomes a ClickableSpan on the first occurrence of its title. The
     * SpannableString is created only when the first span is needed; with no spans the plain text
     * is set and no movement method is installed.
     */
    public static void linkifyTextWithListener(TextView textView, final String text, List<FeedSectionLink> links, View.OnClickListener clickListener, final Bundle extras) {
        Context context = textView.getContext();
        SpannableString s = null;
        // One colour resource is used both for URLs and for section links.
        final int color = context.getResources().getColor(2131230833);
        final Matcher m = AndroidUtil.urlPattern.matcher(text);
        while (m.find()) {
            final String url = m.group();
            if (s == null) {
                s = new SpannableString(text);
            }
            // Only the drawing colour is overridden. The click keeps URLSpan's default behaviour
            // of opening the url with an ACTION_VIEW intent.
            s.setSpan(new URLSpan(url) {
                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(color);
                }
            }, m.start(), m.end(), 0);
        }
        if (links != null) {
            for (final FeedSectionLink link : links) {
                // Only links whose type is "textLink" and that have a title are turned into spans;
                // all other links are ignored.
                if (link.type != null && link.type.equals("textLink") && (link.title != null || link.title != null)) {
                    int startIndex = 0;
                    int endIndex = 0;
                    if (link.title != null) {
                        // endIndex holds the title length, and the span runs from startIndex to
                        // startIndex+endIndex. Example: text "Read Tech now" with title "Tech"
                        // gives start 5, length 4, span 5..9. indexOf returns -1 when the title is
                        // absent, and the link is then skipped.
                        startIndex = text.indexOf(link.title);
                        endIndex = link.title.length();
                    } else if (link.title != null) {
                        startIndex = text.indexOf(link.title);
                        endIndex = link.title.length();
                    }
                    if (startIndex >= 0) {
                        if (s == null) {
                            s = new SpannableString(text);
                        }
                        s.setSpan(new ClickableSpan() {
                            @Override
                            public void onClick(View widget) {
                                // Taps are ignored while a swipe is in progress or while
                                // FlipboardManager.shouldShowWidgetHint() is true. Otherwise the
                                // linked section opens with the caller's extras.
                                if (!FlipboardManager.instance.isSwiping() && !FlipboardManager.shouldShowWidgetHint()) {
                                    SocialHelper.openSection(new Section(link), widget.getContext(), extras);
                                }
                            }

                            @Override
                            public void updateDrawState(TextPaint ds) {
                                // While shouldShowWidgetHint() is true the custom colour is not
                                // applied, so the span keeps the default drawing colour.
                                if (!FlipboardManager.shouldShowWidgetHint()) {
                                    ds.setColor(color);
                                }
                            }
                        }, startIndex, startIndex + endIndex, 0);
                    }
                }
            }
        }
        // LinkMovementMethod is what delivers taps to ClickableSpans and URLSpans, so it is
        // installed only when at least one span exists.
        if (s != null) {
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            textView.setText(s);
        } else {
            textView.setText(text);
        }
        // The optional listener covers taps on the whole view, not on a single span.
        if (clickListener != null) {
            textView.setOnClickListener(clickListener);
        }
    }

    /**
     * Like linkifyTextWithListener, but without a URL pass. It handles every link that has both a
     * title and a target, and places the span on the last occurrence of the title. Example: "Tech
     * on Tech" with title "Tech" gives ix 8, span 8..12.
     */
    public static void linkifyLastOccurrence(TextView textView, final String text, List<FeedSectionLink> links, final Bundle extras) {
        SpannableString s = null;
        final Context context = textView.getContext();
        if (links != null && links.size() > 0) {
            for (final FeedSectionLink link : links) {
                if (link.title != null && link.target != null) {
                    int ix = text.lastIndexOf(link.title);
                    if (ix >= 0) {
                        if (s == null) {
                            s = new SpannableString(text);
                        }
                        s.setSpan(new ClickableSpan() {
                            @Override
                            public void onClick(View widget) {
                                if (!FlipboardManager.instance.isSwiping() && !FlipboardManager.shouldShowWidgetHint()) {
                                    SocialHelper.openSection(new Section(link), widget.getContext(), extras);
                                }
                            }

                            @Override
                            public void updateDrawState(TextPaint ds) {
                                if (!FlipboardManager.shouldShowWidgetHint()) {
                                    // A linkColor of 0 means no custom colour, and the resource
                                    // colour is used instead.
                                    int localLinkColor = link.linkColor;
                                    ds.setColor(localLinkColor != 0 ? localLinkColor : context.getResources().getColor(2131230833));
                                }
                                // The bold or regular typeface is applied even while the widget
                                // hint is showing; only the colour depends on it.
                                ds.setTypeface(link.bold ? FlipboardManager.instance.boldTypeface : FlipboardManager.instance.regularTypeface);
                            }
                        }, ix, ix + link.title.length(), 0);
                    }
                }
            }
        }
        if (s != null) {
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            textView.setText(s);
        } else {
            textView.setText(text);
        }
    }

    /* 跳转到指定目录 */
    public static void openSection(Section section, Context context, Bundle extras) {
        // The section is added as detached only if the user has none with the same remote id, so
        // the same section is not registered twice.
        if (FlipboardManager.instance.currentUser.findSectionById(section.tocSection.remoteId) == null) {
            FlipboardManager.instance.currentUser.addDetachedSection(section);
        }
        // The launch intent asks the target to update the section when needed.
        Intent intent = section.getLaunchIntent(context, extras);
        intent.putExtra("update_section_if_needed", true);
        context.startActivity(intent);
    }

    // 分享到Flipboard
    public static void shareToFlipboard(FlipboardActivity activity, Section section, FeedItem item, UsageEventV2$FlipItemNavFrom navFrom) {
        // 如果用户设置中不显示UIPage提示，同时activity不为空并且处于前台
        if (!FlipboardManager.shouldShowWidgetHint() && activity != null && activity.resumed) {
            // Built up front because both the light box branch and the ShareActivity branch use
            // it.
            Bundle extras = buildReferenceBundle(item, section);
            User user = FlipboardManager.instance.currentUser;
            // 如果杂志集合为空
            if (user.getAllMagazines().isEmpty()) {
                if (user.hasNoFlipboardAccount()) {
                    LightBoxFragment lightBoxDialog = new LightBoxFragment();
                    lightBoxDialog.setLightBoxType(LightBoxFragment$LightBoxTypes.firstFlip_noAccount);
                    lightBoxDialog.showIfActive(activity, "light_box");
                } else {
                    LightBoxFragment lightBoxDialog = new LightBoxFragment();
                    lightBoxDialog.setLightBoxType(LightBoxFragment$LightBoxTypes.firstFlip);
                    Bundle lightBoxExtras = new Bundle();
                    lightBoxExtras.putString("flipboard.extra.reference", extras.getString("flipboard.extra.reference"));
                    lightBoxExtras.putString("flipboard.extra.reference.author", extras.getString("flipboard.extra.reference.author"));
                    lightBoxExtras.putString("flipboard.extra.reference.link", extras.getString("flipboard.extra.reference.link"));
                    lightBoxExtras.putString("flipboard.extra.reference.service", extras.getString("flipboard.extra.reference.service"));
                    lightBoxExtras.putString("flipboard.extra.reference.title", extras.getString("flipboard.extra.reference.title"));
                    lightBoxDialog.setArguments(extras);
                    lightBoxDialog.showIfActive(activity, "light_box");
                }

            } else {
                // The share screen gets five reference keys, the nav-from source, the optional
                // section id, and the item's own section id and magazine partner id. navFrom must
                // be non-null because toString is called on it.
                Intent intent = new Intent(activity, ShareActivity.class);
                intent.putExtra("flipboard.extra.reference", extras.getString("flipboard.extra.reference"));
                intent.putExtra("flipboard.extra.reference.author", extras.getString("flipboard.extra.reference.author"));
                intent.putExtra("flipboard.extra.reference.link", extras.getString("flipboard.extra.reference.link"));
                intent.putExtra("flipboard.extra.reference.service", extras.getString("flipboard.extra.reference.service"));
                intent.putExtra("flipboard.extra.reference.title", extras.getString("flipboard.extra.reference.title"));
                intent.putExtra("flipboard.extra.navigating.from", navFrom.toString());
                if (section != null) {
                    intent.putExtra("extra_section_id", section.tocSection.remoteId);
                }
                intent.putExtra("flipboard.extra.magazine.share.item.section.id", item.sectionId);
                intent.putExtra("flipboard.extra.magazine.share.item.partner.id", item.magazinePartnerId);
                activity.startActivity(intent);
                // Custom enter and exit animations for the share screen.
                activity.overridePendingTransition(2130968576, 2130968579);
            }
        }
    }

    // 点击分享到。
    public static void shareOrLogin(final FlipboardActivity activity, final Section section, FeedItem item) {
        // Without a usable network, only a failure toast is shown and nothing else happens.
        if (!NetworkManager.instance.isNetworkUsable()) {
            FLToast.showFailureToast(activity, activity.getResources().getString(2131493381));
        } else {
            if (activity != null && activity.resumed) {
                // 获得这FeedItem的主要部分
                FeedItem primaryItem = item.getPrimaryItem();
                final ConfigService service = FlipboardManager.instance.getConfigService(primaryItem.serviceId);
                // No account for the primary item's service: a login prompt appears first. After a
                // successful login (request code 201, RESULT_OK) the share goes on through
                // shareViaService. Other results, and the negative button, do nothing.
                if (FlipboardManager.instance.currentUser.getAccountByService(service.serviceId) == null) {
                    FLAlertDialogFragment alert = new FLAlertDialogFragment();
                    alert.setTitleRes(2131493344);
                    alert.message = SocialFormatter.getServiceName(activity, service);
                    alert.setNegativeButtonRes(2131492935);
                    alert.setPositiveButtonRes(2131493409);
                    final FeedItem finalPrimaryItem = primaryItem;
                    // 跳转到登录ServiceLoginActivity
                    alert.response = new FLDialogAdapter() {
                        @Override
                        public void onPositive(DialogFragment dialog) {
                            Intent intent = new Intent(activity, ServiceLoginActivity.class);
                            intent.putExtra("service", service.serviceId);
                            intent.putExtra("viewSectionAfterSuccess", false);
                            intent.putExtra("extra_content_discovery_from_source", "usageSocialLoginOriginSocialAction");
                            activity.startActivityForResultWithListener(intent, 201, new FlipboardActivity$ActivityResultListener() {
                                @Override
                                public void onResult(int requestCode, int resultCode) {
                                    if (resultCode == Activity.RESULT_OK) {
                                        shareViaService(activity, section, finalPrimaryItem);
                                    }
                                }
                            });
                        }
                    };
                    alert.showIfActive(activity.fragmentManager, "login");
                } else {
                    shareViaService(activity, section, primaryItem);
                }
            }
        }
    }

    /* 通过服务转发或者评论文章 */
    public static void shareViaService(final FlipboardActivity activity, final Section section, final FeedItem item) {
        // Offers up to two actions: a direct share request labelled by the dynamic string from
        // service.helpUrl, and a compose post labelled by the one from service.faqUrl. Each is
        // added only when its string resolves. One action runs at once, two show a chooser, and
        // none does nothing.
        final ConfigService service = FlipboardManager.instance.getConfigService(item.serviceId);
        final List<CharSequence> actions = new ArrayList<CharSequence>();
        final List<DialogInterface.OnClickListener> listeners = new ArrayList<DialogInterface.OnClickListener>();
        // On success, if service.providerCode resolves to a message, a toast with an icon appears
        // and an item-changed notice is posted for the item. If the message is null, neither
        // happens. Errors are logged, and a failure toast with the service's repost verb is shown.
        final Flap$JSONResultObserver observer = new Flap$JSONResultObserver() {
            @Override
            public void onResult(FLObject envelope) {
                String msg = FlipboardManager.instance.getDynamicString(service.providerCode);
                if (msg != null) {
                    final String fmsg = msg;
                    FlipboardManager.instance.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            activity.getToast().showWithIcon(2130838096, fmsg);
                            assert item == item.getPrimaryItem();
                            final FeedItem thisItem = item;
                            FlipboardManager.instance.runOnMainThread(new FeedItem$ItemChangedRunnable(thisItem));
                        }
                    });
                }
            }

            @Override
            public void onError(String errorMessage) {
                log.warn("failed to share %s: %s", item.title, errorMessage);
                final String msg = SocialFormatter.getRepostVerb(activity, service);
                FLToast.showFailureToast(activity, msg);
            }
        };
        // A non-null string here is both the row label and the sign that the direct share request
        // is offered.
        String url = FlipboardManager.instance.getDynamicString(service.helpUrl);
        if (url != null) {
            actions.add(url);
            listeners.add(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Flap flap = FlipboardManager.instance.getFlap();
                    User user = FlipboardManager.instance.currentUser;
                    new Flap$ShareRequest(flap, user, section, item).fetch(observer);
                }
            });
        }

        url = FlipboardManager.instance.getDynamicString(service.faqUrl);
        if (url != null) {
            actions.add(url);
            listeners.add(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    composePost(item, activity, section);
                }
            });
        }

        // Exactly one action runs directly with a null dialog and index 0; the listeners here do
        // not use the dialog. Example: only helpUrl resolves, so the share request fires with no
        // chooser.
        if (listeners.size() == 1) {
            listeners.get(0).onClick(null, 0);
        } else if (actions.size() > 1) {
            FLAlertDialogFragment alert = new FLAlertDialogFragment();
            alert.listItems = actions.toArray(new CharSequence[]{});
            alert.response = new FLDialogAdapter() {
                @Override
                public void onItemSelected(DialogFragment dialog, int which) {
                    listeners.get(which).onClick(dialog.getDialog(), which);
                }
            };
            alert.showIfActive(activity.fragmentManager, "choose");
        }
    }

    /**
     * Decides by the primary item's type, so a wrapper around a status item also counts as a
     * status.
     */
    public static boolean isStatus(FeedItem item) {
        return item.getPrimaryItem().itemType.equals("status");
    }

    /**
     * Sends a User$AddShareUrlRequest with the item's sourceURL through fetchUserInfo. Nothing is
     * sent when the item has no sourceURL.
     */
    public static void saveItemLink(FeedItem item) {
        User user = FlipboardManager.instance.currentUser;
        String shareUrl = item.sourceURL;
        if (shareUrl != null) {
            user.fetchUserInfo(new User$AddShareUrlRequest(user, shareUrl));
        }
    }

    /* 从选定目录中移除文章 */
    public static void saveItemToSection(FeedItem item, Section section) {
        // Delegates to User.removeItemFromSection with the same item and section. showItemOptions
        // calls it after a magazine removal succeeds in an activity that is not a FeedActivity.
        User.removeItemFromSection(item, section);
    }

    /**
     * 用于登录注册的接口。
     */
    public interface ServiceLoginObserver {
        /**
         * Called only after the login screen returns RESULT_OK. loggedIn tells whether an account
         * for the service now exists.
         */
        public void onLoginResult(boolean loggedIn, ConfigService serviceName);
    }

    // 登录对话框，方法传参数中service是登录类型，观察者是观察登录进度，实现其接口方法onLoginResult()
    public static void showServiceLoginDialog(final FlipboardActivity activity, final ConfigService service, final ServiceLoginObserver observer) {
        // Shows a login prompt for the service. The positive button launches ServiceLoginActivity
        // with request code 0. The negative button and cancel do nothing, and the observer is
        // never called when the result is not RESULT_OK.
        FLAlertDialogFragment alert = new FLAlertDialogFragment();
        alert.setTitleRes(2131493344);
        alert.message = Format.format(activity.getString(2131493338), service.getDisplayTitle());
        alert.setNegativeButtonRes(2131492935);
        alert.setPositiveButtonRes(2131493409);
        alert.response = new FLDialogAdapter() {
            @Override
            public void onNegative(DialogFragment dialog) {
            }

            @Override
            public void onPositive(DialogFragment dialog) {
                Intent intent = new Intent(activity, ServiceLoginActivity.class);
                intent.putExtra("service", service.serviceId);
                intent.putExtra("viewSectionAfterSuccess", false);
                intent.putExtra("extra_content_discovery_from_source", "usageSocialLoginOriginSocialAction");
                activity.startActivityForResultWithListener(intent, 0, new FlipboardActivity$ActivityResultListener() {
                    @Override
                    public void onResult(int requestCode, int resultCode) {
                        if (resultCode == Activity.RESULT_OK) {
                            Account account = FlipboardManager.instance.currentUser.getAccountByService(service.serviceId);
                            observer.onLoginResult(account != null, service);
                        }
                    }
                });
            }

            @Override
            public void onCancel(DialogFragment dialog) {
            }
        };
        alert.showIfActive(activity.fragmentManager, "login");
    }

    // 显示item选项，主要是利用对话框进行显示
    public static void showItemOptions(final FlipboardActivity activity, final Section section, final FeedItem item, final UsageEventV2$FlipItemNavFrom from) {
        // No menu opens for a paused activity, an item lacking a title or type, or a section cover
        // item. The title check also protects the debug option, which sends the title.
        if (!activity.resumed || item.title == null || item.itemType == null || item.itemType.equals("sectionCover")) {
            return;
        }
        // 震动
        activity.findViewById(android.R.id.content).performHapticFeedback(0);

        // Labels and FLDialogAdapter listeners are added in pairs in a fixed order: flip, compose
        // and share; remove and set cover; save image; read later; open; flag; report issue;
        // debug; mark unread. Open and flag are always added, so the menu is never empty.
        List<CharSequence> actions = new ArrayList<CharSequence>();
        final List<FLDialogResponse> listeners = new ArrayList<FLDialogResponse>();

        // 如果文章可以分享
        if (item.canShare) {
            // 如果不显示UIPage，才操作下面的
            if (!FlipboardManager.shouldShowWidgetHint()) {
                // 分享到
                actions.add(activity.getResources().getString(2131493164));
                // Flips the item into a magazine through shareToFlipboard, using the nav-from
                // source passed to this menu.
                listeners.add(new FLDialogAdapter() {
                    @Override
                    public void onItemSelected(DialogFragment dialog, int which) {
                        shareToFlipboard(activity, section, item, from);
                    }
                });
                // 添加帖子
                if (User.isNotInLaunch()) {
                    actions.add(getShareLabel(item, activity));
                    listeners.add(new FLDialogAdapter() {
                        @Override
                        public void onItemSelected(DialogFragment dialog, int which) {
                            composePost(item, activity, section);
                        }
                    });
                }
                // 分享给其他人
                actions.add(activity.getResources().getString(2131493590));
                listeners.add(new FLDialogAdapter() {
                    @Override
                    public void onItemSelected(DialogFragment dialog, int which) {
                        // Uses the dialog's own activity, not the captured one, as the host for
                        // the share dialog.
                        shareItem(item, section, (FlipboardActivity) dialog.getActivity());
                    }
                });
            }
        }
        // 如果section属于当前用户，并且是杂志
        if (section.isOwnedBy(FlipboardManager.instance.currentUser) && section.tocSection != null && section.tocSection.magazineTarget != null) {
            // 删除此项
            actions.add(activity.getResources().getString(2131492886));
            // Removes the item from the user's magazine on the server. On success a FeedActivity
            // updates itself on the main thread, and other activities fall back to
            // saveItemToSection. A failure shows a toast on the main thread.
            listeners.add(new FLDialogAdapter() {
                @Override
                public void onItemSelected(DialogFragment dialog, int which) {
                    ShareHelper.removeItemFromMagazine(section, item, new Flap$JSONResultObserver() {
                        @Override
                        public void onResult(FLObject fl) {
                            // 如果是activity是FeedActivity的实例
                            if (activity instanceof FeedActivity) {
                                FlipboardManager.instance.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ((FeedActivity) activity).shareItemInSection(item, section);
                                    }
                                });
                            } else {
                                saveItemToSection(item, section);
                            }
                        }

                        @Override
                        public void onError(final String errorMessage) {
                            FlipboardManager.instance.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    activity.getToast().showWithIcon(0, activity.getResources().getString(2131493158));
                                }
                            });
                        }
                    });
                }
            });
            // 设为封面
            actions.add(activity.getResources().getString(2131492885));
            listeners.add(new FLDialogAdapter() {
                @Override
                public void onItemSelected(DialogFragment dialog, int which) {
                    // The promote request is sent without handling its result. The section is
                    // changed locally at once, whatever the server answers.
                    ShareHelper.promoteItemToCover(section, item, new Flap$JSONResultObserver() {
                        @Override
                        public void onResult(FLObject fl) {
                        }

                        @Override
                        public void onError(String errorMessage) {
                        }
                    });

                    // section.coverItem must be non-null. Its source item and image are replaced
                    // with the chosen item's before it is set back on the section.
                    FeedItem cover = section.coverItem;
                    cover.coverSourceItem = item;
                    cover.image = item.image;

                    section.setCoverItem(cover);
                    // The section is marked updated and saved, then a TOC item is picked.
                    // Observers then get NEW_TOC_ITEM followed by END_UPDATE with changes and
                    // refresh set, the EOF state and the section strategy, so views redraw with
                    // the new cover.
                    section.markUpdated(true);
                    section.saveChanges();
                    section.pickTocItem((Runnable) null);
                    // 发送布局已改变消息
                    section.notifyObservers(Section$Message.NEW_TOC_ITEM, null);

                    FLObject o = new FLObject();
                    o.put("changes", true);
                    o.put("refresh", true);
                    o.put("EOF", section.isFinished());
                    o.putOrRemove("strategy", section.strategy);
                    // 发送已更新信息
                    section.notifyObservers(Section$Message.END_UPDATE, o);
                    if (activity instanceof FeedActivity) {
                        FlipboardManager.instance.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                ((FeedActivity) activity).onItemChanged(item);
                            }
                        });
                    }
                }
            });
        }
        // 可以保存图片时，添加保存选项
        if (item.isImageSaveable()) {
            // Offered only when the item reports a saveable image; the save is handled by
            // ImageSave.
            actions.add(activity.getResources().getString(2131493482));
            listeners.add(new FLDialogAdapter() {
                @Override
                public void onItemSelected(DialogFragment dialog, int which) {
                    ImageSave.saveImageToDevice(activity, item, section);
                }
            });
        }

        if (User.isNotInLaunch()) {
            // Read later: activity.currentItem is cleared first. With a read-later service already
            // set, the item is saved at once. Otherwise, if the activity is still resumed, a
            // prompt offers to set one up.
            actions.add(activity.getResources().getString(2131493447));
            listeners.add(new FLDialogAdapter() {
                @Override
                public void onItemSelected(DialogFragment dialog, int which) {
                    activity.currentItem = null;
                    // 如果用户名不为空，就直接保存
                    if (FlipboardManager.instance.currentUser.getReadLaterServiceId() != null) {
                        saveItemToService(section, item, activity);
                    } else if (activity.resumed) {
                        // 利用对话框直接登录ReadLaterActivity
                        FLAlertDialogFragment alert = new FLAlertDialogFragment();
                        alert.setTitleRes(2131493344);
                        alert.setMessageRes(2131493341);
                        alert.setNegativeButtonRes(2131492935);
                        alert.setPositiveButtonRes(2131493345);
                        alert.response = new FLDialogAdapter() {
                            @Override
                            public void onPositive(DialogFragment dialog) {
                                // The item is stored in activity.currentItem, cleared above, just
                                // before ReadLaterActivity starts with request code 1 and
                                // finishOnSuccessfulLogin set.
                                activity.currentItem = item;
                                Intent intent = new Intent(activity, ReadLaterActivity.class).putExtra("finishOnSuccessfulLogin", true);
                                activity.startActivityForResult(intent, 1);
                            }
                        };
                        alert.showIfActive(activity.fragmentManager, "read_later");
                    }
                }
            });
        }

        actions.add(activity.getResources().getString(2131493679));
        listeners.add(new FLDialogAdapter() {
            @Override
            public void onItemSelected(DialogFragment dialog, int which) {
                // Opens the item. The first entry of item.urls is used when present, otherwise
                // sourceURL; nothing happens if sourceURL is null, even with urls present. If an
                // account for openInService exists and has a readerUrl, the page opens in the
                // in-app detail view. Otherwise a browser VIEW intent is started.
                String shareUrl = item.sourceURL;
                if (shareUrl != null) {
                    String url;
                    // 如果网址列表为空，直接用item获得的网址，否则用网址列表的网址
                    if (item.urls == null || item.urls.isEmpty()) {
                        url = shareUrl;
                    } else {
                        url = item.urls.get(0);
                    }
                    if (item.openInService != null) {
                        Account serviceAccount = FlipboardManager.instance.currentUser.getAccountByService(item.openInService);
                        if (serviceAccount != null && serviceAccount.service.readerUrl != null) {
                            AndroidUtil.openDetailActivity(activity, url, item.sectionId);
                            return;
                        }
                    }
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    // Browser.EXTRA_APPLICATION_ID tags the intent with an app id so the browser
                    // can reuse one window for links from the same app.
                    intent.putExtra(Browser.EXTRA_APPLICATION_ID, "flipboard");
                    activity.startActivity(intent);
                }
            }
        });

        // flag,标记文章
        actions.add(activity.getResources().getString(2131493153));
        // Flag: after the user confirms, a FeedActivity runs its shareItem and other activities
        // run saveItemLink. Then the item is flagged on the server with reason "inappropriate";
        // failures are only logged.
        listeners.add(new FLDialogAdapter() {
            @Override
            public void onItemSelected(DialogFragment dialog, int which) {
                if (activity != null && activity.resumed) {
                    FLAlertDialogFragment alert = new FLAlertDialogFragment();
                    alert.setTitleRes(2131493156);
                    alert.setMessageRes(2131493155);
                    alert.setNegativeButtonRes(2131492935);
                    alert.setPositiveButtonRes(2131493154);
                    alert.response = new FLDialogAdapter() {
                        @Override
                        public void onPositive(DialogFragment dialog) {
                            User user = FlipboardManager.instance.currentUser;
                            if (activity instanceof FeedActivity) {
                                ((FeedActivity) activity).shareItem(item);
                            } else {
                                saveItemLink(item);
                            }
                            Flap flap = FlipboardManager.instance.getFlap();
                            flap.flag(user, section, item, "inappropriate", new Flap$JSONResultObserver() {
                                @Override
                                public void onResult(FLObject envelope) {
                                }

                                @Override
                                public void onError(String errorMessage) {
                                    Log.mainLog.warn("failed to flag %s ", item.title);
                                }
                            });
                        }
                    };
                    alert.showIfActive(activity.fragmentManager, "flag");
                }
            }
        });

        // The report-issue option is added only on tablets running an internal build.
        if (FlipboardManager.instance.isTablet && FlipboardManager.instance.isInternalBuild) {
            actions.add(activity.getResources().getString(2131493465));
            listeners.add(new FLDialogAdapter() {
                @Override
                public void onItemSelected(DialogFragment dialog, int which) {
                    activity.reportIssueForItem(section, item);
                }
            });
        }

        if (FlipboardManager.instance.isTablet) {
            // The debug option is added on every tablet. It passes the section's remote id and the
            // item's title under the key feedItemId.
            actions.add("Debug");
            listeners.add(new FLDialogAdapter() {
                @Override
                public void onItemSelected(DialogFragment dialog, int which) {
                    Intent intent = new Intent(activity, DebugMenuActivity.class);
                    if (section != null) {
                        intent.putExtra("sectionId", section.tocSection.remoteId);
                    }
                    intent.putExtra("feedItemId", item.title);
                    activity.startActivity(intent);
                }
            });
        }

        // Mark unread: offered only for read-later items that allow unreading and are already
        // read. The item is set unread and the section is marked updated before the server call,
        // and cached state is cleared only after the server succeeds.
        if (item.isReadLater && item.canUnread && item.isRead) {
            actions.add(activity.getResources().getString(2131493364));
            listeners.add(new FLDialogAdapter() {
                @Override
                public void onItemSelected(DialogFragment dialog, int which) {
                    User user = FlipboardManager.instance.currentUser;
                    List<FeedItem> markReadItems = new ArrayList<FeedItem>();
                    item.isRead = false;
                    section.markUpdated(true);
                    markReadItems.add(item);
                    Flap flap = FlipboardManager.instance.getFlap();
                    flap.markRead(user, section.getSectionId(), markReadItems, new Flap$JSONResultObserver() {
                        @Override
                        public void onResult(FLObject envelope) {
                            FlipboardActivity.clearCachedState();
                        }

                        @Override
                        public void onError(String errorMessage) {
                            Log.mainLog.warn("failed to mark unread %s ", item.title);
                        }
                    });
                }
            });
        }

        // 创建对话框
        FLAlertDialogFragment alert = new FLAlertDialogFragment();
        // The final labels become the dialog rows, and the tapped index is forwarded to the
        // listener at the same position.
        alert.listItems = actions.toArray(new CharSequence[]{});
        alert.response = new FLDialogAdapter() {
            @Override
            public void onItemSelected(DialogFragment dialog, int which) {
                listeners.get(which).onItemSelected(dialog, which);
            }
        };
        alert.showIfActive(activity.fragmentManager, "choose");
    }

    // 保存item到服务中
    public static void saveItemToService(final Section section, final FeedItem item, final FlipboardActivity activity) {

        // Nothing happens without a read-later service id or an item sourceURL. shareText is the
        // read-later service's display title, used in both result toasts.
        final String readLaterService = FlipboardManager.instance.currentUser.getReadLaterServiceId();
        if (readLaterService != null && item.sourceURL != null) {
             // 获得服务
            final String shareText = FlipboardManager.instance.getConfigService(String.valueOf(readLaterService)).getDisplayTitle();
            Flap flap = FlipboardManager.instance.getFlap();
            User user = FlipboardManager.instance.currentUser;
            // Both outcomes post a toast on the main thread, formatted with the service title from
            // a success template or a failure template. A failure is also logged with the service
            // id and URL.
            Flap$JSONResultObserver observer = new Flap$JSONResultObserver() {
                @Override
                public void onResult(FLObject fl) {
                    FlipboardManager.instance.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            String message = Format.format(activity.getString(2131493485), shareText);
                            activity.getToast().showWithIcon(0, message);
                        }
                    });
                }

                @Override
                public void onError(String errorMessage) {
                    log.warn("failed to save item to %s [%s]: %s", readLaterService, item.sourceURL, errorMessage);
                    FlipboardManager.instance.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            String message = Format.format(activity.getString(2131493448), shareText);
                            activity.getToast().showWithIcon(0, message);
                        }
                    });
                }
            };
            // Saves the item to the user's read-later service by its id, along with the section.
            new Flap$SaveRequest(flap, user).save(readLaterService, section, item, observer);
        }
    }

    /* 点击作者头像时出来的选项框 */
    public static void showLinkOptions(final FlipboardActivity activity, final Section section, final FeedSectionLink link, FeedItem item, final FLPopoverWindow window) {
        // Menu for an author link. The item falls back to one built from the link. Rows are: open
        // the link's section if it is another section, follow when the service has a label key and
        // an account, mute (two rows in cover stories), and report for other Flipboard users.
        assert link.userId != null;
        final FeedItem feedItem = item != null ? item : new FeedItem(link);
        final ConfigService service = FlipboardManager.instance.getConfigService(feedItem.serviceId);
        final List<CharSequence> actions = new ArrayList<CharSequence>();
        final List<DialogInterface.OnClickListener> listeners = new ArrayList<DialogInterface.OnClickListener>();

        // 如果有关联目录，显示目录选项
        if (link.pointsToOtherSection(section.getSectionId())) {
            actions.add(activity.getResources().getString(2131493595));
            listeners.add(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The popover is dismissed first so it does not remain over the section that
                    // opens next.
                    if (window != null) {
                        window.dismiss();
                    }
                    Bundle extras = new Bundle();
                    extras.putString("source", "sectionLink");
                    extras.putString("originSectionIdentifier", section.tocSection.remoteId);
                    extras.putString("linkType", "magazine");
                    openSection(new Section(link), activity, extras);
                }
            });
        }

        // A service counts as followable when it has a labelKey; the follow row also needs the
        // user's account on the item's service.
        boolean followable = service.labelKey != null;
        final Account account = FlipboardManager.instance.currentUser.getAccountByService(feedItem.serviceId);
        // 如果followable 并且 account不为空，添加follow选项
        if (followable && account != null) {
            actions.add(JavaUtil.nullToEmpty(service.getLocalizedLabel()));
            listeners.add(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    showFollowDialog(activity, feedItem, account, section);
                }
            });
        }

        // mute， 禁止
        if (section.isCoverStories()) {
            // In cover stories an extra mute row scoped to this section is added, titled with the
            // section title. The next row is always added and mutes globally, through a listener
            // created with a null section.
            String dynamicTitleTemplate = activity.getResources().getString(2131493235);
            String title = Format.format(dynamicTitleTemplate, section.getTitle());
            actions.add(title);
            listeners.add(createMuteListener(activity, service, section, feedItem));
        }
        actions.add(Format.format(activity.getResources().getString(section.isCoverStories() ?
                2131493234 : 2131493233)));
        listeners.add(createMuteListener(activity, service, (Section) null, feedItem));

        // 举报用户
        boolean shouldShowShare = (feedItem.serviceId != null && feedItem.serviceId.equalsIgnoreCase("flipboard")) & feedItem.userId != null;
        if (shouldShowShare && !feedItem.userId.equals(FlipboardManager.instance.currentUser.uid)) {
            actions.add(Format.format(activity.getResources().getString(2131493153)));
            listeners.add(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    FLAlertDialogFragment alert = new FLAlertDialogFragment();
                    alert.setTitleRes(2131493464);
                    alert.message = activity.getResources().getString(2131493463);
                    alert.setNegativeButtonRes(2131492935);
                    alert.setPositiveButtonRes(2131493153);
                    alert.response = new FLDialogAdapter() {
                        @Override
                        public void onPositive(DialogFragment dialog) {
                            final FlipboardManager flipboardManager = FlipboardManager.instance;
                            User user = flipboardManager.currentUser;
                            // Same as flagging an item: a FeedActivity runs shareItem on the item,
                            // other activities run saveItemLink. Then the item is flagged with
                            // reason "reportUser".
                            if (activity instanceof FeedActivity) {
                                ((FeedActivity) activity).shareItem(feedItem);
                            } else {
                                saveItemLink(feedItem);
                            }
                            Flap flap = flipboardManager.getFlap();
                            flap.flag(user, section, feedItem, "reportUser", new Flap$JSONResultObserver() {
                                @Override
                                public void onResult(FLObject envelope) {
                                }

                                @Override
                                public void onError(String errorMessage) {
                                    Log.mainLog.warn("failed to flag %s ", feedItem.title);
                                }
                            });

                            // After reporting, the author is also muted globally. The mute
                            // record's profileUrl is filled with the author's username.
                            UserState$MutedAuthor author = new UserState$MutedAuthor();
                            author.profileUrl = feedItem.authorUsername;
                            author.displayName = feedItem.authorDisplayName;
                            author.serviceName = feedItem.serviceId;
                            user.muteAuthors(Collections.singletonList(author), (String) null);
                        }
                    };
                    alert.showIfActive(activity.fragmentManager, "");
                }
            });
        }

        FLAlertDialogFragment alert = new FLAlertDialogFragment();
        alert.listItems = actions.toArray(new CharSequence[]{});
        alert.response = new FLDialogAdapter() {
            @Override
            public void onItemSelected(DialogFragment dialog, int which) {
                listeners.get(which).onClick(dialog.getDialog(), which);
            }
        };
        alert.showIfActive(activity.fragmentManager, "choose");
    }

    /**
     * Builds a listener that asks for confirmation and then mutes the item's author, either in the
     * given section or globally. It uses the support fragment manager because it accepts any
     * FragmentActivity, not only a FlipboardActivity.
     */
    private static DialogInterface.OnClickListener createMuteListener(final FragmentActivity activity, final ConfigService service, final Section section, final FeedItem item) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cover stories mute the author only in this section; otherwise, or with no
                // section, the mute is global.
                final boolean isLocalMute = section != null && section.isCoverStories();
                FLAlertDialogFragment alert = new FLAlertDialogFragment();
                alert.setTitleRes(2131493020);
                String title = AttributionSmall.getTitleText(item);
                // 如果是局部的mute
                if (isLocalMute) {
                    // The local message takes three arguments (author title, service title,
                    // section title); the global one takes the first two.
                    alert.message = Format.format(activity.getResources().getString(2131493018), title, service.getDisplayTitle(), section.getTitle());
                } else {
                    alert.message = Format.format(activity.getResources().getString(2131493017), title, service.getDisplayTitle());
                }
                alert.setNegativeButtonRes(2131492935);
                alert.setPositiveButtonRes(2131493232);
                alert.response = new FLDialogAdapter() {
                    @Override
                    public void onPositive(DialogFragment dialog) {
                        User user = FlipboardManager.instance.currentUser;
                        if (isLocalMute) {
                            user.muteAuthor(item, section);
                        } else {
                            user.muteAuthor(item, (Section) null);
                        }
                    }
                };
                alert.showIfActive(activity.getSupportFragmentManager(), "mute");
            }
        };
    }

    /* 关注其他用户的对话框 */
    public static void showFollowDialog(final FlipboardActivity activity, FeedItem item, Account account, final Section section) {
        // Works on the primary item and its service. The message gets the author's username, the
        // user's own username on that service and the service title, so account must be non-null.
        // Success shows nothing. On error an alert appears only if the activity is still resumed;
        // it uses the already-followed wording when the trimmed error equals "already followed",
        // ignoring case.
        final FeedItem item1 = item.getPrimaryItem();
        final ConfigService service = FlipboardManager.instance.getConfigService(item1.serviceId);
        FLAlertDialogFragment alert = new FLAlertDialogFragment();
        alert.title = JavaUtil.nullToEmpty(service.getLocalizedLabel());
        alert.message = Format.format(SocialFormatter.getFollowDescription(activity, service), item1.authorUsername, account.service.username, service.getDisplayTitle());
        alert.setNegativeButtonRes(2131492935);
        alert.positiveText = SocialFormatter.getFollowTitle(activity, service);
        alert.response = new FLDialogAdapter() {
            @Override
            public void onPositive(DialogFragment dialog) {
                User user = FlipboardManager.instance.currentUser;
                final Flap flap = FlipboardManager.instance.getFlap();
                flap.follow(user, item1, section, new Flap$JSONResultObserver() {
                    @Override
                    public void onResult(FLObject envelope) {
                    }

                    @Override
                    public void onError(final String errorMessage) {
                        log.warn("failed to follow %s on %s: %s", item1.authorUsername, item1.serviceId, errorMessage);
                        final boolean hasBeenFollowed = errorMessage != null && errorMessage.trim().equalsIgnoreCase("already followed");
                        FlipboardManager.instance.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                if (activity.resumed) {
                                    FLAlertDialogFragment alert = new FLAlertDialogFragment();
                                    alert.title = SocialFormatter.getFollowButtonText(activity, service, hasBeenFollowed);
                                    alert.message = SocialFormatter.getFollowActionText(activity, service, hasBeenFollowed);
                                    alert.setPositiveButtonRes(2131493409);
                                    alert.showIfActive(activity.fragmentManager, "error");
                                }
                            }
                        });
                    }
                });
            }
        };
        alert.showIfActive(activity.fragmentManager, "follow");
    }

    // 利用SocialCardFragment实现弹出对话框。
    public static void showSocialCard(View view, Section section, FeedItem item, FeedItem commentary, UsageEventV2$ItemNavFrom from) {
        // Taps during a swipe are ignored so no card opens mid-gesture.
        if (FlipboardManager.instance.isSwiping()) {
            return;
        }

        // The view's context must be a FlipboardActivity; any other context makes this cast throw
        // ClassCastException.
        final FlipboardActivity context = (FlipboardActivity) view.getContext();
        if (context.resumed) {
            // Social posts and reposts use their primary item's service, and all other items use
            // the flipboard service. No card is shown when the chosen service is googlereader.
            final ConfigService service = (item.isSocialPost() || item.isRepost()) ?
                    FlipboardManager.instance.getConfigService(item.getPrimaryItem().serviceId)
                    : FlipboardManager.instance.getConfigService("flipboard");
            if (service.serviceId.equals("googlereader")) {
                return;
            }
            SocialCardFragment scFragment = new SocialCardFragment();
            // The tapped item fills both the primary and secondary slots, and the commentary item
            // goes in feedItem.
            scFragment.secondaryItem = item;
            scFragment.primaryItem = item;
            scFragment.feedItem = commentary;
            scFragment.section = section;
            scFragment.showBackground = true;
            scFragment.setDialogStyle(2131558438);
            scFragment.navFrom = from;
            scFragment.showIfActive(context.fragmentManager, "social_card");
        }
    }
}
