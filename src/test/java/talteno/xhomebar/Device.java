package talteno.xhomebar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import app.action.store.ActionDatabase;
import talteno.xhomebar.eternal_services.eternal_NavigationService;

/**
 * The device state the screens check, set as a device would have it, and the broadcasts sent.
 */
final class Device {

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    static void grantStorage() {
        shadowOf(app()).grantPermissions(STORAGE);
    }

    /** Answers the pending storage permission request with code 2, as the system does. */
    static void answerStorageRequest(Activity activity, boolean granted) {
        int result = granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        if (granted) {
            grantStorage();
        }
        Intent data = new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", STORAGE)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{result, result});
        ReflectionHelpers.callInstanceMethod(Activity.class, activity, "dispatchRequestPermissionsResult",
                ReflectionHelpers.ClassParameter.from(int.class, 2), ReflectionHelpers.ClassParameter.from(Intent.class, data));
    }

    static void allowOverlay() {
        ShadowSettings.setCanDrawOverlays(true);
    }

    static void enableAccessibility() {
        Settings.Secure.putInt(app().getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                new ComponentName(app(), eternal_NavigationService.class).flattenToString());
    }

    /**
     * ActionDatabase keeps its helper in a static field, which outlives the application that each
     * test gets anew: point it at this test's application, as a new process would.
     */
    static void freshActionStore() {
        ReflectionHelpers.setStaticField(ActionDatabase.class, "dbHelper", null);
        ActionDatabase.initialize(app());
        ActionDatabase.INSTANCE.seedDefaults();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next activity started for a result, checked to be the given action with the given request code. */
    static Intent nextStartedForResult(ShadowActivity shadow, String action, int requestCode) {
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        assertEquals(action, started.intent.getAction());
        assertEquals(requestCode, started.requestCode);
        return started.intent;
    }

    /** The actions of the broadcasts sent so far, in order. */
    static List<String> broadcasts() {
        return shadowOf(app()).getBroadcastIntents().stream().map(Intent::getAction).toList();
    }
}
