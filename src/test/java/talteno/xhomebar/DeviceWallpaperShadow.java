package talteno.xhomebar;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWallpaperManager;

/**
 * A device always has a wallpaper, and getDrawable returns it (the default one until the user
 * sets another); Robolectric's WallpaperManager returns null, so this gives it that state.
 */
@Implements(WallpaperManager.class)
public class DeviceWallpaperShadow extends ShadowWallpaperManager {

    @Implementation
    protected Drawable getDrawable() {
        Bitmap bitmap = getBitmap(WallpaperManager.FLAG_SYSTEM);
        return bitmap != null
                ? new BitmapDrawable(RuntimeEnvironment.getApplication().getResources(), bitmap)
                : new ColorDrawable(0xFF263238);
    }
}
