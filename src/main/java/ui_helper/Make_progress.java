package ui_helper;

import android.app.Activity;
import android.app.ProgressDialog;

public class Make_progress {
	Activity act;
	ProgressDialog dialog;

	public Make_progress(Activity actin) {
		act = actin;
	}

	public void make(String text) {
		dialog = new ProgressDialog(act);
		dialog.setMessage(text);
		dialog.setCancelable(false);
		dialog.show();
	}

	public void hide() {
		// The activity may be gone by now, and dismissing then throws.
		try {
			dialog.dismiss();
		} catch (Exception e) {
		}
	}
}
