// Stand-in for Google Mobile Ads, which no registry here serves: the callback the app overrides.
package com.google.android.gms.ads;

public class AdListener {
    public void onAdLoaded() {
    }
}
