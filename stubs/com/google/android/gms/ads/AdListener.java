// Stand-in for the ad SDK's AdListener: the interstitial's callbacks.
package com.google.android.gms.ads;

public abstract class AdListener {

    /** The ad failed to load, with the error code. */
    public void a(int errorCode) {
    }

    /** The shown ad was closed. */
    public void c() {
    }
}
