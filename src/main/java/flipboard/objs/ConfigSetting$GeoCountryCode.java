/*
 * Single country code, used as the value in geoCountryCodes maps.
 */
package flipboard.objs;

public class ConfigSetting$GeoCountryCode extends Base {
    public String code;
}
