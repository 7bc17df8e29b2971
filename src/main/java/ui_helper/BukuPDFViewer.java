/*
 * Builds GoHelper actions that open a PDF. gohelper launches the bundled MuPDF viewer activity on
 * a URI string. open_with first offers the device's own PDF apps, and if starting that intent
 * throws, it asks the user whether to fall back to gohelper.
 */
package ui_helper;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.artifex.mupdflib.MuPDFActivity;

import java.io.File;

public class BukuPDFViewer{
	public static GoHelper gohelper(Activity actin,
			final String path,final String titlin) 
	{
		return new GoHelper(actin) {
			@Override
			public void togo(Boolean savetohst) {
				
				SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(bact.getBaseContext());
		        // The language preference is set to "en" before every launch, overwriting any
		        // earlier value; commit() stores it synchronously before startActivity runs.
		        sharedPrefs.edit().putString("prefKeyLanguage", "en").commit();

				Intent intent = new Intent(bact.getBaseContext(), MuPDFActivity.class);
				intent.setAction(Intent.ACTION_VIEW);
				// Here path is parsed as a URI string, whereas open_with builds a file URI from a
				// plain filesystem path.
				intent.setData(Uri.parse(path));
				
				intent.putExtra("linkhighlight", false);
				intent.putExtra("idleenabled", false);
				intent.putExtra("horizontalscrolling", false);
				
				intent.putExtra("docname", titlin);
				
				bact.startActivity(intent);
			}
		};
	}
	
	public static GoHelper open_with(
			final Activity actin,
			final String pdffullpath, 
			final String titlin)
	// tampilkan pilihan aplikasi pdf reader pada hp user, bejakan klw tidak ada aplikasi lain
	{
		return new GoHelper(actin) {
			@Override
			public void togo(Boolean savetohst) {
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.fromFile(new File(pdffullpath)), "application/pdf");
					// FLAG_ACTIVITY_NO_HISTORY keeps the external reader off the back stack once
					// the user leaves it.
					intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
				 
					bact.startActivity(intent);
				} 
				catch (Exception ex) {
					try {
						new AskWithText(bact) {
							{
								negative="Batalkan";
								positive="Buka";
								title="Tidak ada PDF viewer";
								text="Tidak ada aplikasi lain yang dapat membuka pdf, buka dengan aplikasi BukuSekolah ?";
							}
							@Override
							public void listen(Boolean which) {
								if(which)
								{
									gohelper(bact
											, pdffullpath
											, titlin).togo(true);
								}
							}
						}.ask();
					}
					catch (Exception e) {
					}
				}
			}
		};
	}
	
}
