/*
 * Keeps the bar's color, alpha, height and width, plus the first-launch and service-enabled flags,
 * in the default SharedPreferences behind static getters and setters. initialize must run before
 * any other call, since the shared prefs field is null until then.
 */
package app.setup;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;

public class Prefs {
    /**
     * Set once from the application context; each setter commits through apply(), which updates
     * the in-memory values at once and writes to disk in the background.
     */
    private static SharedPreferences prefs;

    public static void initialize(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static int getBarColor() {
        return prefs.getInt("BAR_COLOR", Color.WHITE);
    }

    public static void setBarColor(int barColor) {
        prefs.edit().putInt("BAR_COLOR", barColor).apply();
    }

    public static int getBarAlpha() {
        return prefs.getInt("BAR_ALPHA", 255);
    }

    public static void setBarAlpha(int barAlpha) {
        prefs.edit().putInt("BAR_ALPHA", barAlpha).apply();
    }

    public static int getBarHeightDp() {
        return prefs.getInt("BAR_HEIGHT_DP", 10);
    }

    public static void setBarHeightDp(int barHeightDp) {
        prefs.edit().putInt("BAR_HEIGHT_DP", barHeightDp).apply();
    }

    public static int getBarWidthDp() {
        return prefs.getInt("BAR_WIDTH_DP", 100);
    }

    public static void setBarWidthDp(int barWidthDp) {
        prefs.edit().putInt("BAR_WIDTH_DP", barWidthDp).apply();
    }

    /**
     * Keeps only the red, green and blue of the stored color and replaces its alpha with the
     * stored alpha; for example, stored white 0xFFFFFFFF with alpha 128 gives 0x80FFFFFF.
     */
    public static int getBarColorWithAlpha() {
        int color = getBarColor();
        return Color.argb(getBarAlpha(),
                Color.red(color), Color.green(color), Color.blue(color));
    }

    /**
     * Defaults to true, so a fresh install counts as a first launch until setFirstLaunch(false) is
     * stored.
     */
    public static boolean isFirstLaunch() {
        return prefs.getBoolean("FIRST_LAUNCH", true);
    }

    public static void setFirstLaunch(boolean visible) {
        prefs.edit().putBoolean("FIRST_LAUNCH", visible).apply();
    }


    public static boolean isServiceEnabled() {
        return prefs.getBoolean("SERVICE_ENABLED", false);
    }

    public static void setServiceEnabled(boolean enabled) {
        prefs.edit().putBoolean("SERVICE_ENABLED", enabled).apply();
    }
}
