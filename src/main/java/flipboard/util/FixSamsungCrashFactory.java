/*
 * Registered as a LayoutInflater factory, onCreateView tries each framework package in turn
 * through createView and returns the first view built. Returning null hands the tag back to the
 * inflater's normal path.
 */
package flipboard.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;

/**
 * A layout inflater factory that creates the framework's own widgets itself and leaves every other
 * tag to the inflater. Some Samsung builds fail while creating stock widgets through their own
 * factory; a widget this factory cannot create is left to the default path (null).
 */
public class FixSamsungCrashFactory implements LayoutInflater.Factory {
    private static final String[] PREFIXES = {"android.widget.", "android.webkit.", "android.view."};

    private final LayoutInflater inflater;

    public FixSamsungCrashFactory(LayoutInflater inflater) {
        this.inflater = inflater;
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        // A dotted name is already fully qualified, as for a custom view, so the inflater handles
        // it.
        if (name.indexOf('.') >= 0) {
            return null;
        }
        // Tried in order: "WebView" is not found under android.widget. and is found under
        // android.webkit.
        for (String prefix : PREFIXES) {
            try {
                View view = inflater.createView(name, prefix, attrs);
                if (view != null) {
                    return view;
                }
            } catch (ClassNotFoundException e) {
                // try the next package
            } catch (InflateException e) {
                // A class that exists but fails to build is not retried under the other packages.
                return null;
            }
        }
        return null;
    }
}
