/*
 * Drives the main settings screen as a user would, in an activity that is built and set up fresh
 * for each test, and checks what each control stores in Prefs, which broadcasts it sends and what
 * it shows. Clicks and simulated drags go through small helpers, and the click helper idles the
 * device afterwards. The results of started settings screens are fed back through the activity's
 * shadow, keyed by the request codes the screen uses. Assertions read the last entry of the
 * broadcast list kept by the Device helper, so the order of steps in a test decides which
 * broadcast is checked.
 */
package talteno.xhomebar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.admin.DeviceAdminReceiver;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.action.dialog.ColorPickerDialog;
import app.action.dialog.DisableAdminDialog;
import app.action.dialog.PermissionDialog;
import app.setup.Prefs;
import app.setup.SetupUtils;
import receiver.AdminReceiver;
import talteno.xhomebar.eternal_activities.eternal_MainActivity;
import talteno.xhomebar.eternal_customs.TypefaceCache;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * JUnit makes a new test instance for each test, so this field initializer gives every test
     * its own created, started and resumed activity.
     */
    private final eternal_MainActivity main = Robolectric.buildActivity(eternal_MainActivity.class).setup().get();
    private final ShadowActivity shadow = shadowOf(main);

    private void click(int id) {
        // The idle that follows lets any work posted, and any broadcast sent, by the click handler
        // run before the test asserts.
        main.findViewById(id).performClick();
        Device.idle();
    }

    /** Moves a seek bar as a user's drag does. */
    private static void drag(SeekBar.OnSeekBarChangeListener listener, View root, int id, int progress) {
        SeekBar bar = root.findViewById(id);
        // The bar holds the new progress before the listener is called with fromUser true, as a
        // real drag reports it, so anything that reads the bar agrees with the value passed in.
        bar.setProgress(progress);
        listener.onProgressChanged(bar, progress, true);
    }

    private String lastBroadcast() {
        // This throws IndexOutOfBoundsException when nothing has been broadcast, because it reads
        // index size minus one.
        List<String> sent = Device.broadcasts();
        return sent.get(sent.size() - 1);
    }

    @Test
    public void barToggleAsksForOverlayThenAccessibilityThenShowsTheBar() {
        ToggleButton toggle = main.findViewById(R.id.sw_service);
        click(R.id.layout_service_activate);
        // On the first pass, overlay permission is asked for with request code 1. Cancelling
        // leaves the toggle off and sends the hide broadcast.
        Intent overlay = Device.nextStartedForResult(shadow, Settings.ACTION_MANAGE_OVERLAY_PERMISSION, 1);
        shadow.receiveResult(overlay, Activity.RESULT_CANCELED, null);
        assertFalse(toggle.isChecked());
        assertEquals("com.action.ACTION_HIDE_NAVIGATION_BAR", lastBroadcast());

        click(R.id.layout_service_activate);
        overlay = Device.nextStartedForResult(shadow, Settings.ACTION_MANAGE_OVERLAY_PERMISSION, 1);
        // On the second pass, the overlay is granted before the OK result, which moves the flow on
        // to accessibility settings with request code 3. Cancelling there turns the toggle back
        // off and leaves the service disabled in Prefs.
        Device.allowOverlay();
        shadow.receiveResult(overlay, Activity.RESULT_OK, null);
        assertTrue(toggle.isChecked());
        Intent access = Device.nextStartedForResult(shadow, Settings.ACTION_ACCESSIBILITY_SETTINGS, 3);
        shadow.receiveResult(access, Activity.RESULT_CANCELED, null);
        assertFalse(toggle.isChecked());
        assertFalse(Prefs.isServiceEnabled());

        // On the third pass, the next started-for-result intent is used without checking its
        // action. Enabling accessibility before its OK result makes the screen send the show
        // broadcast.
        click(R.id.layout_service_activate);
        Device.enableAccessibility();
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        assertEquals("com.action.ACTION_SHOW_NAVIGATION_BAR", lastBroadcast());
        assertTrue(toggle.isChecked());

        // With the service marked enabled, a click takes the off path: the flag is cleared and the
        // hide broadcast is sent.
        Prefs.setServiceEnabled(true);
        click(R.id.layout_service_activate);
        assertFalse(Prefs.isServiceEnabled());
        assertEquals("com.action.ACTION_HIDE_NAVIGATION_BAR", lastBroadcast());
    }

    @Test
    public void colourDialogOkStoresThePickedColourAndCancelStoresNothing() {
        // Cancel must discard a drag already made: red is moved to 200, yet the stored colour
        // stays white.
        click(R.id.layout_color);
        ColorPickerDialog dialog = (ColorPickerDialog) ShadowDialog.getLatestDialog();
        drag(dialog, dialog.getWindow().getDecorView(), R.id.sb_red, 200);
        dialog.findViewById(R.id.tv_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(Color.WHITE, Prefs.getBarColor());

        click(R.id.layout_color);
        dialog = (ColorPickerDialog) ShadowDialog.getLatestDialog();
        View root = dialog.getWindow().getDecorView();
        // Red 200, green 100 and blue 50 give Color.rgb(200, 100, 50), that is 0xFFC86432. OK
        // stores it, paints it into the preview swatch and announces it with the colour broadcast.
        drag(dialog, root, R.id.sb_red, 200);
        drag(dialog, root, R.id.sb_green, 100);
        drag(dialog, root, R.id.sb_blue, 50);
        dialog.findViewById(R.id.tv_ok).performClick();
        assertEquals(Color.rgb(200, 100, 50), Prefs.getBarColor());
        assertEquals(Color.rgb(200, 100, 50), ((ColorDrawable) ((ImageView) main.findViewById(R.id.im_color)).getDrawable()).getColor());
        assertEquals("com.action.ACTION_UPDATE_NAVIGATION_COLOR", lastBroadcast());
    }

    @Test
    public void seekBarsStoreTransparencyAndSizeAndUpdateThePreview() {
        View root = main.getWindow().getDecorView();
        // Alpha progress 128 is stored as is. Over white it yields 0x80FFFFFF, since 128 is 0x80
        // in the top byte.
        drag(main, root, R.id.sb_alpha, 128);
        assertEquals(128, Prefs.getBarAlpha());
        assertEquals(0x80FFFFFF, ((ColorDrawable) ((ImageView) main.findViewById(R.id.im_color)).getDrawable()).getColor());
        assertEquals("com.action.ACTION_UPDATE_NAVIGATION_COLOR", lastBroadcast());

        // Width and height progress are not stored raw: 70 is expected to become 120 dp and 7 to
        // become 12 dp. The preview is sized by dpToPx of the stored dp, not of the progress.
        drag(main, root, R.id.sb_width, 70);
        drag(main, root, R.id.sb_height, 7);
        assertEquals(120, Prefs.getBarWidthDp());
        assertEquals(12, Prefs.getBarHeightDp());
        ViewGroup.LayoutParams preview = main.findViewById(R.id.im_navigation).getLayoutParams();
        assertEquals(SetupUtils.dpToPx(120, main), preview.width);
        assertEquals(SetupUtils.dpToPx(12, main), preview.height);
        assertEquals("com.action.ACTION_UPDATE_NAVIGATION_SIZE", lastBroadcast());
    }

    @Test
    public void storageRefusalOffersSettingsUntilGrantedOrLeaves() {
        // Refusing the storage request brings up the permission dialog. Its OK opens the app
        // details settings with request code 4.
        Device.answerStorageRequest(main, false);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PermissionDialog);
        dialog.findViewById(R.id.tv_ok).performClick();
        Intent settings = Device.nextStartedForResult(shadow, Settings.ACTION_APPLICATION_DETAILS_SETTINGS, 4);

        // Still refused: the dialog again, whose exit closes the screen.
        shadow.receiveResult(settings, Activity.RESULT_OK, null);
        assertNotSame(dialog, ShadowDialog.getLatestDialog());
        dialog = ShadowDialog.getLatestDialog();
        // Here storage is granted before the same result is fed back again, so no new dialog
        // appears and the latest one is still the dialog captured above.
        Device.grantStorage();
        shadow.receiveResult(settings, Activity.RESULT_OK, null);
        assertSame(dialog, ShadowDialog.getLatestDialog());
        dialog.findViewById(R.id.tv_cancel).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void adminRowFollowsTheAdminAndTheReceiverRefreshesOrFinishes() {
        // The row stays hidden while the app's admin receiver is not an active device admin.
        View row = main.findViewById(R.id.layout_disable_device_admin);
        assertEquals(View.GONE, row.getVisibility());
        ComponentName admin = new ComponentName(main, AdminReceiver.class);
        DevicePolicyManager policy = main.getSystemService(DevicePolicyManager.class);
        shadowOf(policy).setActiveAdmin(admin);
        // Setting the admin alone changes nothing on screen; the update broadcast is what makes
        // the activity re-read the admin state.
        main.sendBroadcast(new Intent("com.action.ACTION_UPDATE_MAIN_ACTIVITY"));
        Device.idle();
        assertEquals(View.VISIBLE, row.getVisibility());

        click(R.id.layout_disable_device_admin);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof DisableAdminDialog);
        // OK in the disable dialog removes the active admin at once through DevicePolicyManager.
        dialog.findViewById(R.id.tv_ok).performClick();
        assertFalse(policy.isAdminActive(admin));
        // The system then tells the admin receiver, which tells the main screen.
        new AdminReceiver().onReceive(main, new Intent(DeviceAdminReceiver.ACTION_DEVICE_ADMIN_DISABLED));
        Device.idle();
        assertEquals(View.GONE, row.getVisibility());

        // The finish broadcast ends the activity. This is checked through isFinishing, because
        // destruction itself is not driven here.
        main.sendBroadcast(new Intent("com.action.ACTION_FINISH_APP"));
        Device.idle();
        assertTrue(main.isFinishing());
    }

    @Test
    public void adManagerAddsBannersAndAsksForConsentOnARealActivity() {
        // Once setup has run, the screen's ad container holds a banner as its first child.
        assertTrue(((LinearLayout) main.findViewById(R.id.llAd)).getChildAt(0) instanceof AdView);
        LinearLayout small = new LinearLayout(main);
        AdManager.loadSmallBanner(main, small);
        assertTrue(small.getChildAt(0) instanceof AdView);
        // Consent is asked for with a dialog shown over the given activity.
        AdManager.initConsent(main);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Applying the layout direction here is expected to leave the decor left to right.
        AdManager.applyRtlLayout(main);
        assertEquals(View.LAYOUT_DIRECTION_LTR, main.getWindow().getDecorView().getLayoutDirection());
    }

    @Test
    public void fontViewsShowTheAppFontLoadedOnce() {
        // Loading the font again returns the identical Typeface object, which is what assertSame
        // checks against every text view below.
        Typeface font = TypefaceCache.loadTypeface("linotte_regular.ttf", main);
        Set<String> kinds = new HashSet<>();
        LayoutInflater inflater = LayoutInflater.from(main);
        for (int layout : new int[]{R.layout.eternal_fragment_device_admin, R.layout.eternal_item_app, R.layout.eternal_dialog_app_picker}) {
            ViewGroup root = (ViewGroup) inflater.inflate(layout, null);
            // Only the direct children of each inflated root are checked. Each TextView subclass
            // found records its simple class name.
            for (int i = 0; i < root.getChildCount(); i++) {
                View child = root.getChildAt(i);
                if (child instanceof TextView) {
                    kinds.add(child.getClass().getSimpleName());
                    assertSame(font, ((TextView) child).getTypeface());
                }
            }
        }
        assertSame(font, ((TextView) main.findViewById(R.id.tv_title)).getTypeface());
        // All four custom text view kinds must appear across these layouts, so a layout change
        // that drops one of them fails here.
        assertEquals(Set.of("eternal_TextViewRegular", "eternal_TextViewLightItalic", "eternal_TextViewLight", "eternal_EditTextLight"), kinds);
    }
}
