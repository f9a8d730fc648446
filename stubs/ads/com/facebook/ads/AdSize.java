// Stand-in for the Audience Network ad SDK (stubs/): no ad service here, every load succeeds with a plain placeholder.
package com.facebook.ads;

public class AdSize {

    /**
     * Keeps only a height; the SDK class also has a width.
     */
    public static final AdSize BANNER_HEIGHT_50 = new AdSize(50);

    final int heightDp;

    AdSize(int heightDp) {
        this.heightDp = heightDp;
    }
}
