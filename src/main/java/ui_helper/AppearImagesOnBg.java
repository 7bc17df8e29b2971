/*
 * Loads a bitmap for an ImageView on a background thread and shows it, cancelling any earlier load
 * bound to the same view. The constructor marks the status object in the view's tag as cancelled,
 * shows a wait icon and tags the view with a fresh status. doInBackground fetches through the
 * inner Image_tools subclass, and onPostExecute sets the bitmap only if that status is still not
 * cancelled. Subclasses supply destroyed(), which is checked before fetching and by
 * canceldownload().
 */
package ui_helper;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.cyviren.mybase.R;

import tools.Image_tools;

public abstract class AppearImagesOnBg extends AsyncTask<String, String, String> {
	ImageView img;
	public String url;
	public Bitmap bitmap;
	AppearBgImagetools it;
	ImageDownloadStatus imagedownloadstatus;
	
	public AppearImagesOnBg(Activity act,ImageView imgv,String urlI,String cachefolder) {
		img=imgv;
		url=urlI;
		it=new AppearBgImagetools(act,cachefolder);
		
		// cancel download lastBitmap
		try {
			// When the view is reused, the tag holds the previous task's status; a null or foreign
			// tag throws here and is ignored.
			ImageDownloadStatus laststatus = (ImageDownloadStatus)img.getTag();
			laststatus.canceldownload=true;
		}
		catch (Exception e) {
		}
		
		// create new download
		imagedownloadstatus=new ImageDownloadStatus();
		try {
			img.setImageResource(R.drawable.wait_icon);
			img.setTag(imagedownloadstatus);
		} catch (Exception e) {
		}
	}

	@Override
	protected void onPreExecute() {
		
	}

	public void afterGetBitmap()
	{
		
	}
	@Override
	protected String doInBackground(String... params) {
		if(destroyed())
		{
			System.out.println("image appead canceled");
		}
		else 
		{
			bitmap=it.getImage(url);
			// afterGetBitmap runs inside doInBackground on the worker thread, so overrides must
			// not touch views.
			afterGetBitmap();
		}
		
		return null;
	}
	
	public void afterOnpost()
	{
		
	}
	@Override
	protected void onPostExecute(String result) {
			if(bitmap!=null)
			{
				if(!imagedownloadstatus.canceldownload)
				{
					img.setImageBitmap(bitmap);
				}
				afterOnpost();
			}
	}
	
	public abstract Boolean destroyed();
	
	// download status
			public static class ImageDownloadStatus
			{
				public volatile Boolean canceldownload=false;
			}
	
	// Image tools
	class AppearBgImagetools extends Image_tools
	{

		public AppearBgImagetools(Activity actin, String cachefolderin) {
			super(actin, cachefolderin);
		}

		@Override
		public Boolean canceldownload() {
			Boolean b;
			// Either a newer load on the same view or the owner reporting destroyed() makes this
			// return true.
			if(imagedownloadstatus.canceldownload||destroyed())
			{
				System.out.println("cancel download");
				b=true;
			}
			else b=false;
			return b;
		}
		
	}
}
