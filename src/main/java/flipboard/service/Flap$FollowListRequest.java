/*
 * Requests a list of accounts related to a user, such as followers, follows or suggestions, from
 * the endpoint chosen by the list type. The two static helpers fill in a request's fields and
 * start it. perform() then hashes any supplied email addresses and hands the assembled URL to the
 * parent's JSON executor together with this request and the observer.
 */
package flipboard.service;

import flipboard.util.JavaUtil;

import java.util.ArrayList;
import java.util.List;

public class Flap$FollowListRequest extends Flap$Request {
    public List<String> emails;
    public String pageKey;
    public String serviceUserid;
    public Flap$FollowListType type;
    public boolean showStaffPicks;
    /**
     * This is the default service; both begin helpers keep it when the caller passes a blank
     * service.
     */
    public String service = "flipboard";
    Flap$JSONResultObserver observer;
    final Flap flap;

    public static void begin(Flap$FollowListRequest request, String serviceUserid, String pageKey, Flap$FollowListType type, boolean showStaffPicks, String service, Flap$JSONResultObserver observer) {
        request.serviceUserid = serviceUserid;
        request.pageKey = pageKey;
        request.type = type;
        request.showStaffPicks = showStaffPicks;
        if (!JavaUtil.isBlank(service)) {
            request.service = service;
        }
        request.observer = observer;
        request.start();
    }

    /**
     * Forces the email-suggestion type; pageKey and showStaffPicks keep whatever values the
     * request already had, which are null and false on a fresh request.
     */
    public static void beginWithEmails(Flap$FollowListRequest request, String serviceUserid, List emails, String service, Flap$JSONResultObserver observer) {
        request.serviceUserid = serviceUserid;
        request.emails = emails;
        request.type = Flap$FollowListType.SUGGESTED_FOLLOWERS_FROM_EMAIL;
        if (!JavaUtil.isBlank(service)) {
            request.service = service;
        }
        request.observer = observer;
        request.start();
    }

    public Flap$FollowListRequest(Flap parent_, User provider) {
        super(parent_, provider);
        this.flap = parent_;
    }

    @Override
    protected final void perform() {
        List<String> hashedEmails = null;
        String requestUrl;
        if (this.emails != null) {
            hashedEmails = new ArrayList();
            for (String email : this.emails) {
                hashedEmails.add(JavaUtil.sha1Hex(email.toLowerCase() + "friend"));
            }
        }
        // type must be set before start(), since its path is read here; hashedEmails stays null
        // when no emails were given.
        requestUrl = this.flap.buildUrl(this.type.path, this.user, "pageKey", this.pageKey, "service", this.service, "serviceUserid", this.serviceUserid, "email", hashedEmails, "showStaffPicks", Boolean.valueOf(this.showStaffPicks));
        this.flap.executeJson(this.observer, requestUrl, this, false);
    }
}
