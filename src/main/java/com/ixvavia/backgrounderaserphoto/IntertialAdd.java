/*
 * Creates an interstitial ad for an Activity, starts loading it and shows it on its own once
 * loading finishes. Both the load callback and outside callers go through displayInterstitial,
 * which shows the ad only if it has loaded.
 */
package com.ixvavia.backgrounderaserphoto;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class IntertialAdd {

    Activity mContext;
    public InterstitialAd interstitial;
    private static final String AD_UNIT_ID = "YOUR_AD_UNIT_ID";

    public IntertialAdd(Activity act) {
        mContext = act;
        // Construction alone starts the request, so each new instance loads and may show another
        // ad.
        init();
    }

    private void init() {
        /// Create the InterstitialAd and set the adUnit ID.
        interstitial = new InterstitialAd(mContext);
        interstitial.setAdUnitId(AD_UNIT_ID);

        // Requests from the emulator are served as test ads.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .addTestDevice("INSERT_YOUR_HASHED_DEVICE_ID_HERE")
                .build();

        // Begin loading your interstitial.
        interstitial.loadAd(adRequest);

        // Show the interstitial as soon as it has loaded.
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                displayInterstitial();
            }
        });
    }

    public void displayInterstitial() {
        Log.e("LARGE ADD", "Into display");
        // A call before loading completes does nothing, and no retry is scheduled.
        if (interstitial.isLoaded()) {
            Log.e("LARGE ADD", "Into display " + interstitial.isLoaded());
            interstitial.show();
        }
    }
}
