/*
 * Static setup helpers with no state of their own: checking the storage permissions, detecting
 * whether the app's accessibility service is switched on, registering receivers for the app's own
 * broadcasts, reading an app's label, and converting dp to pixels.
 */
package app.setup;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import talteno.xhomebar.eternal_services.eternal_NavigationService;

public class SetupUtils {

    public static final String[] PERMISSIONS =
            {
                    Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
            };

    /**
     * Registers a receiver for the app's own broadcasts only: not exported from Android 13, and
     * behind the app's signature permission below it.
     */
    public static void registerAppReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter, "talteno.xhomebar.permission.APP_BROADCAST", null);
        }
    }

    /**
     * Adds up checkSelfPermission results, where granted is 0 and denied is -1, so a total of 0
     * means every permission is granted and -2 means both listed ones are denied; an empty array
     * also yields 0.
     */
    public static int checkPermissions(String[] permissions, Context context) {
        int resultSum = 0;
        for (String permission : permissions) {
            resultSum += android.support.v4.content.ContextCompat.checkSelfPermission(context, permission);
        }
        return resultSum;
    }


    public static boolean isAccessibilityServiceEnabled(Context context) {
        int accessibilityEnabled = 0;
        // Entries in the secure setting take the form package name, slash, fully qualified service
        // class name.
        String service = context.getPackageName() + "/" + eternal_NavigationService.class.getCanonicalName();
        try {
            // If the setting is missing, the exception is logged and the value stays 0, which
            // makes the method return false.
            accessibilityEnabled = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        TextUtils.SimpleStringSplitter mStringColonSplitter = new TextUtils.SimpleStringSplitter(':');
        if (accessibilityEnabled == 1) {
            String settingValue = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
            if (settingValue != null) {
                mStringColonSplitter.setString(settingValue);
                while (mStringColonSplitter.hasNext()) {
                    String accessibilityService = mStringColonSplitter.next();

                    // Entries are split on colons and compared ignoring case; the first match
                    // returns true, and an absent or non-matching list falls through to false.
                    if (accessibilityService.equalsIgnoreCase(service)) {

                        return true;
                    }
                }
            }
        }

        return false;
    }

    public static String getAppLabel(Context context, String pk) {
        PackageManager packageManager = context.getPackageManager();
        ApplicationInfo applicationInfo = null;
        try {
            applicationInfo = packageManager.getApplicationInfo(pk, 0);
        } catch (final PackageManager.NameNotFoundException e) {
        }
        // A package that isn't installed yields the text "Unknown" instead of an exception.
        return (String) (applicationInfo != null ? packageManager.getApplicationLabel(applicationInfo) : "Unknown");
    }


    public static int dpToPx(int dp, Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Scales by densityDpi over the 160 dpi baseline and truncates; for example, 10 dp at 480
        // dpi gives 10 × 3.0 = 30 px, and 1 dp at 120 dpi gives 0.75, truncated to 0.
        return (int) ((dp) * (displayMetrics.densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT));
    }
}
