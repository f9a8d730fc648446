// Stand-in for the Audience Network ad SDK (stubs/): no ad service here, every load succeeds with a plain placeholder.
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

/**
 * A banner of the given height. A load is answered later on the main looper: the banner shows a
 * solid placeholder and the listener hears onAdLoaded. destroy() drops the placeholder and any
 * pending load.
 */
public class AdView extends View implements Ad {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AbstractAdListener adListener;

    /**
     * placementId is ignored here, while the real SDK sends it with each ad request.
     */
    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                Math.round(adSize.heightDp * context.getResources().getDisplayMetrics().density)));
    }

    public void setAdListener(AbstractAdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                setBackgroundColor(Color.LTGRAY);
                if (adListener != null)
                    adListener.onAdLoaded(AdView.this);
            }
        });
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        setBackground(null);
    }
}
