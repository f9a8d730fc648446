// Stand-in for the Audience Network ad SDK (stubs/): no ad service here, every load succeeds with a plain placeholder.
package com.facebook.ads;

/**
 * Empty, unlike the SDK interface with loadAd and destroy.
 */
public interface Ad {
}
