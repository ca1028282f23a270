// Stand-in for the Google Mobile Ads SDK, which no registry here serves: no ad network, every load fails.
package com.google.android.gms.ads;

/** Banner callbacks; subclasses override what they need. The stand-in only calls onAdFailedToLoad. */
public class AdListener {
    public AdListener() {
    }

    public void onAdClicked() {
    }

    public void onAdClosed() {
    }

    public void onAdOpened() {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }

    public void onAdLoaded() {
    }
}
