// Stand-in for the Facebook ads SDK.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {
    private InterstitialAdListener listener;
    private boolean adLoaded;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    /**
     * Loading always succeeds here on the next main-looper pass; the real SDK fetches remotely.
     */
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            adLoaded = true;
            listener.onAdLoaded(this);
        });
    }

    public boolean isAdLoaded() {
        return adLoaded;
    }

    public void show() {
        if (adLoaded) {
            adLoaded = false;
            listener.onInterstitialDisplayed(this);
            listener.onInterstitialDismissed(this);
        }
    }

    public void destroy() {
    }
}
