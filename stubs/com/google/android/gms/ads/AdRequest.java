// Stand-in for Google's Mobile Ads SDK, which no registry here serves: an ad request that carries
// nothing, as the player builds it with new AdRequest.Builder().build().
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
