// Stand-in for the Audience Network ad SDK (stubs/): no ad service here, every load succeeds with a plain placeholder.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * A full-screen ad. A load is answered later on the main looper with onAdLoaded; the ad then stays
 * loaded until it is shown or destroyed. show() answers later with onInterstitialDismissed, to the
 * listener set by then. destroy() invalidates the ad and drops what is pending.
 */
public class InterstitialAd implements Ad {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AbstractAdListener adListener;
    private boolean loaded;
    private boolean invalidated;

    /**
     * Context and placementId are ignored; the real SDK uses the placement ID to request the ad.
     */
    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(AbstractAdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                loaded = true;
                if (adListener != null)
                    adListener.onAdLoaded(InterstitialAd.this);
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public boolean isAdInvalidated() {
        return invalidated;
    }

    public boolean show() {
        if (!loaded || invalidated)
            return false;
        loaded = false;
        // No screen opens and onInterstitialDisplayed never fires, unlike the real SDK.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null)
                    adListener.onInterstitialDismissed(InterstitialAd.this);
            }
        });
        return true;
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        loaded = false;
        invalidated = true;
    }
}
