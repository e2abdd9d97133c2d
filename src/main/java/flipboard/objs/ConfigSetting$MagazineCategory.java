/*
 * Magazine category with its key and display name.
 */
package flipboard.objs;

public class ConfigSetting$MagazineCategory extends Base {
    public String key;
    public String name;
}
