/*
 * Holds one crash report: stack trace, app version, thread, device model, message and the related
 * item's details.
 */
package flipboard.objs;

public class CrashInfo extends Base {
    public String stackTrace;
    public String appVersion;
    public String threadName;
    public String deviceModel;
    public String exceptionMessage;
    public String itemTitle;
    public String itemUrl;
    public String itemSource;
}
