/* Stand-in of the ad service's listener: the stand-in never calls it, since no ad shows. */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }
}
