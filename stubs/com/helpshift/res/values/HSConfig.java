// Stand-in for the Helpshift support SDK, which no registry serves, under the obfuscated names the
// app calls. Written for this project: not the vendor's code.
package com.helpshift.res.values;

import java.util.HashMap;
import java.util.Map;

/**
 * The support SDK's configuration. b holds the flags: "rne" (an email is always required) and "pfe"
 * (the stored "requireEmail" setting decides), both off by default.
 */
public final class HSConfig {
    public static final Map<String, Object> b = new HashMap<String, Object>();

    static {
        b.put("rne", Boolean.FALSE);
        b.put("pfe", Boolean.FALSE);
    }
}
