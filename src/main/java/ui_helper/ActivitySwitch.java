/*
 * Wraps store links in GoHelper objects so that a caller can start them later: togo fires an
 * ACTION_VIEW intent for a market URL.
 */
package ui_helper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens pages of the app store.
 */
public class ActivitySwitch {
	public static GoHelper checkUpdate(Activity act) {
		// The details page is keyed by the calling activity's own package name.
		return openStore(act, "market://details?id=" + act.getPackageName());
	}

	public static GoHelper qtapps(Activity act) {
		return openStore(act, "market://search?q=pub:QTMedia");
	}

	private static GoHelper openStore(Activity act, final String url) {
		return new GoHelper(act) {
			@Override
			public void togo(Boolean savetohst) {
				// url is final so the anonymous class can capture it when togo runs.
				bact.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			}
		};
	}
}
