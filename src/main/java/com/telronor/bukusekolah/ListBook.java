/*
 * Lists the books of one class and curriculum straight from a database cursor. Each row shows
 * title, class, audience and a cover, and opens DetailBuku on tap. gohelper packs class and
 * curriculum into the arguments. onCreateView reads them, and startContent queries getbyKelas and
 * binds the cursor through ListBookCursorAdapter. Cover loaders read the clossed flag through
 * destroyed(); onDestroy sets it before closing the cursor and the helper.
 */
package com.telronor.bukusekolah;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyviren.mybase.MyBaseAct;

import tools.DbHelper;
import tools.ServerUrl;

import ui_helper.AppearImagesOnBg;
import ui_helper.GoHelper;

public class ListBook extends Fragment {
	public static String kelas_argkey="arg_kelas";
	public static String kur_arg="arg_kur";
	ListView listview;
	MainActivity act;
    Cursor maincursor;
    DbHelper dbhelper;
    String imgcachefolder;
    
    Boolean clossed=false;
    
    String kelas,kurikulum;
	LayoutInflater inflater;
	
	@Override
	public View onCreateView(LayoutInflater inflaterin, ViewGroup container,
			Bundle savedInstanceState) {
		inflater=inflaterin;
		
		//content
		View view=inflater.inflate(R.layout.listbook, container,false);
		listview=(ListView)view.findViewById(R.id.listbook_listview);
		if(act==null){try {act=(MainActivity)getActivity();} catch (Exception e) {}}
		// Arguments are read only while either value is missing; a failure is swallowed and leaves
		// startContent with nothing to load.
		if(kelas==null || kurikulum==null){
			try {
				Bundle bd=getArguments();
				kelas=bd.getString(kelas_argkey);
				kurikulum=bd.getString(kur_arg);
			} catch (Exception e) {}
		}
		startContent();
		return view;
	}
	
	private void startContent(){
		// Besides class and curriculum, loading needs the activity's dbfullpath and
		// imgcachefolder; without them the list keeps no adapter.
		if(act!=null && kelas!=null && kurikulum!=null){
			clossed=false;
			if(act!=null && act.dbfullpath!=null && act.imgcachefolder!=null){
				imgcachefolder=act.imgcachefolder;
				// This fragment opens its own DbHelper from dbfullpath once instead of using
				// act.dbhelper. A view made again closes the cursor of the one before, and
				// onDestroy closes the last cursor and the helper.
				if(dbhelper==null)dbhelper=new DbHelper(act.dbfullpath);
				try {maincursor.close();} catch (Exception e) {}
				// A null cursor from getbyKelas leaves the list without an adapter.
				maincursor=dbhelper.getbyKelas(kelas,kurikulum);if(maincursor!=null){
					listview.setAdapter(new ListBookCursorAdapter(maincursor));
				}
				
			}

		}
	}
	
	@Override
	public void onDestroy() {
		// The flag is set first, so destroyed() already answers true before the cursor and
		// database are closed.
		clossed=true;
		try {
			maincursor.close();
		} catch (Exception e) {}
		if(dbhelper!=null)dbhelper.closeDB();
		super.onDestroy();
	}


	public static GoHelper gohelper(MyBaseAct base_aktin,final String kelas,final String kurikulum){
		return new GoHelper(base_aktin){
			public void togo(Boolean savetohst) {
				Fragment f;
				Bundle b;
				if(ftools!=null){
					b=new Bundle();
					b.putString(kelas_argkey,kelas);
					b.putString(kur_arg, kurikulum);
					f=new ListBook();
					f.setArguments(b);
					ftools.addFragment(f, savetohst);
				}
				
			};
		};
	}
	
	/**
	 * Flags 0 register no content observer, so rows reflect the query as it was run in
	 * startContent.
	 */
	class ListBookCursorAdapter extends CursorAdapter{
		DbHelper.DbToTableResult dbresulttools=new DbHelper.DbToTableResult();
		public ListBookCursorAdapter(Cursor c) {
			super(act, c, 0);
		}

		@Override
		public void bindView(View convertView, Context context, Cursor c) {
			TextView tv=(TextView)convertView.findViewById(R.id.listbook_listchild_textview);
			TextView tv2=(TextView)convertView.findViewById(R.id.listbook_listchild_textview2);
			ImageView iv=(ImageView)convertView.findViewById(R.id.listbook_listchild_img);

			// Each row is converted to a TableResult and is expected to be non-null; the click
			// opens DetailBuku for its _id.
			DbHelper.TableResult tbresult=dbresulttools.getTableResult(c);
			String imgurl=ServerUrl.imgurlFromHash(tbresult.kurikulum, tbresult.hashcode);
			new ListBookAppearimage(iv, imgurl).execute("");//appearimgonbg
			tv.setText(tbresult.judul);
			tv2.setText("Kelas : "+tbresult.kelas+"\nUntuk : "+tbresult.untuk);
			convertView.setOnClickListener(DetailBuku.gohelper(act, tbresult._id).setclick(true));
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			// Only inflates the row layout; bindView fills it for every row shown, including
			// recycled ones.
			return inflater.inflate(R.layout.listbook_list_child, parent,false);
		}
		
	}
	
	class ListBookAppearimage extends AppearImagesOnBg{

		public ListBookAppearimage(ImageView ivin, String urli) {
			super(act, ivin, urli,imgcachefolder);
		}

		@Override
		public Boolean destroyed() {
			return clossed;
		}
		
		
	}

	
}
