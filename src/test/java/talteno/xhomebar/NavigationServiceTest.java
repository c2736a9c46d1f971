/*
 * Runs the navigation bar accessibility service and checks how it reacts to the app's broadcasts
 * and to touches on its overlay. Before each test the action store is reset, accessibility is
 * marked on, and the service is created and connected. The shadow of its window manager then lists
 * the overlay views it has added. Broadcasts go through the application context and are followed
 * by an idle, so the service's receiver has run. Gestures are raw MotionEvents dispatched on the
 * first added view, and the outcome is read from performed global actions, the keyguard state or
 * the started activity.
 */
package talteno.xhomebar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityService;
import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import app.action.store.ActionDatabase;
import app.model.ActionItem;
import app.setup.Prefs;
import app.setup.SetupUtils;
import receiver.AdminReceiver;
import talteno.xhomebar.eternal_activities.eternal_MainActivity;
import talteno.xhomebar.eternal_services.eternal_NavigationService;

@RunWith(RobolectricTestRunner.class)
public class NavigationServiceTest {

    /**
     * The application context both sends the broadcasts and provides the keyguard and device
     * policy services read below.
     */
    private final Context app = Device.app();
    private eternal_NavigationService service;
    private ShadowWindowManagerImpl windows;

    /** Starts the service as Android does, with the accessibility setting on. */
    @Before
    public void connect() {
        Device.freshActionStore();
        Device.enableAccessibility();
        service = Robolectric.buildService(eternal_NavigationService.class).create().get();
        // onServiceConnected is not public, so it is called by reflection, as the system would
        // after binding.
        ReflectionHelpers.callInstanceMethod(service, "onServiceConnected");
        // This is the shadow of the service's own window manager, whose view list is where the
        // overlay appears.
        windows = Shadow.extract(service.getSystemService(Context.WINDOW_SERVICE));
        // One second of main looper time runs anything the service posted while connecting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private void send(String action) {
        // The prefix is added here, so send("ACTION_SHOW_NAVIGATION_BAR") broadcasts
        // com.action.ACTION_SHOW_NAVIGATION_BAR.
        app.sendBroadcast(new Intent("com.action." + action));
        Device.idle();
    }

    private View bar() {
        // This throws IndexOutOfBoundsException unless a bar has been added, so callers must show
        // it first.
        return windows.getViews().get(0);
    }

    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same uptime and the meta state is 0. Events go straight
        // to the bar view, not through a window.
        bar().dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    private void wait(int millis) {
        // Advancing the main looper's clock lets delayed posts, such as a pending single tap, run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Presses the bar, drags it by (dx, dy), holds it that long (the listener reads the wall clock), and lets go. */
    private void gesture(float dx, float dy, int holdMillis) throws InterruptedException {
        touch(MotionEvent.ACTION_DOWN, 100, 100);
        if (dx != 0 || dy != 0) {
            touch(MotionEvent.ACTION_MOVE, 100 + dx, 100 + dy);
        }
        // The sleep passes real time, so a 600 ms hold reads as long and a 100 ms hold as short.
        Thread.sleep(holdMillis);
        touch(MotionEvent.ACTION_UP, 100 + dx, 100 + dy);
        // Waiting out the double tap timeout after each release lets a lone tap resolve before the
        // next gesture starts.
        wait(ViewConfiguration.getDoubleTapTimeout());
    }

    private void tap() {
        // No wait follows, so two calls in a row fall inside the double tap timeout.
        touch(MotionEvent.ACTION_DOWN, 100, 100);
        touch(MotionEvent.ACTION_UP, 100, 100);
    }

    private static void store(int slot, String action, String data) {
        // The stored action is the prefix plus the short name; for example, HOME becomes
        // com.action.ACTION_HOME.
        ActionDatabase.INSTANCE.saveAction(slot, new ActionItem("com.action.ACTION_" + action, data));
    }

    private List<Integer> globalActions() {
        return shadowOf(service).getGlobalActionsPerformed();
    }

    private boolean locked() {
        return app.getSystemService(KeyguardManager.class).isKeyguardLocked();
    }

    @Test
    public void showAddsTheBarWithStoredLookUpdatesApplyAndHideRemovesIt() {
        // The look is set in Prefs before showing, so the bar is expected to be built 120 dp wide
        // with a red SRC_IN filter.
        Prefs.setBarWidthDp(120);
        Prefs.setBarColor(Color.RED);
        send("ACTION_SHOW_NAVIGATION_BAR");
        assertEquals(1, windows.getViews().size());
        assertTrue(Prefs.isServiceEnabled());
        ImageView image = bar().findViewById(R.id.im_navigation_bar);
        assertEquals(SetupUtils.dpToPx(120, app), image.getLayoutParams().width);
        assertEquals(new PorterDuffColorFilter(Color.RED, PorterDuff.Mode.SRC_IN), image.getColorFilter());

        Prefs.setBarHeightDp(20);
        send("ACTION_UPDATE_NAVIGATION_SIZE");
        assertEquals(SetupUtils.dpToPx(20, app), image.getLayoutParams().height);
        // Alpha 128 combined with red gives 0x80FF0000, which is 0x80 in the alpha byte over
        // FF0000.
        Prefs.setBarAlpha(128);
        send("ACTION_UPDATE_NAVIGATION_COLOR");
        assertEquals(new PorterDuffColorFilter(0x80FF0000, PorterDuff.Mode.SRC_IN), image.getColorFilter());

        send("ACTION_HIDE_NAVIGATION_BAR");
        assertTrue(windows.getViews().isEmpty());
    }

    @Test
    public void showingTwiceKeepsOneBarAndInterruptOrDestroyReleaseTheService() {
        send("ACTION_SHOW_NAVIGATION_BAR");
        send("ACTION_SHOW_NAVIGATION_BAR");
        assertEquals(1, windows.getViews().size());
        // After onDestroy the bar is gone, and a further show broadcast adds nothing.
        service.onDestroy();
        assertTrue(windows.getViews().isEmpty());
        send("ACTION_SHOW_NAVIGATION_BAR");
        assertTrue(windows.getViews().isEmpty());

        // A second service, connected but never shown, must survive two interrupts and a destroy
        // without throwing; nothing else is asserted for it.
        eternal_NavigationService interrupted = Robolectric.buildService(eternal_NavigationService.class).create().get();
        ReflectionHelpers.callInstanceMethod(interrupted, "onServiceConnected");
        interrupted.onInterrupt();
        interrupted.onInterrupt();
        interrupted.onDestroy();
    }

    @Test
    public void eachGestureRunsTheActionStoredForItsSlot() throws InterruptedException {
        // The turn off action in slot 7 is expected to lock the screen only with this admin
        // active.
        shadowOf(app.getSystemService(DevicePolicyManager.class)).setActiveAdmin(new ComponentName(app, AdminReceiver.class));
        String[] actions = {"HOME", "BACK", "RECENT", "POWER", "NOTI", "SETTING", "SPLIT_SCREEN", "TURN_OFF", "LAUNCH_APP"};
        for (int slot = 0; slot < 9; slot++) {
            // Each slot gets this app's package as data, which the launch action in slot 8 uses to
            // open the main activity.
            store(slot, actions[slot], "talteno.xhomebar");
        }
        send("ACTION_SHOW_NAVIGATION_BAR");
        // A swipe moves the pixel equivalent of 40 dp from the press point, negative for up and
        // left.
        int edge = SetupUtils.dpToPx(40, app);
        gesture(0, 0, 0);                     // tap: slot 0
        tap();                                // double tap: slot 1
        tap();
        gesture(0, 0, 600);                   // long tap: slot 2
        gesture(0, -edge, 100);               // swipe up: slot 3
        gesture(0, -edge, 600);               // swipe up and hold: slot 4
        gesture(-edge, 0, 100);               // swipe left: slot 5
        gesture(-edge, 0, 600);               // swipe left and hold: slot 6
        assertEquals(Arrays.asList(AccessibilityService.GLOBAL_ACTION_HOME, AccessibilityService.GLOBAL_ACTION_BACK,
                AccessibilityService.GLOBAL_ACTION_RECENTS, AccessibilityService.GLOBAL_ACTION_POWER_DIALOG,
                AccessibilityService.GLOBAL_ACTION_NOTIFICATIONS, AccessibilityService.GLOBAL_ACTION_QUICK_SETTINGS,
                AccessibilityService.GLOBAL_ACTION_TOGGLE_SPLIT_SCREEN), globalActions());

        // Turning off is checked through the keyguard, since it is not among the global actions.
        gesture(edge, 0, 100);                // swipe right: slot 7
        assertTrue(locked());
        gesture(edge, 0, 600);                // swipe right and hold: slot 8
        Intent launched = shadowOf(service).getNextStartedActivity();
        assertEquals(eternal_MainActivity.class.getName(), launched.getComponent().getClassName());
        // Because it is started from a service, the launch intent must carry
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue((launched.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void draggingTheBarDownRunsNothing() throws InterruptedException {
        store(0, "HOME", "");
        store(3, "POWER", "");
        send("ACTION_SHOW_NAVIGATION_BAR");
        // A downward drag of the same 40 dp is neither a tap nor a stored swipe, so neither HOME
        // in slot 0 nor POWER in slot 3 runs.
        gesture(0, SetupUtils.dpToPx(40, app), 100);
        assertTrue(globalActions().isEmpty());
    }

    @Test
    public void tapsTellASingleFromADoubleTap() {
        store(0, "HOME", "");
        store(1, "BACK", "");
        send("ACTION_SHOW_NAVIGATION_BAR");
        // A single tap does nothing until the double tap timeout passes without a second tap.
        tap();
        assertTrue(globalActions().isEmpty());
        wait(ViewConfiguration.getDoubleTapTimeout());
        assertEquals(Arrays.asList(AccessibilityService.GLOBAL_ACTION_HOME), globalActions());
        tap();
        // Half the timeout between taps makes them a double tap, which runs slot 1 and not slot 0.
        wait(ViewConfiguration.getDoubleTapTimeout() / 2);
        tap();
        wait(ViewConfiguration.getDoubleTapTimeout());
        assertEquals(Arrays.asList(AccessibilityService.GLOBAL_ACTION_HOME, AccessibilityService.GLOBAL_ACTION_BACK), globalActions());
    }

    @Test
    public void actionsThatCannotRunDoNothing() {
        store(2, "TURN_OFF", "");
        // ACTION_LONG_TAP runs slot 2 directly, with no touch. With no active admin, turn off
        // leaves the device unlocked.
        send("ACTION_LONG_TAP");
        assertFalse(locked());
        // Launching with empty data and launching a package that is not installed must both start
        // no activity.
        store(2, "LAUNCH_APP", "");
        send("ACTION_LONG_TAP");
        store(2, "LAUNCH_APP", "com.example.missing");
        send("ACTION_LONG_TAP");
        assertNull(shadowOf(service).getNextStartedActivity());
        // NO_ACTION runs nothing, and across this test no global action is performed at all.
        store(2, "NO_ACTION", "");
        send("ACTION_LONG_TAP");
        assertTrue(globalActions().isEmpty());
    }
}
