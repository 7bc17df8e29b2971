/*
 * Loads one interstitial ad at construction and uses it to gate a navigation step. goWithAdd shows
 * the ad if it has finished loading and keeps the GoHelper so the listener calls togo(true) when
 * the ad closes. Otherwise it calls togo(true) at once, so navigation happens either way.
 */
package myads;

import android.app.Activity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import ui_helper.GoHelper;

public class Popup_ads {
    private InterstitialAd interstitial;
    GoHelper gohelper;

    public Popup_ads(Activity act){
        interstitial = new InterstitialAd(act);
        interstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000001");
        interstitial.setAdListener(createListener());
        AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
        AdRequest adRequest = adRequestBuilder.build();
        interstitial.loadAd(adRequest);
    }

    public void goWithAdd(GoHelper goin){
        if(goin!=null){
            if(interstitial==null)
                goin.togo(true);
            else {
                // Cleared first so that, when no ad is shown this time, a later close event cannot
                // fire a helper from an earlier call.
                gohelper=null;
                if(interstitial.isLoaded()){
                    gohelper=goin;
                    interstitial.show();
                }
                else
                    goin.togo(true);
            }
        }
    }

    private AdListener createListener(){
        return new AdListener(){
            @Override
            public void onAdClosed() {
                // Null unless the last goWithAdd call actually showed the ad.
                if(gohelper!=null)
                    gohelper.togo(true);
            }
        };
    }
}
