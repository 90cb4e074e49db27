// Stand-in for Google Mobile Ads' AdListener, which no registry here serves: the callback that
// the stand-in InterstitialAd calls once its load finishes.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }
}
