/*
 * Lists the PDF files in the activity's PDF folder and matches each one against the book database.
 * Matched books show title, class, audience and cover, and open their detail page. Unmatched files
 * show only their file name and offer to open or delete. onCreateView inflates the list and calls
 * getMainArg, which takes the folder, DbHelper and image cache path from MainActivity and starts
 * GetPdfsaved. Its bg step scans the folder and its post step binds the results through
 * PdfListAdp. The clossed flag is set in onDestroy and passed to cover loaders through
 * destroyed().
 */
package com.telronor.bukusekolah;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import tools.DbHelper;
import tools.ServerUrl;

import ui_helper.AppearImagesOnBg;
import ui_helper.AskWithText;
import ui_helper.AsyncProg;
import ui_helper.BukuPDFViewer;
import ui_helper.GoHelper;

public class KoleksiBuku extends Fragment {
	LayoutInflater inflater;
	ListView listview;
	MainActivity act;
	DbHelper dbhelper;
	String imgcachefolder;
	String pdffolder_path;
	
	/**
	 * False while the fragment is alive and true after onDestroy. ListBookAppearimage reports it
	 * from destroyed().
	 */
	Boolean clossed=false;
	
	@Override
	public View onCreateView(LayoutInflater inflaterin, ViewGroup container,
			Bundle savedInstanceState) {
		inflater=inflaterin;
		View view=inflater.inflate(R.layout.listbook, container,false);
		listview=(ListView)view.findViewById(R.id.listbook_listview);
		
		getMainArg();
		return view;
	}

	@Override
	public void onDestroy() {
		clossed=true;
		super.onDestroy();
	}
	
	/**
	 * The scan starts only when both the PDF folder path and the shared DbHelper are non-null;
	 * otherwise the list keeps no adapter. A failed cast to MainActivity is swallowed and leaves
	 * act null, so nothing loads.
	 */
	private void getMainArg(){
		clossed=false;
		if(act==null){try {act=(MainActivity)getActivity();} catch (Exception e) {}}
		if(act!=null){
			pdffolder_path=act.pdffolder;
			dbhelper=act.dbhelper;
			imgcachefolder=act.imgcachefolder;
			if(pdffolder_path!=null && dbhelper!=null){
				new GetPdfsaved().execute("");
			}
		}
		
	}
	
	/**
	 * Click handler for a PDF with no matching database row. "Buka" opens the file through goin
	 * with history saving on. "Hapus" asks a second confirmation; on confirm it deletes the file,
	 * ignoring any failure, and runs GetPdfsaved again, so the list is rebuilt from the folder.
	 */
	private OnClickListener askDeleteOrOpen(final GoHelper goin,final String pdfpath){
		return new OnClickListener() {
			
			@Override
			public void onClick(View v) {
			new AskWithText(act){
				{text="file ini tidak terdaftar di database";positive="Buka";negative="Hapus";}
				public void listen(Boolean which) {
				if(which){//buka pdf
					goin.togo(true);
				}else{//delete
					new AskWithText(act){
						{text="Anda yakin ingin menghapus file ini?";positive="Hapus";negative="Batalkan";}
						public void listen(Boolean which) {
							if(which){
								try {new File(pdfpath).delete();} catch (Exception e) {}
								new GetPdfsaved().execute("");
							}
						};
					}.ask();
				}
			};}.ask();
			}
		};
	}
	

	/**
	 * Adds a fresh KoleksiBuku only when ftools is set; MainActivity registers this helper as the
	 * "Koleksi Buku" left-menu entry.
	 */
	public static GoHelper gohelper(Activity actin){
		return new GoHelper(actin){
			public void togo(Boolean savetohst) {
				Fragment f;
				if(ftools!=null){
					f=new KoleksiBuku();
					ftools.addFragment(f, savetohst);
				}
			};
		};
	}
	
	/**
	 * Each run builds its own list, so a rescan after a delete replaces the adapter rather than
	 * appending to the old one.
	 */
	class GetPdfsaved extends AsyncProg{
		List<PDFandDetails> pdfanddetails=new ArrayList<PDFandDetails>();
		DbHelper.DbToTableResult dbtoolresult=new DbHelper.DbToTableResult();
		public GetPdfsaved() {
			super(act);
		}
		public void bg(){
			File folder=new File(pdffolder_path);
			if(folder.exists() && folder.isDirectory()){
				File[] filepdf=folder.listFiles();
				
				// File ordering compares path names, so rows appear in name order.
				Arrays.sort(filepdf);
				for(File tiappdf:filepdf){
					String name=tiappdf.getName();
					int lastIndex = name.lastIndexOf('.');//periksa apakah ini adlah file pdf
					// lastIndex > 0 skips names with no dot and names whose only dot is first,
					// such as ".pdf". The extension check is case-sensitive, so "buku.PDF" is
					// skipped.
					if(lastIndex > 0) {
						if(name.substring(lastIndex).equals(".pdf") ){
							// The id is the text before the first underscore, for example
							// "123_judul.pdf" gives "123". With no underscore the pattern does not
							// match and the whole name, such as "abc.pdf", is used as the id.
							String id=name.replaceFirst("^(.*?)_.*", "$1");
							PDFandDetails pdfdetails=new PDFandDetails();
							pdfdetails.pdf=tiappdf;
							//gali pdf dari database
							Cursor cursor=dbhelper.getBukuByid(id);
							if(cursor!=null){
								if(cursor.moveToFirst()){
									DbHelper.TableResult tbresult=dbtoolresult.getTableResult(cursor);
									if(tbresult!=null){
										String createname=ServerUrl.pdfname(tbresult);
										// The row is attached only when the name rebuilt by
										// ServerUrl.pdfname equals the file name exactly.
										// Otherwise tbresult stays null and the file is shown as
										// unregistered.
										if(name.equals(createname))pdfdetails.tbresult=tbresult;
										
									}
								}
									
									try { cursor.close(); } catch (Exception e) {}
							}
							// Every .pdf file is listed, whether or not a row was attached.
							pdfanddetails.add(pdfdetails);
						}
					}
				}
			}
		};
	    public void post(){
	    	listview.setAdapter(new PdfListAdp(pdfanddetails));
	    }
	};
	
	class PdfListAdp extends ArrayAdapter<PDFandDetails>{


		List<PDFandDetails> pdfanddetails;

		public PdfListAdp(List<PDFandDetails> pdfanddetailsind) {
			super(act, R.layout.listbook_list_child,pdfanddetailsind);
			pdfanddetails=pdfanddetailsind;
		}
		
	
		@Override
		public View getView(int position, View convertView,ViewGroup parent) {
			if(convertView==null){
				convertView=inflater.inflate(R.layout.listbook_list_child, parent,false);
			}
			TextView tv=(TextView)convertView.findViewById(R.id.listbook_listchild_textview);
			TextView tv2=(TextView)convertView.findViewById(R.id.listbook_listchild_textview2);
			ImageView iv=(ImageView)convertView.findViewById(R.id.listbook_listchild_img);
			
			
			PDFandDetails pdfdetails=pdfanddetails.get(position);
			DbHelper.TableResult tbresult=pdfdetails.tbresult;
			
			// Matched rows get a cover URL built from curriculum and hash, and a click that opens
			// DetailBuku for the row's _id.
			if(tbresult!=null){
				String imgurl=ServerUrl.imgurlFromHash(tbresult.kurikulum, tbresult.hashcode);
				new ListBookAppearimage(iv, imgurl,false).execute("");//appearimgonbg
				tv.setText(tbresult.judul);
				tv2.setText("Kelas : "+tbresult.kelas+"\nUntuk : "+tbresult.untuk);
				convertView.setOnClickListener(DetailBuku.gohelper(act, tbresult._id).setclick(true));
			}else if(pdfdetails.pdf!=null){
				String name=pdfdetails.pdf.getName();
				String fulpath=pdfdetails.pdf.getAbsolutePath();
				tv.setText(name);
				convertView.setOnClickListener(askDeleteOrOpen(BukuPDFViewer.gohelper(act, fulpath, "PDF"),fulpath));
				new ListBookAppearimage(iv, "fakeurl",true).execute("");//appearimgonbg

			}
				

			return convertView;
		}
		
	}
	

	class ListBookAppearimage extends AppearImagesOnBg{
		Boolean donotdownload;
		public ListBookAppearimage(ImageView ivin, String urli,Boolean ddownlodin) {
			super(act, ivin, urli,imgcachefolder);
			donotdownload=ddownlodin;
		}
		
		@Override
		public Boolean destroyed() {
			// A true answer for donotdownload overrides the fragment state, so the placeholder
			// "fakeurl" is treated as destroyed whether or not the fragment is alive.
			return donotdownload?true:clossed;
		}
		
		
	}
	

	/**
	 * pdf is always set by the scan; tbresult is null when no database row matched the file name.
	 */
	public static class PDFandDetails{
		public File pdf;
		public DbHelper.TableResult tbresult;
	}
	
}
