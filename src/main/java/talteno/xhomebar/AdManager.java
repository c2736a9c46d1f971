/*
 * Loads AdMob banners and an interstitial and applies right-to-left layout. Banners add the "npa"
 * extra when ConsentFormBuilder reports NON_PERSONALIZED consent, while the interstitial decides
 * by the static personalizedAds flag. loadInterstitial keeps the ad in a static field that
 * showInterstitial reads, so showing has an effect only after a load.
 */
package talteno.xhomebar;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import cm.ConsentFormBuilder;

public class AdManager {
    /**
     * A static boolean starts false, so interstitial requests stay non-personalized until code
     * sets this to true.
     */
    public static boolean personalizedAds;
    /**
     * Shared by loadInterstitial and showInterstitial; each loadInterstitial call replaces the
     * previous ad object.
     */
    private static InterstitialAd interstitialAd;
    public static String PUBLISHER_ID = "pub-0000000000000000";
    public static String PRIVACY_URL = "https://www.google.com/policies/privacy/";


    public static void initConsent(Activity activity) {
        ConsentFormBuilder consentFormBuilder = new ConsentFormBuilder();
        consentFormBuilder
                .a(activity)
                .a(PRIVACY_URL)
                .a(new String[]{PUBLISHER_ID})
                .a();
    }

    public static void loadLargeBanner(Context context, LinearLayout adContainerView) {
        AdView adView = new AdView(context);
        adView.setAdSize(AdSize.g);
        adView.setAdUnitId(context.getResources().getString(R.string.admob_banner));
        AdRequest.Builder builder = new AdRequest.Builder();
        // The "npa" extra set to "1" is AdMob's network extra for non-personalized ads, attached
        // through the AdMobAdapter class; any other consent status sends a request with no extras.
        if (ConsentFormBuilder.b() == ConsentFormBuilder.ConsentStatus.NON_PERSONALIZED) {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            builder.a(AdMobAdapter.class, extras);
        }
        adView.a(builder.a());
        adContainerView.addView(adView);
    }

    /**
     * Same steps as loadLargeBanner; only the AdSize constant differs.
     */
    public static void loadSmallBanner(Context context, LinearLayout adContainerView) {
        AdView adView = new AdView(context);
        adView.setAdSize(AdSize.e);
        adView.setAdUnitId(context.getResources().getString(R.string.admob_banner));
        AdRequest.Builder builder = new AdRequest.Builder();
        if (ConsentFormBuilder.b() == ConsentFormBuilder.ConsentStatus.NON_PERSONALIZED) {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            builder.a(AdMobAdapter.class, extras);
        }
        adView.a(builder.a());
        adContainerView.addView(adView);
    }

    public static void loadInterstitial(Activity activity) {
        interstitialAd = new InterstitialAd(activity);
        interstitialAd.a(activity.getResources().getString(R.string.admob_interstitial));
        AdRequest adRequest;

        // Here the personalizedAds field, not the consent status that the banners read, picks the
        // request.
        if (personalizedAds)
            adRequest = new AdRequest.Builder().a();
        else {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            adRequest = new AdRequest.Builder()
                    .a(AdMobAdapter.class, extras)
                    .a();
        }

        if (interstitialAd != null)
            interstitialAd.a(adRequest);

        // The listener captures adRequest, so later requests it makes reuse the request built in
        // this call, including that moment's personalization choice.
        interstitialAd.a(new AdListener() {
            @Override
            public void a(int i) {
                super.a(i);
            }

            // Reload so the next interstitial is ready once this one is closed.
            @Override
            public void c() {
                super.c();
                if (interstitialAd != null)
                    interstitialAd.a(adRequest);
            }
        });
    }

    /**
     * Does nothing until loadInterstitial has set the static field.
     */
    public static void showInterstitial(Activity activity) {
        if (interstitialAd != null && interstitialAd.a()) {
            interstitialAd.b();
        }
    }

    public static void applyRtlLayout(Activity activity) {
        // parseBoolean is true only for "true" in any letter case; setLayoutDirection exists from
        // API 17, so older devices keep the default direction.
        if (Boolean.parseBoolean(activity.getString(R.string.isRTL)) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            activity.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
    }

}
