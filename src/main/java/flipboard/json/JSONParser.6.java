package flipboard.json;
import flipboard.objs.ConfigService;
import flipboard.objs.ConfigServiceSetting;
import flipboard.objs.ConfigServices;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Hand-rolled streaming parser: each reader dispatches on the cursor character `current`,
 * branching on key characters one at a time instead of building key strings.
 */
public final class JSONParser extends JSONParserBase {
	/**
	 * Returns null when startArray() does not open an array; the 'n' case lets a null element
	 * reach readConfigService().
	 */
	private List<ConfigService> parseConfigServiceList() throws IOException	{
		if (startArray()) {
			List<ConfigService> obj = new ArrayList<ConfigService>();
			// The loop only ends on ']' or through fail(), so a truncated array never returns a
			// partial list.
			while (true) {
				switch (current) {
					// Commas are skipped like whitespace, so "[,,{...}]" is accepted the same as
					// "[{...}]".
					case ',':
					case '\n':
					case '\r':
					case '\t':
					case ' ':
						next();
						break;
					case ']':
						next();
						return obj;
					case '{':
					case 'n':
						obj.add(readConfigService());
						break;
					default:
						fail();
						break;
				}
			}
		}
		return null;
	}

	private ConfigServiceSetting parseConfigServiceSetting() throws IOException	{
		if (startObject()) {
			ConfigServiceSetting obj = new ConfigServiceSetting();
			while (true) {
				switch (current) {
					case '"':
						// Keys are recognised character by character before the full name is matched
						switch (next()) {
							case 'h':
								// The number passed to matchKey is how many key characters were
								// already consumed: 1 after 'h', 2 after "ti" or "to".
								if (matchKey("ConfigServiceSetting", "hideSharedByPrefix", 1)) {
									obj.hideSharedByPrefix = readBoolean();
								}
								break;
							case 'i':
								if (matchKey("ConfigServiceSetting", "idioms", 1)) {
									obj.idioms = readList();
								}
								break;
							case 'k':
								if (matchKey("ConfigServiceSetting", "key", 1)) {
									obj.key = readString();
								}
								break;
							case 'p':
								if (matchKey("ConfigServiceSetting", "pastTenseShareAlertTitle", 1)) {
									obj.pastTenseShareAlertTitle = readString();
								}
								break;
							case 't':
								switch (next()) {
									case 'i':
										if (matchKey("ConfigServiceSetting", "titleKey", 2)) {
											obj.titleKey = readString();
										}
										break;
									case 'o':
										if (matchKey("ConfigServiceSetting", "tocSignInText", 2)) {
											obj.tocSignInText = readString();
										}
										break;
									case 'y':
										if (matchKey("ConfigServiceSetting", "type", 2)) {
											obj.type = readString();
										}
										break;
									default:
										// Unknown keys starting with 't' go to readKey with the
										// prefix already read, so they are skipped rather than
										// failing.
										readKey("ConfigServiceSetting", "t");
								}
								break;
							case 'v':
								// "valueTitleKeys" and "values" share the five-character prefix
								// "value", so it is matched once and the sixth character picks the
								// field.
								if (matchLiteral("ConfigServiceSetting", "value", 1)) {
									switch (next()) {
										case 'T':
											// Offset 6 counts the five prefix characters plus the
											// 'T' or 's' just read.
											if (matchKey("ConfigServiceSetting", "valueTitleKeys", 6)) {
												obj.valueTitleKeys = readList();
											}
											break;
										case 's':
											if (matchKey("ConfigServiceSetting", "values", 6)) {
												obj.values = readList();
											}
											break;
										default:
											readKey("ConfigServiceSetting", "value");
									}
								}
								break;
							default:
								readKey("ConfigServiceSetting", "");
								break;
						}
						break;
					case ',':
					case '\n':
					case '\r':
					case '\t':
					case ' ':
						next();
						break;
					case '}':
						next();
						return obj;
					default:
						fail();
						break;
				}
			}
		}
		return null;
	}
	private List<ConfigServiceSetting> parseConfigServiceSettingList() throws IOException	{
		if (startArray()) {
			List<ConfigServiceSetting> obj = new ArrayList<ConfigServiceSetting>();
			while (true) {
				switch (current) {
					case ',':
					case '\n':
					case '\r':
					case '\t':
					case ' ':
						next();
						break;
					case ']':
						next();
						return obj;
					case '{':
					case 'n':
						// A 'n' element is passed to parseConfigServiceSetting, which returns null
						// unless startObject() opens an object.
						obj.add(parseConfigServiceSetting());
						break;
					default:
						fail();
						break;
				}
			}
		}
		return null;
	}

	/**
	 * Entry point for the services config; returns null when the input does not start with an
	 * object.
	 */
	public final ConfigServices readConfigServices() throws IOException	{
		if (startObject()) {
			ConfigServices obj = new ConfigServices();
			while (true) {
				switch (current) {
					case '"':
						switch (next()) {
							case 'd':
								if (matchKey("ConfigServices", "description", 1)) {
									obj.description = readString();
								}
								break;
							case 'i':
								switch (next()) {
									case 'c':
										if (matchKey("ConfigServices", "icon", 2)) {
											obj.icon = readString();
										}
										break;
									case 's':
										if (matchKey("ConfigServices", "isFavicon", 2)) {
											obj.isFavicon = readBoolean();
										}
										break;
									default:
										readKey("ConfigServices", "i");
								}
								break;
							case 'r':
								if (matchKey("ConfigServices", "readLaterServices", 1)) {
									obj.readLaterServices = parseConfigServiceList();
								}
								break;
							case 's':
								if (matchKey("ConfigServices", "services", 1)) {
									obj.services = parseConfigServiceList();
								}
								break;
							case 't':
								if (matchKey("ConfigServices", "title", 1)) {
									obj.title = readString();
								}
								break;
							case 'v':
								if (matchKey("ConfigServices", "version", 1)) {
									// readInt() is used for version, unlike the other scalar
									// fields which use readString() or readBoolean().
									obj.version = readInt();
								}
								break;
							default:
								readKey("ConfigServices", "");
								break;
						}
						break;
					case ',':
					case '\n':
					case '\r':
					case '\t':
					case ' ':
						next();
						break;
					case '}':
						next();
						return obj;
					default:
						fail();
						break;
				}
			}
		}
		return null;
	}

}
