/*
 * Builds the start screen: one row for each distinct kurikulum in the activity's DbHelper, each
 * opening Kurikulum.gohelper. The same rows also fill the activity's left menu, followed by its
 * main menu. When the database path is unset, the file is missing or the helper is null, a CheckDb
 * subclass runs first. Its endCheckdb stores the work folder, the path and a new DbHelper on the
 * activity before showing the content, and without a database only the main menu is shown.
 */
package com.telronor.bukusekolah;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cyviren.mybase.MyBaseAct;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import tools.DbHelper;

import ui_helper.CheckDb;
import ui_helper.GoHelper;
import ui_helper.Left_Menu;

public class Home extends Fragment{
	MainActivity act;
	LayoutInflater inflater;
	ListView listview;
	List<Left_Menu.RawMenu> menuforhome;
	String imgcachefolder;
	
	public View onCreateView(LayoutInflater inflaterin, ViewGroup container,Bundle savedInstanceState) {
		inflater = inflaterin;
		View view = inflater.inflate(R.layout.home,container,false);
		listview = (ListView) view.findViewById(R.id.home_listview);
		
		if(act == null)
			try{act = (MainActivity) getActivity();}catch(Exception e){}
		
		startContent();
		return view;
	}
	private void startContent(){
		if(act == null)return;
		if(act.dbfullpath == null || !new File(act.dbfullpath).exists() || act.dbhelper == null){
			HomeCheckDb cdb = new HomeCheckDb();
			cdb.checkDbfile();
		}else{
			appearContent();
		}
	}
	
	private void appearContent(){
		// Returns without touching the views when the left menu is missing, so rows are never
		// listed without it.
		if(act.dbhelper == null || act.leftmenu == null)return;
		DbHelper dbhelper = act.dbhelper;
		DbHelper.DbToTableResult dbturesult = new DbHelper.DbToTableResult();
		Cursor kurikulucursor = dbhelper.getUniqueKurikulum();
		// With no kurikulum rows, neither the list nor the left menu changes; the cursor is still
		// closed below.
		if(kurikulucursor != null && kurikulucursor.moveToFirst()){
			menuforhome = new ArrayList<Left_Menu.RawMenu>();
			do {
				DbHelper.TableResult tb = dbturesult.getTableResult(kurikulucursor);
				if(tb != null){
					String titlemenu = "Kurikulum "+tb.kurikulum;
					Left_Menu.RawMenu kurikulumraw = new Left_Menu.RawMenu(titlemenu, Kurikulum.gohelper(act, tb.kurikulum),-1);
					menuforhome.add(kurikulumraw);
				}
			} while (kurikulucursor.moveToNext());
			
			//left menu, on a copy so the main menu added there stays out of the home list
			act.leftmenu.daftarmenu = new ArrayList<Left_Menu.RawMenu>(menuforhome);
			act.leftmenu.addMainMenu();
			act.leftmenu.appearListMenu();
			
			//content
			listview.setAdapter(new ListViewAdp(menuforhome));
		}
		try{kurikulucursor.close();}catch(Exception e){}
	}
	class ListViewAdp extends ArrayAdapter<Left_Menu.RawMenu>{
		List<Left_Menu.RawMenu> daftartkurikulum;
		public ListViewAdp(List<Left_Menu.RawMenu> objects) {
			super(act, R.layout.home_list_child ,objects);
			daftartkurikulum = objects;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled, so the text and click listener are set again on every call.
			if(convertView == null)
				convertView = inflater.inflate(R.layout.home_list_child, parent, false);
			
			Left_Menu.RawMenu kr = daftartkurikulum.get(position);
			TextView tv = (TextView) convertView.findViewById(R.id.home_listchild_textview);
			tv.setText(kr.title);
			convertView.setOnClickListener(kr.gorow.setclick(true));
			
			return convertView;
		}
		
	}
	
	class HomeCheckDb extends CheckDb{
		public HomeCheckDb() {
			super(act);
		}
		@Override
		public void endCheckdb() {
			// extractedzip_dir is stored even when the check produced no database file.
			act.dbworkdir = extractedzip_dir;
			if(new File(dbfullpath).exists()){
				act.dbfullpath = dbfullpath;
				act.dbhelper = new DbHelper(dbfullpath);
				appearContent();
			}else{
				try{
					//a fresh list, as a Home shown again would add the main menu twice
					act.leftmenu.daftarmenu = new ArrayList<Left_Menu.RawMenu>();
					act.leftmenu.addMainMenu();
					act.leftmenu.appearListMenu();
				}catch(Exception e){}
			}
		}
	}
	
	Boolean clossed = false;
	@Override
	public void onDestroy() {
		clossed = true;
		super.onDestroy();
	}
	
	/**
	 * togo adds a new Home through ftools, so the database check and the menu rebuild run again
	 * each time it is shown.
	 */
	public static GoHelper gohelper(MyBaseAct bact){
		return new GoHelper(bact){
			@Override
			public void togo(Boolean savetohst) {
				Fragment home = new Home();
				ftools.addFragment(home, savetohst);
			}
		};
	}
}
