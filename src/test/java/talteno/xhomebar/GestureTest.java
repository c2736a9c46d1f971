/*
 * Robolectric tests drive the main screen's gesture page by clicking its views. They then check
 * both the on-screen label and the ActionItem stored for each of the nine gesture slots. Each test
 * starts from a store reset to its defaults, opens the page through the assign row, and taps rows
 * to open the action picker. From there, plain choices, the app list with its search box, and the
 * turn-off action's device-admin round trip are each followed through to what the store holds.
 * Every click is followed by draining the main looper, so queued work has run before any
 * assertion.
 */
package talteno.xhomebar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.database.sqlite.SQLiteDatabase;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

import app.action.dialog.ActionPickerDialog;
import app.action.dialog.AdminDialog;
import app.action.store.ActionDatabase;
import app.model.ActionItem;
import receiver.AdminReceiver;
import talteno.xhomebar.eternal_activities.eternal_MainActivity;

@RunWith(RobolectricTestRunner.class)
public class GestureTest {

    /**
     * ROWS and LABELS are in slot order: index i of each must describe the same gesture as slot i
     * of ActionDatabase, because the tests pair them by index.
     */
    private static final int[] ROWS = {R.id.layout_single, R.id.layout_double, R.id.layout_long_press, R.id.layout_swipe_up,
            R.id.layout_swipe_up_hold, R.id.layout_swipe_left, R.id.layout_swipe_left_hold, R.id.layout_swipe_right, R.id.layout_swipe_right_hold};
    private static final int[] LABELS = {R.id.tv_action_single, R.id.tv_action_double, R.id.tv_action_long_press, R.id.tv_action_swipe_up,
            R.id.tv_action_swipe_up_hold, R.id.tv_action_swipe_left, R.id.tv_action_swipe_left_hold, R.id.tv_action_swipe_right, R.id.tv_action_swipe_right_hold};
    /**
     * The component that the admin request must name and that the policy shadow is told is active.
     */
    private final ComponentName admin = new ComponentName(Device.app(), AdminReceiver.class);
    private eternal_MainActivity main;

    /**
     * ActionDatabase keeps its helper in a static field. Each test therefore rebinds it to its own
     * application and reseeds the defaults before anything reads the store.
     */
    @Before
    public void freshActionStore() {
        Device.freshActionStore();
    }

    /** Starts the main screen and opens the gesture page from its assign row. */
    private void openGesturePage() {
        // setup() takes the activity through create, start and resume, so its views exist before
        // the click.
        main = Robolectric.buildActivity(eternal_MainActivity.class).setup().get();
        click(main.findViewById(R.id.layout_assign));
    }

    private static void click(View view) {
        view.performClick();
        // performClick runs the listener at once, but fragment transactions and posted work wait
        // on the main looper. Draining it lets assertions see their effects.
        Device.idle();
    }

    /** Opens a row's action picker and taps one of its choices. */
    private void choose(int slot, int choice) {
        click(main.findViewById(ROWS[slot]));
        // The choice is looked up inside the newest dialog, the picker the row just opened, not in
        // the activity.
        click(ShadowDialog.getLatestDialog().findViewById(choice));
    }

    private String label(int slot) {
        return ((TextView) main.findViewById(LABELS[slot])).getText().toString();
    }

    private static String stored(int slot) {
        return ActionDatabase.INSTANCE.getAction(slot).getActionName();
    }

    @Test
    public void assignRowOpensTheGesturePageAndBackClosesIt() {
        openGesturePage();
        // The gesture page is a fragment added under the tag Gesture.
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("Gesture").isAdded());
        assertEquals(View.VISIBLE, main.findViewById(R.id.layout_title_gesture).getVisibility());
        // The first back pops the fragment and leaves the activity open. Only the second back,
        // with an empty back stack, finishes it.
        click(main.findViewById(R.id.im_back));
        assertEquals(0, main.getSupportFragmentManager().getBackStackEntryCount());
        assertFalse(main.isFinishing());
        click(main.findViewById(R.id.im_back));
        assertTrue(main.isFinishing());
    }

    @Test
    public void eachRowOpensThePickerWithItsTitleAndStoredChoiceAndStoresTheNewOne() {
        String[] titles = {"Single tap", "Double tap", "Long press", "Swipe up", "Swipe up and hold", "Swipe left",
                "Swipe left and hold", "Swipe right", "Swipe right and hold"};
        int[] choices = {R.id.layout_home, R.id.layout_back, R.id.layout_recent_app, R.id.layout_power_menu, R.id.layout_notification,
                R.id.layout_quick_settings, R.id.layout_switch_keyboard, R.id.layout_no_action, R.id.layout_home};
        String[] names = {"HOME", "BACK", "RECENT", "POWER", "NOTI", "SETTING", "SPLIT_SCREEN", "NO_ACTION", "HOME"};
        String[] labels = {"Home", "Back", "Recent apps", "Power menu", "Notifications", "Quick settings", "Split screen", "No action", "Home"};
        openGesturePage();
        for (int slot = 0; slot < 9; slot++) {
            // Storing split screen first makes it the preselected choice. The tick and no-tick
            // checks below then prove that the picker reads the store rather than a default.
            ActionDatabase.INSTANCE.saveAction(slot, new ActionItem("com.action.ACTION_SPLIT_SCREEN", ""));
            click(main.findViewById(ROWS[slot]));
            Dialog picker = ShadowDialog.getLatestDialog();
            assertTrue(picker instanceof ActionPickerDialog);
            assertEquals(titles[slot], ((TextView) picker.findViewById(R.id.tv_title)).getText().toString());
            assertEquals(R.drawable.ic_tick, shadowOf(((ImageView) picker.findViewById(R.id.rb_switch_keyboard)).getDrawable()).getCreatedFromResId());
            assertEquals(R.drawable.ic_notick, shadowOf(((ImageView) picker.findViewById(R.id.rb_home)).getDrawable()).getCreatedFromResId());
            // Eight distinct choices cover nine slots, so home is reused for the last row.
            click(picker.findViewById(choices[slot]));
            assertFalse(picker.isShowing());
            // The stored name is com.action.ACTION_ plus the choice's name. Note that the
            // switch-keyboard row stores SPLIT_SCREEN and shows Split screen.
            assertEquals("com.action.ACTION_" + names[slot], stored(slot));
            assertEquals(labels[slot], label(slot));
        }
    }

    /**
     * Registers a package with its label, plus a launcher activity for it. A query for MAIN with
     * the LAUNCHER category then returns the package.
     */
    private static void installApp(String packageName, String label) {
        ApplicationInfo app = new ApplicationInfo();
        app.packageName = packageName;
        app.nonLocalizedLabel = label;
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = app;
        shadowOf(Device.app().getPackageManager()).installPackage(info);
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = packageName;
        launcher.activityInfo.name = packageName + ".Main";
        launcher.activityInfo.applicationInfo = app;
        shadowOf(Device.app().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), launcher);
    }

    /**
     * Joins the row views' app names in order, each followed by a semicolon, for example
     * Alpha;Zeta; for two rows.
     */
    private static String appNames(RecyclerView list) {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.append(((TextView) list.getChildAt(i).findViewById(R.id.tv_app_name)).getText()).append(';');
        }
        return names.toString();
    }

    @Test
    public void launchAnAppListsSortsAndFiltersAppsAndStoresThePickedPackage() throws InterruptedException {
        // Runs each AsyncTask's work on the calling thread, so the app list is filled before
        // choose returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        installApp("com.example.zeta", "Zeta");
        installApp("com.example.alpha", "Alpha");
        openGesturePage();
        choose(3, R.id.layout_launch_app);
        Dialog picker = ShadowDialog.getLatestDialog();
        RecyclerView list = picker.findViewById(R.id.rv_app);
        // Installed as Zeta then Alpha, the entries come back sorted by label, with X Home Bar
        // falling between them.
        assertEquals("Alpha;X Home Bar;Zeta;", appNames(list));
        // Glide loads the icon on its own threads, then sets it on the main one.
        for (int i = 0; i < 100 && ((ImageView) list.getChildAt(1).findViewById(R.id.im_icon_app)).getDrawable() == null; i++) {
            Thread.sleep(20);
            Device.idle();
        }
        assertNotNull(((ImageView) list.getChildAt(1).findViewById(R.id.im_icon_app)).getDrawable());

        // Two quick keys start the second load before the first one ends.
        List<Runnable> loads = new ArrayList<>();
        // Collects the search loads instead of running them, so both keystrokes queue a load
        // before either one runs.
        ShadowPausedAsyncTask.overrideExecutor(loads::add);
        ((EditText) picker.findViewById(R.id.edt_search)).setText("Z");
        ((EditText) picker.findViewById(R.id.edt_search)).setText("ZE");
        for (Runnable load : loads) {
            load.run();
        }
        // After both loads and the looper have run, the list must show only the match for ZE.
        Device.idle();
        assertEquals("Zeta;", appNames(list));
        // Tapping the only row closes the picker. Slot 3 then stores the launch action, with the
        // package name as its data, and the label adds the app name.
        click(list.getChildAt(0));
        assertFalse(picker.isShowing());
        assertEquals("com.action.ACTION_LAUNCH_APP", stored(3));
        assertEquals("com.example.zeta", ActionDatabase.INSTANCE.getAction(3).getActionData());
        assertEquals("Launch an app: Zeta", label(3));
    }

    @Test
    public void upgradeRecreatesTheActionTable() {
        // The helper is built directly to call onUpgrade on it. A row count of 0 after the seeded
        // defaults shows that the table came back empty.
        ActionDatabase.ActionDbHelper helper = new ActionDatabase.ActionDbHelper(Device.app());
        SQLiteDatabase db = helper.getWritableDatabase();
        helper.onUpgrade(db, 1, 2);
        assertEquals(0, db.rawQuery("SELECT * FROM TABLE_ACTIONS", null).getCount());
    }

    @Test
    public void screenOffIsStoredAtOnceWithAdmin() {
        // With the admin already active, the turn-off choice is stored at once, with no dialog and
        // no request.
        shadowOf(Device.app().getSystemService(DevicePolicyManager.class)).setActiveAdmin(admin);
        openGesturePage();
        choose(2, R.id.layout_turn_off_screen);
        assertEquals("com.action.ACTION_TURN_OFF", stored(2));
        assertEquals("Turn off screen", label(2));
    }

    @Test
    public void screenOffWithoutAdminAsksForItAndStoresWhenItReturnsActive() {
        openGesturePage();
        choose(1, R.id.layout_turn_off_screen);
        Dialog ask = ShadowDialog.getLatestDialog();
        // Without an active admin, the turn-off choice first shows AdminDialog. Its ok button
        // starts the add-device-admin request with request code 5, naming AdminReceiver.
        assertTrue(ask instanceof AdminDialog);
        click(ask.findViewById(R.id.tv_ok));
        ShadowActivity shadow = shadowOf(main);
        Intent request = Device.nextStartedForResult(shadow, DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, 5);
        assertEquals(admin, request.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN));

        // A cancelled result leaves slot 1 at no action. Only the OK result that follows
        // activation stores turn-off, updates the label and broadcasts the main-screen update.
        shadow.receiveResult(request, Activity.RESULT_CANCELED, null);
        assertEquals("com.action.ACTION_NO_ACTION", stored(1));
        shadowOf(main.getSystemService(DevicePolicyManager.class)).setActiveAdmin(admin);
        shadow.receiveResult(request, Activity.RESULT_OK, null);
        assertEquals("com.action.ACTION_TURN_OFF", stored(1));
        assertEquals("Turn off screen", label(1));
        assertTrue(Device.broadcasts().contains("com.action.ACTION_UPDATE_MAIN_ACTIVITY"));
    }

    @Test
    public void storedScreenOffIsClearedWithoutAdmin() {
        openGesturePage();
        // Going back to the main screen means the next assign click builds the gesture page anew,
        // and it reads the store again.
        main.onBackPressed();
        Device.idle();
        // Turn-off is stored while no admin is active. Reopening the page clears it to an empty
        // name, not NO_ACTION, and the label reads No action.
        ActionDatabase.INSTANCE.saveAction(4, new ActionItem("com.action.ACTION_TURN_OFF", ""));
        click(main.findViewById(R.id.layout_assign));
        assertEquals("", stored(4));
        assertEquals("No action", label(4));
    }
}
