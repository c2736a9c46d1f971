// Stand-in for the ad SDK's AdSize (no ad SDK is served here): a banner's size in dp.
package com.google.android.gms.ads;

public final class AdSize {

    /** The large banner, 320 x 100 dp. */
    public static final AdSize g = new AdSize(320, 100);
    /** The standard banner, 320 x 50 dp. */
    public static final AdSize e = new AdSize(320, 50);

    final int width;
    final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
