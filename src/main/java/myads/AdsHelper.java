/*
 * Builds a banner AdView, adds it to the activity's draw_onbg_iklan LinearLayout and starts
 * loading an ad, all in the constructor, so the activity must already show a layout holding that
 * view.
 */
package myads;

import android.app.Activity;
import android.widget.LinearLayout;

import com.cyviren.mybase.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class AdsHelper {
    Activity act;

    public AdsHelper(Activity actin){
        act = actin;
        LinearLayout iklan = (LinearLayout) act.findViewById(R.id.draw_onbg_iklan);

        AdView myads = new AdView(act);
        myads.setAdSize(AdSize.BANNER);
        myads.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

        AdRequest.Builder adRequest = new AdRequest.Builder();

        iklan.addView(myads);
        myads.loadAd(adRequest.build());
    }

}
