/*
 * Shows the classes available in one curriculum as a sorted menu and opens the book list for the
 * tapped class. The curriculum name arrives in the fragment arguments written by gohelper.
 * onCreateView resolves MainActivity and that argument, then startContent sets the title and
 * createMenu reads distinct classes from the activity's DbHelper. It builds DaftarBuku entries
 * with a label and a school-level icon, sorts them with MyComparator and binds them through
 * ListViewAdp.
 */
package com.telronor.bukusekolah;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyviren.mybase.MyBaseAct;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import tools.DbHelper;

import ui_helper.GoHelper;

public class Kurikulum extends Fragment {
	public static String kurikulum_argkey="kurikulum";
	ListView listview;
	MainActivity act;
	String kurikulum;
	LayoutInflater _inflater;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.kurikulumswitch, container,false);
		listview=(ListView)view.findViewById(R.id.kurikulumswitch_listview);
		
		_inflater=inflater;
		if(act==null){
			try {
				act=(MainActivity)getActivity();
			} catch (Exception e) {}
		}
		
		// Needs the arguments Bundle that gohelper sets; the value is read only once and kept
		// across recreated views.
		if(kurikulum==null)kurikulum=getArguments().getString(kurikulum_argkey);
		startContent();
		return view;
	}
	
	private void startContent(){
		// Nothing is shown if the activity cast failed or the argument was missing.
		if(act!=null && kurikulum!=null){
			act.setTitle("Kurikulum : "+kurikulum);
			appearContent();
		}
	}
	
	private void appearContent(){
		createMenu();
	}
	
	private void createMenu(){
		List<DaftarBuku> daftarbuku = new ArrayList<DaftarBuku>();
		Cursor kelascursor=act.dbhelper.getUniqueKelas(kurikulum);
		if(kelascursor!=null){
			DbHelper.DbToTableResult dbturesult=new DbHelper.DbToTableResult();
			if(kelascursor.moveToFirst()){
				do{
					DbHelper.TableResult tbresult=dbturesult.getTableResult(kelascursor); 
					if(tbresult!=null){
						String titlekelas="Kelas "+tbresult.kelas;
						// Class "0" is labelled "Umum" instead of "Kelas 0".
						if(tbresult.kelas.equals("0"))titlekelas="Umum";
						int menuikon=-1;
						
						try {
							// The icon comes from the digits in kelas. "3" gives 3, which selects
							// topi_sd; "7" selects topi_smp; "12 IPA" gives 12, which selects
							// top_sma. With no digits the parse throws and is caught, so menuikon
							// stays -1, as it also does for "0".
							String numbkelas=tbresult.kelas.replaceAll("[^0-9]", "");//ambil numberny saja
							int nomorKelas=Integer.parseInt(numbkelas);
							if(nomorKelas>0)menuikon=R.drawable.topi_sd;
							if(nomorKelas>6)menuikon=R.drawable.topi_smp;
							if(nomorKelas>9)menuikon=R.drawable.top_sma;
						} catch (Exception e) {}
						
						DaftarBuku rawmenu=new DaftarBuku();
						rawmenu.title=titlekelas;
						rawmenu.kelas=tbresult.kelas;
						rawmenu.imageResource=menuikon;
						daftarbuku.add(rawmenu); 
					}
					}while(kelascursor.moveToNext());
			}
			// If the cursor is null, no adapter is set; otherwise the cursor is closed after
			// reading, before sorting.
			kelascursor.close();

		  Collections.sort(daftarbuku, new MyComparator());
		  
		  listview.setAdapter(new ListViewAdp(daftarbuku));
		}
	}

	
	public static GoHelper gohelper(MyBaseAct act,final String kurikulum){
		return new GoHelper(act){
			public void togo(Boolean savetohst) {
				Fragment f;
				Bundle bd;
				if(ftools!=null){
					bd=new Bundle();
					bd.putString(kurikulum_argkey,kurikulum);
					
					f=new Kurikulum();
					f.setArguments(bd);
					ftools.addFragment(f, savetohst);
				}
			};
		};
	}
	
	static class DaftarBuku{
		public String title;
		/**
		 * createMenu always overwrites this default, with -1 when no school level matched.
		 */
		public int imageResource=R.drawable.ic_drawer;
		public String kelas;

	}
	
	 class ListViewAdp extends ArrayAdapter<DaftarBuku>{
		List<DaftarBuku> daftarmenu;
		public ListViewAdp(List<DaftarBuku> _dm) {
			super(act,R.layout.kurikulumsitch_list_child,_dm);
			daftarmenu=_dm;
		}
		@Override
		public View getView(int position, View convertView,ViewGroup parent) {
			if(convertView==null){
				convertView=_inflater.inflate(R.layout.kurikulumsitch_list_child,parent,false);
			}
			TextView tv=(TextView)convertView.findViewById(R.id.kurikulumswitch_listchild_textview);
			ImageView iv=(ImageView)convertView.findViewById(R.id.kurikulumswitch_listchild_img);
			DaftarBuku rawmenu=daftarmenu.get(position);
			
			
			tv.setText(rawmenu.title);
			iv.setImageResource(rawmenu.imageResource);
			// The tap opens ListBook for this row's class and the fragment's curriculum, saving to
			// history.
			convertView.setOnClickListener(ListBook.gohelper(act, rawmenu.kelas,kurikulum).setclick(true));
			return convertView;
		}
		
	}
	
	 /**
	  * Example: "Kelas 7" gives 7 and "Kelas 10" gives 10, so 7 sorts first. A title containing
	  * "SMK" gets a leading "1", so "Kelas 10 SMK" becomes 110 and sorts after plain 10 to 12.
	  * "Umum" has no digits and becomes 200, so it sorts last.
	  */
	 class MyComparator implements Comparator<DaftarBuku> {
		  @Override
		  public int compare(DaftarBuku lhs, DaftarBuku rhs) {

			   // sort by class number; SMK entries get a leading "1", entries without a number go last
			   String title1,title2;
			   int i1=0,i2=0;
			   try {
			    title1 = lhs.title;
			    title2 = rhs.title;
			    if (title1.toLowerCase(Locale.getDefault()).contains("smk"))title1="1".concat(title1);
			    if (title2.toLowerCase(Locale.getDefault()).contains("smk"))title2="1".concat(title2);
			    
			    title1=title1.replaceAll("[^0-9]", "");
				title2=title2.replaceAll("[^0-9]", "");
				if(title1.equals(""))title1="200";
				if(title2.equals(""))title2="200";
			    
			    i1 = Integer.parseInt(title1);
			    i2= Integer.parseInt(title2);
				} catch (Exception e) {}
			
		    // If a parse throws, the value not yet parsed stays 0; for example, a digit string too
		    // long for int leaves that side at 0.
		    return i1-i2;
		  }
	}
	
	
}
