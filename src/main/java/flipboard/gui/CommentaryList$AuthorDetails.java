/*
 * Author data shared by comment rows and avatar entries, read by the avatar views and by the
 * author popover.
 */
package flipboard.gui;

import flipboard.objs.ConfigService;
import flipboard.objs.FeedSectionLink;
import flipboard.service.FlipboardManager;

public class CommentaryList$AuthorDetails {
    public String serviceId;
    public String avatarUrl;
    public String authorName;
    public String handle;
    public String subtitle;
    public FeedSectionLink authorLink;

    protected final void fillAvatarUrl() {
        // Only when no avatar was found and the service is not "flipboard" does the service
        // config's errorHint become the avatar URL, and that URL may still be null.
        if (this.avatarUrl == null && this.serviceId != null && !this.serviceId.equals("flipboard")) {
            ConfigService service = FlipboardManager.instance.getConfigService(this.serviceId);
            this.avatarUrl = (service.errorHint != null) ? service.errorHint : null;
        }
    }


}
