package ui_helper;

import android.app.Activity;
import android.os.AsyncTask;

/**
 * bg() runs off the UI thread, then post() runs on it. A progress dialog showing title stays open
 * in between. Subclasses set title in an initializer block, so it is read only at execute().
 */
public abstract class AsyncProg extends AsyncTask<String, String, String> {
	public String title;
	private Activity act;
	private Make_progress prog;

	public AsyncProg(Activity actin) {
		act = actin;
	}

	@Override
	protected void onPreExecute() {
		prog = new Make_progress(act);
		prog.make(title);
	}

	@Override
	protected String doInBackground(String... params) {
		bg();
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		prog.hide();
		post();
	}

	public abstract void bg();

	public abstract void post();
}
