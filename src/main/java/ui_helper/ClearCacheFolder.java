/*
 * Empties the app's data folder in the background behind a progress indicator. It then starts the
 * given activity class with FLAG_ACTIVITY_CLEAR_TOP, which closes activities above an existing
 * instance of it. gohelper wraps this as a menu action and ignores savetohst.
 */
package ui_helper;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;

import com.cyviren.mybase.MyBaseAct;

import tools.Pclass_fileAccess;

public class ClearCacheFolder {
	public static void clear(Activity act, Class<?> parentActivityClass) {
		new StartClear(act, parentActivityClass);
	}

	private static class StartClear extends AsyncTask<String, String, String> {
		Pclass_fileAccess fa;
		Activity act;
		Make_progress prog;
		Class<?> parentActivityClass;

		public StartClear(Activity act, Class<?> parentActivityClass) {
			this.act = act;
			this.parentActivityClass = parentActivityClass;

			fa = new Pclass_fileAccess(act);
			prog = new Make_progress(act);
			prog.make("clear cache progress");

			// Constructing StartClear both shows the progress and starts the task, and an
			// AsyncTask runs only once, so each clear needs a new instance.
			this.execute("");
		}

		@Override
		protected String doInBackground(String... params) {
			fa.clearFolder(fa.datapath);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			prog.hide();
			Intent intent = new Intent(act, parentActivityClass);
			// Closing all the Activities
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			act.startActivity(intent);
		}
	}

	public static GoHelper gohelper(MyBaseAct act, final Class<?> parentActivityClass) {
		return new GoHelper(act) {
			@Override
			public void togo(Boolean savetohst) {
				clear(act, parentActivityClass);
			}
		};
	}
}
