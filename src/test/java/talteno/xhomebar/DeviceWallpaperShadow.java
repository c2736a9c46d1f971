package talteno.xhomebar;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.pm.PackageManager;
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
 * sets another); Robolectric's WallpaperManager returns null, so this gives it that state. Like
 * Android 8.1 and later for an app targeting 27 or higher, it refuses without the storage
 * permission.
 */
@Implements(WallpaperManager.class)
public class DeviceWallpaperShadow extends ShadowWallpaperManager {

    @Implementation
    protected Drawable getDrawable() {
        if (RuntimeEnvironment.getApplication().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            throw new SecurityException("Permission denial: reading the wallpaper needs READ_EXTERNAL_STORAGE");
        }
        Bitmap bitmap = getBitmap(WallpaperManager.FLAG_SYSTEM);
        return bitmap != null
                ? new BitmapDrawable(RuntimeEnvironment.getApplication().getResources(), bitmap)
                : new ColorDrawable(0xFF263238);
    }
}
