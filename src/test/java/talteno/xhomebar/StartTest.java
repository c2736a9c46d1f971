/*
 * Starts the app as the system would and checks its first two screens. The launcher activity is
 * found through the package manager's launch intent rather than named directly, so the test
 * follows whatever the manifest declares. The main screen must start the setup guide, which is
 * then built from that very intent. Native graphics and a fixed 360 by 640 dp xhdpi screen make
 * the written PNGs real renderings of a known size.
 */
package talteno.xhomebar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import talteno.xhomebar.eternal_activities.eternal_GuidActivity;
import talteno.xhomebar.eternal_customs.TypefaceCache;

/**
 * The start: does the host's part as Android would on a fresh device (the application, then the
 * launcher activity the manifest names) and writes screenshots of what shows to target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartTest {

    @Test
    public void startsOnTheMainScreenAndOpensTheSetupGuide() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof eternal_MyApplication);

        // getLaunchIntentForPackage returns null when no launcher activity is declared, and the
        // next line would then fail with a NullPointerException.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity main = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        TextView title = main.findViewById(R.id.tv_title);
        assertEquals("X Home Bar", title.getText().toString());
        assertSame(TypefaceCache.loadTypeface("linotte_regular.ttf", app), title.getTypeface());
        screenshot(main, "main.png");

        // The guide must already have been started by the time the main screen's setup finishes.
        Intent guideIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(eternal_GuidActivity.class.getName(), guideIntent.getComponent().getClassName());
        Activity guide = Robolectric.buildActivity(eternal_GuidActivity.class, guideIntent).setup().get();
        assertEquals(View.VISIBLE, guide.findViewById(R.id.tv_accept_now).getVisibility());
        assertEquals("Next", ((TextView) guide.findViewById(R.id.tv_next)).getText().toString());
        screenshot(guide, "guide.png");
    }

    private static void screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The bitmap takes the laid-out decor size; 360 dp at xhdpi's density of 2 is 720 px wide.
        // createBitmap throws if the view has zero size.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The target directory must exist, or FileOutputStream throws FileNotFoundException. The
        // quality of 100 is ignored for PNG, which is lossless.
        try (FileOutputStream out = new FileOutputStream("target/" + name)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
