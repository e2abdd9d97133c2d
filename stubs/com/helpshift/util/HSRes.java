// Stand-in for the Helpshift support SDK, which no registry serves, under the obfuscated names the
// app calls. Written for this project: not the vendor's code.
package com.helpshift.util;

import android.content.Context;

/**
 * Looks resources up by type and name in the app's own resources, as the support SDK has no R
 * class of its own. Styleables are no resource type (getIdentifier knows none), so those are read
 * from the app's R$styleable class.
 */
public final class HSRes {

    /** The int[] of that name (a styleable), or null when the app has none. */
    public static int[] a(Context context, String type, String name) {
        Object value = rField(context, type, name);
        return value instanceof int[] ? (int[]) value : null;
    }

    /** The id (or, for a styleable, the index) of that name, 0 when the app has none. */
    public static int b(Context context, String type, String name) {
        if (!"styleable".equals(type)) {
            return context.getResources().getIdentifier(name, type, context.getPackageName());
        }
        Object value = rField(context, type, name);
        return value instanceof Integer ? (Integer) value : 0;
    }

    private static Object rField(Context context, String type, String name) {
        try {
            Class<?> r = Class.forName(context.getPackageName() + ".R$" + type, true, context.getClassLoader());
            return r.getField(name).get(null);
        } catch (ClassNotFoundException e) {
            return null;
        } catch (NoSuchFieldException e) {
            return null;
        } catch (IllegalAccessException e) {
            return null;
        }
    }
}
