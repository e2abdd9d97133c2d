/*
 * Plain fields of one service setting: its key and type, the values it allows, the resource keys
 * of their titles, and its sharing and sign-in texts.
 */
package flipboard.objs;

import java.util.List;

/**
 * A setting a service offers in its settings screen.
 */
public class ConfigServiceSetting extends Base {
    public boolean hideSharedByPrefix;
    public List<String> idioms;
    public String key;
    public String pastTenseShareAlertTitle;
    public String titleKey;
    public String tocSignInText;
    public String type;
    public List<String> valueTitleKeys;
    public List<String> values;
}
