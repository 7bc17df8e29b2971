/*
 * Swaps fragments into one frame through the support fragment manager and decides what back does.
 * Back on a fragment class named Home finishes the activity; with fewer than three back-stack
 * entries it goes home; otherwise it pops one entry.
 */
package ui_helper;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.cyviren.mybase.MyBaseAct;
import com.cyviren.mybase.R;

public class Fragment_tools 
{
	MyBaseAct baseact;
	public int frameLayout=R.id.fragment_frame;
	FragmentManager manager;
	
	public Fragment_tools(MyBaseAct actin)
	{
		baseact=actin;
		manager=baseact.getSupportFragmentManager();
	}
	
	public void addFragment(Fragment fragment, Boolean savetohst)
	{
		FragmentTransaction ft=manager.beginTransaction();
		// With savetohst false the top entry is popped first, so the new fragment replaces it
		// instead of stacking on it.
		if(!savetohst) manager.popBackStackImmediate();
		
		ft.replace(frameLayout, fragment);
		ft.addToBackStack(null);
		ft.commit();
	}
	
	public void backPress()
	{
		Boolean homefragment = false;
		
		// check apakah fragment pada frameLayout adalah fragment Home
		try {
			Fragment g = manager.findFragmentById(R.id.fragment_frame);
			if (g.getClass().getSimpleName().equals("Home"))
				homefragment = true;
		} catch (Exception e) {
		}
		
		if (homefragment)
			baseact.finishMybaseAct();
		else {
			// berarti direktori sudah dikembalikan ke root
			if (manager.getBackStackEntryCount() < 3) {
				baseact.home_gohelper().togo(true);
			}
			else
				manager.popBackStack();
		}
	}
}
