/*
 * Robolectric tests walk the four-page setup guide. Three pages each gate the next button on one
 * grant (storage, overlay, accessibility), and the fourth completes the guide. The Device helpers
 * set each grant as a device would. The tests then check the page shown, with the pager and
 * indicator required to agree, the toast when a step is unmet, and the settings intents with their
 * request codes. They also check the prompts hidden on return, the first-launch flag and the
 * finish broadcast. One test renders the page indicator natively and reads its pixels.
 */
package talteno.xhomebar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.rd.PageIndicatorView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.action.dialog.PermissionDialog;
import app.setup.Prefs;
import talteno.xhomebar.eternal_activities.eternal_GuidActivity;

@RunWith(RobolectricTestRunner.class)
public class GuideTest {

    private eternal_GuidActivity guide;

    private void start() {
        guide = Robolectric.buildActivity(eternal_GuidActivity.class).setup().get();
    }

    private void click(int id) {
        guide.findViewById(id).performClick();
        Device.idle();
    }

    private int page() {
        int page = ((ViewPager) guide.findViewById(R.id.splash_view_pager)).getCurrentItem();
        // Every read of the page also requires the indicator's selection to match the pager, so
        // any drift between them fails the test.
        assertEquals(page, ((PageIndicatorView) guide.findViewById(R.id.page_indicator_view)).getSelection());
        return page;
    }

    /**
     * Taps next, then asserts that the page did not move and that the given text was the latest
     * toast.
     */
    private void nextStaysWith(int page, String toast) {
        click(R.id.tv_next);
        assertEquals(page, page());
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void nextMovesOnOnlyWithEachGrantAndCompleteClearsFirstLaunch() {
        start();
        nextStaysWith(0, "You need to grant the storage permissions first");
        Device.grantStorage();
        click(R.id.tv_next);
        nextStaysWith(1, "You need to allow drawing over other apps first");
        Device.allowOverlay();
        click(R.id.tv_next);
        nextStaysWith(2, "Please enable the accessibility service first");
        Device.enableAccessibility();
        click(R.id.tv_next);
        assertEquals(3, page());
        assertEquals("Complete", ((TextView) guide.findViewById(R.id.tv_next)).getText().toString());
        // The first-launch flag stays set through all the steps, and only Complete clears it.
        // Skip, tested below, finishes without clearing it.
        assertTrue(Prefs.isFirstLaunch());
        click(R.id.tv_next);
        assertTrue(guide.isFinishing());
        assertFalse(Prefs.isFirstLaunch());
    }

    @Test
    public void skipFinishesAndKeepsFirstLaunch() {
        start();
        click(R.id.tv_skip);
        assertTrue(guide.isFinishing());
        assertTrue(Prefs.isFirstLaunch());
    }

    @Test
    public void returningUserResumesAtTheFirstStepToDo() {
        // With first launch cleared, a new guide opens at the first step not yet granted: page 0
        // with nothing granted, 1 after storage, and 2 once overlay is allowed as well.
        Prefs.setFirstLaunch(false);
        start();
        assertEquals(0, page());
        Device.grantStorage();
        start();
        assertEquals(1, page());
        Device.allowOverlay();
        start();
        assertEquals(2, page());
    }

    @Test
    public void finishAppBroadcastClosesTheGuide() {
        start();
        // A broadcast of the finish-app action closes the guide once the looper delivers it.
        guide.sendBroadcast(new Intent("com.action.ACTION_FINISH_APP"));
        Device.idle();
        assertTrue(guide.isFinishing());
    }

    @Test
    public void storagePageAsksAndOnRefusalOffersSettingsOrExit() {
        start();
        ShadowActivity shadow = shadowOf(guide);
        click(R.id.tv_accept_now);
        // Accept requests storage with request code 2, the same code that
        // Device.answerStorageRequest answers.
        assertEquals(2, shadow.getLastRequestedPermission().requestCode);

        // With a rationale to show, it asks again.
        ShadowActivity.PermissionsRequest asked = shadow.getLastRequestedPermission();
        // With a rationale to show for the write permission, a refusal makes a fresh request
        // rather than opening the dialog.
        shadowOf(guide.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        Device.answerStorageRequest(guide, false);
        assertNotSame(asked, shadow.getLastRequestedPermission());

        // Without one, the dialog: its settings button opens this app's details, whose result checks again.
        shadowOf(guide.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, false);
        Device.answerStorageRequest(guide, false);
        assertTrue(ShadowDialog.getLatestDialog() instanceof PermissionDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        // The dialog's ok opens this app's details page with request code 4 and a package: data
        // URI.
        Intent settings = Device.nextStartedForResult(shadow, Settings.ACTION_APPLICATION_DETAILS_SETTINGS, 4);
        assertEquals("package:talteno.xhomebar", settings.getDataString());
        Device.grantStorage();
        // That result rechecks storage; once it is granted, the accept button is hidden.
        shadow.receiveResult(settings, Activity.RESULT_OK, null);
        assertEquals(View.INVISIBLE, guide.findViewById(R.id.tv_accept_now).getVisibility());

        // Refused again from the settings: the dialog's exit closes the guide.
        shadowOf(Device.app()).denyPermissions(Device.STORAGE);
        // If storage is denied again, the same result shows the dialog once more, and its cancel
        // finishes the guide.
        shadow.receiveResult(settings, Activity.RESULT_OK, null);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
        Device.idle();
        assertTrue(guide.isFinishing());
    }

    @Test
    public void overlayAndAccessibilityPromptsOpenSettingsAndHideOnReturn() {
        start();
        ShadowActivity shadow = shadowOf(guide);
        click(R.id.tv_overlay_permission);
        // The overlay prompt uses request code 1. A result while overlay is still refused leaves
        // the prompt visible; only a result after it is allowed hides it.
        Intent overlay = Device.nextStartedForResult(shadow, Settings.ACTION_MANAGE_OVERLAY_PERMISSION, 1);
        shadow.receiveResult(overlay, Activity.RESULT_OK, null);
        assertEquals(View.VISIBLE, guide.findViewById(R.id.tv_overlay_permission).getVisibility());
        Device.allowOverlay();
        shadow.receiveResult(overlay, Activity.RESULT_OK, null);
        assertEquals(View.INVISIBLE, guide.findViewById(R.id.tv_overlay_permission).getVisibility());

        click(R.id.tv_enable_access);
        // Accessibility uses request code 3, and its prompt hides once the service is listed as
        // enabled.
        Intent access = Device.nextStartedForResult(shadow, Settings.ACTION_ACCESSIBILITY_SETTINGS, 3);
        Device.enableAccessibility();
        shadow.receiveResult(access, Activity.RESULT_OK, null);
        assertEquals(View.INVISIBLE, guide.findViewById(R.id.tv_enable_access).getVisibility());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void indicatorDrawsADotAPageAndMarksTheSelectedOne() {
        Device.grantStorage();
        start();
        // With storage granted, next moves to page 1, so the second of the four dots should be
        // drawn as selected.
        click(R.id.tv_next);
        View indicator = guide.findViewById(R.id.page_indicator_view);
        Bitmap bitmap = Bitmap.createBitmap(indicator.getWidth(), indicator.getHeight(), Bitmap.Config.ARGB_8888);
        indicator.draw(new Canvas(bitmap));
        StringBuilder dots = new StringBuilder();
        char last = ' ';
        for (int x = 0; x < bitmap.getWidth(); x++) {
            int pixel = bitmap.getPixel(x, bitmap.getHeight() / 2);
            // Scans the middle row of pixels. Alpha under 128 is background; an opaque pixel whose
            // blue exceeds red by more than 60 counts as the selected dot S, and any other as a
            // plain dot o.
            char dot = Color.alpha(pixel) < 128 ? ' ' : Color.blue(pixel) > Color.red(pixel) + 60 ? 'S' : 'o';
            // A letter is added only when the class changes to a non-blank one, so each dot yields
            // one letter: oSoo means four dots with the second one selected.
            if (dot != last && dot != ' ') {
                dots.append(dot);
            }
            last = dot;
        }
        assertEquals("oSoo", dots.toString());
    }
}
