package ui_helper;

import android.app.Activity;
import android.view.View;

import com.cyviren.mybase.MyBaseAct;

public abstract class GoHelper 
{
	public Fragment_tools ftools;
	
	/** index menu saat ini, -1 jika belum diisi */
	public int indexMenu=-1;
	
	public Activity bact;
	/** judul */
	public String title=null;
	
	public GoHelper(Activity _bact)
	{
		bact=_bact;
		
		try {
			// Only a MyBaseAct supplies ftools. For other activities the cast fails and ftools
			// stays null.
			ftools=((MyBaseAct)bact).ftools;
		} 
		catch (Exception e) {}
	}
	
	/**
	 * The flag is captured once when the listener is made, and every click passes that same value
	 * to togo.
	 */
	public View.OnClickListener setclick(final Boolean savetobackstack)
	// setclick (klik view yang akan mengeksekusi method gohelper dengan parameter savetobackstack) 
	{
		return new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			togo(savetobackstack);
		}
		};
	}
	
	/**
	 * snipashoot gohelper:<br>
	 * <br>
	 * gohelper _nama_gohelper=new GoHelper(act) {<br>
	 * 		@Override<br>
	 * 		public void togo(Boolean savetohst) {<br>

	 *		}<br>
 	 *		};<br>
	 */
	public abstract void togo(Boolean savetohst);
}
