/*
 * Configuration for one in-app hint: presentation values, target and condition lists, and
 * localisation keys. Display text is not stored but resolved through FlipboardManager's dynamic
 * strings, using titleKey and messageKey. Defaults come partly from field initializers and partly
 * from the constructor, which runs after them.
 */
package flipboard.objs;

import flipboard.service.FlipboardManager;

import java.util.List;

public class ConfigHints$Hint extends Base {
    /**
     * Hint type names; String.valueOf on a literal returns that same string.
     */
    public static final String TYPE_ALERT = String.valueOf("alert");
    public static final String TYPE_LIGHTBOX = String.valueOf("lightbox");
    public static final String TYPE_PULSE = String.valueOf("pulse");
    public String actionLabel;
    public float alpha;
    public float angle;
    public boolean autoDismiss;
    public float cornerRadius;
    public String iconUrl;
    public String linkUrl;
    public List<String> targetFeeds;
    public List<ConfigHints$Condition> displayConditions;
    public List<ConfigHints$Condition> excludeConditions;
    public boolean dismissible;
    public String hintId;
    public String hintType;
    public float minHeight;
    public float minWidth;
    public boolean persistent;
    public float offset;
    public float opacity;
    public String imageUrl;
    public List<String> includePlatforms;
    public List<String> includeTags;
    public List<String> excludeTags;
    public String contentKey;
    public String sectionId;
    public String anchorKey;
    public String buttonTitle;
    public boolean enabled = true;
    public boolean showOnce;
    public String titleKey;
    public String messageKey;
    /**
     * startIndex and endIndex start at -1, as do minVersion and maxVersion below.
     */
    public int startIndex = -1;
    public int endIndex = -1;
    public String actionTitle;
    public String actionTitleKey;
    public float backgroundOpacity;
    public float bubbleDistance = 40.0f;
    public String cancelTitleKey;
    public String footerKey;
    public List<ConfigHints$Condition> conditions;
    public float duration = 8.0f;
    public boolean hidePulse;
    public List<String> idioms;
    public boolean ignoresGlobalCaps;
    public List<ConfigHints$Condition> inclusionConditions;
    public List<String> languages;
    public List<String> locales;
    public int maxVersion = -1;
    public int minVersion = -1;
    public boolean modal;
    public String overlay;
    public float postPresentationDelay;
    public float presentationDelay;
    public float pulseOpacity = 0.7f;
    public float pulseSize = 90.0f;
    public String subtitle;
    public String subtitleKey;
    public String bodyKey;
    public String tag;
    public List<String> tags;
    public String title;
    public boolean touchInitiallyEnabled = true;
    public String url;

    /**
     * Sets cornerRadius, alpha, angle, offset and autoDismiss, which have no initializers, so this
     * constructor is their only source of defaults.
     */
    public ConfigHints$Hint() {
        this.cornerRadius = 8.0F;
        this.alpha = 0.7F;
        this.angle = 90.0F;
        this.offset = 40.0F;
        this.autoDismiss = true;
    }

    public final String getTitle() {
        // Looks up titleKey through the shared FlipboardManager instance, which must already
        // exist; getMessage does the same with messageKey.
        return FlipboardManager.instance.getDynamicString(this.titleKey);
    }

    public final String getMessage() {
        return FlipboardManager.instance.getDynamicString(this.messageKey);
    }
}
