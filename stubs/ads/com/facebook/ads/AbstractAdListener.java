// Stand-in for the Audience Network ad SDK (stubs/): no ad service here, every load succeeds with a plain placeholder.
package com.facebook.ads;

/**
 * Three callbacks only; the SDK class also has onAdClicked.
 */
public abstract class AbstractAdListener {

    public void onError(Ad ad, AdError adError) {
    }

    public void onAdLoaded(Ad ad) {
    }

    public void onInterstitialDismissed(Ad ad) {
    }
}
