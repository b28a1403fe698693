/*
 * Stand-in helper shared by the vendor SDK stand-ins in stubs/: whether a vendor's app is on this
 * device, asked of the device's package manager (on Robolectric, false until a test installs it).
 */
package standin;

import android.content.Context;
import android.content.pm.PackageManager;

public final class Packages {
    private Packages() {
    }

    public static boolean installed(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
