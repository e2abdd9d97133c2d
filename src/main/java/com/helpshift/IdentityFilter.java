/*
 * Reads the "rne" and "pfe" flags from HSConfig.b: a() is true if either is set, while
 * a(HSStorage) lets "rne" win and otherwise returns s.e("requireEmail") only when "pfe" is set.
 */
package com.helpshift;

import com.helpshift.res.values.HSConfig;

public final class IdentityFilter {

    protected static boolean a() {
        return (Boolean) HSConfig.b.get("rne") || (Boolean) HSConfig.b.get("pfe");
    }

    protected static boolean a(HSStorage s) {
        if ((Boolean) HSConfig.b.get("rne")) {
            return true;
        }
        else if ((Boolean) HSConfig.b.get("pfe")) {
            return s.e("requireEmail");
        }
        return false;
    }

}
