/*
 * Stand-in for the ads library's listener (an ad service is not rebuilt): the app overrides its
 * callbacks.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }
}
