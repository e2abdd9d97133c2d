/*
 * Reports whether the app's own package carries the system flag, by reading its ApplicationInfo
 * from PackageManager. A failed lookup prints the stack trace and yields false.
 */
package flipboard.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class SharedAndroidUtil {
    public static boolean isSystemApp(Context context) {
        boolean result = false;

        PackageManager pm = context.getPackageManager();
        try {
            ApplicationInfo info = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if ((info.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                result = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return result;
    }
}
