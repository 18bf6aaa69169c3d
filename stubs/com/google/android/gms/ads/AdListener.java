// Stand-in for Google's Mobile Ads SDK: the listener whose onAdLoaded the player overrides.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }
}
