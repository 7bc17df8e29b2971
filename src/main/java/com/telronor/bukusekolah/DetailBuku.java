/*
 * Shows one book, chosen by the id in its arguments, and manages its PDF download. prepareAct
 * gathers the MainActivity, its DbHelper and the id. startContent then reads the row, fills the
 * cover and info and calls swithViewFoundPdf, which picks one of three states from files in
 * act.pdffolder: the PDF is present, a fresh ".length" marker means a download is running, or
 * neither. DownloadPDFBG writes that marker with the total length, deletes it when done and treats
 * its removal as a cancel, while checkFileProg polls it from another thread. The lifecycle
 * callbacks set the clossed flag, which that thread, the cover loader and the Handler read.
 */
package com.telronor.bukusekolah;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cyviren.mybase.MyBaseAct;

import java.io.File;

import myads.Popup_ads;

import tools.DbHelper;
import tools.HTTPtools;
import tools.ServerUrl;
import tools.SimpleFileReader;

import ui_helper.AppearImagesOnBg;
import ui_helper.AskWithText;
import ui_helper.BukuPDFViewer;
import ui_helper.DownloadNotif;
import ui_helper.GoHelper;

public class DetailBuku extends Fragment{
	MainActivity act;
	DbHelper dbhelper;
	String dbid,pdffullpath,filelengthinfo;
	
	ImageView imgcover;
	TextView judul_tv,info_tv;
	Button download_but,open_but,share_but,openwith_but;
	View filereadeybut_frame,hapusbut,hapusframe;
	ProgressBar prog_bar;

	public static String DBID_KEY = "idkey";
	
	DbHelper.TableResult tbresult;

	Boolean clossed = false;
	

	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.detailsbuku,container,false);
		
		imgcover = (ImageView) view.findViewById(R.id.detailsbuku_img);
		judul_tv = (TextView) view.findViewById(R.id.detailsbuku_judul);
		info_tv = (TextView) view.findViewById(R.id.detailsbuku_info);
		
		download_but =  (Button) view.findViewById(R.id.detailsbuku_download);
		open_but = (Button) view.findViewById(R.id.detailsbuku_open);
		share_but = (Button) view.findViewById(R.id.detailsbuku_share);
		openwith_but = (Button) view.findViewById(R.id.detailsbuku_open_with);
		filereadeybut_frame = view.findViewById(R.id.detailsbuku_readyfilebuttonframe);
		
		prog_bar = (ProgressBar) view.findViewById(R.id.detailsbuku_progbar);
		
		hapusbut = view.findViewById(R.id.detailsbuku_hapus);
		hapusframe = view.findViewById(R.id.detailsbuku_hapusframe);
		
		
		prepareAct();
		return view;
	}
	@Override
	public void onDestroy() {
		System.out.println("destroyyyyy");
		// clossed is set on pause and destroy and cleared in startContent and onResume. It stops
		// the polling thread and ImgHelper's loading.
		clossed = true;
		super.onDestroy();
	}
	
	@Override
	public void onPause() {
		System.out.println("pauseeeeeeeeeeeee");
		clossed = true;
		super.onPause();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// A pause stopped the polling, so a download still running is followed again.
		if(clossed && tbresult != null){
			clossed = false;
			swithViewFoundPdf();
		}
	}
	
	/**
	 * Runs from each onCreateView. Failures such as a host that is not a MainActivity or missing
	 * arguments are swallowed, and the content then stays unloaded until all three values are
	 * present.
	 */
	private void prepareAct(){
		if(act == null || dbhelper == null){
			try{
				act = (MainActivity)getActivity();
				dbhelper = act.dbhelper;
			}catch(Exception e){}
		}
		if(dbid == null){
			try{
				dbid = getArguments().getString(DBID_KEY);
			}catch(Exception e){}
		}
		if(act != null && dbhelper != null && dbid != null){
			popupadd = new Popup_ads(act);
			startContent();
		}
		
	}
	
	Popup_ads popupadd;
	
	/**
	 * Can run again at any time: it recomputes both paths, resets visibility and reattaches the
	 * listeners for whatever state the files show now, so the end of a download or a delete just
	 * calls it again.
	 */
	private void swithViewFoundPdf(){
		pdffullpath = act.pdffolder+"/"+ServerUrl.pdfname(tbresult);
		filelengthinfo = pdffullpath+".length";
		final File pdffile = new File(pdffullpath);
		
		
		if(pdffile.exists()){
			//if pdf already exist
			download_but.setVisibility(View.GONE);
			filereadeybut_frame.setVisibility(View.VISIBLE);
			prog_bar.setVisibility(View.GONE);
			
			hapusframe.setVisibility(View.VISIBLE);
			
			hapusbut.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					new AskWithText(act){
						{
							text = "anda yakin ingin menghapus file ini?";
							positive = "Hapus";
							negative = "Batalkan";
						}
						@Override
						public void listen(Boolean which) {
							if(which){
								try{pdffile.delete();}catch(Exception e){}
								// After the delete the PDF is gone, so the rerun shows the
								// download button, or the progress bar if a marker is still fresh.
								swithViewFoundPdf();
							}
						}
					}.ask();
				}
			});

			//share
			share_but.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent target = new Intent(Intent.ACTION_SEND);
					target.setType("application/pdf");
					target.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(pdffullpath)));
					target.putExtra(Intent.EXTRA_SUBJECT,"Sharing File...");
					target.putExtra(Intent.EXTRA_TEXT,"Sharing File...");
					Intent intent = Intent.createChooser(target, "Send File");
					DetailBuku.this.startActivity(intent);
				}
			});
			
			openwith_but.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Both open buttons hand the viewer's GoHelper to popupadd.goWithAdd instead
					// of running it directly.
					popupadd.goWithAdd(BukuPDFViewer.open_with(act, pdffullpath, tbresult.judul));
				}
			});
			
			open_but.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					popupadd.goWithAdd(BukuPDFViewer.gohelper(act, pdffullpath, tbresult.judul));
				}
			});
			
		}else{
			filereadeybut_frame.setVisibility(View.GONE);
			hapusframe.setVisibility(View.GONE);
			
			//check downloading
			File info_file =new File(filelengthinfo) ;
			// A marker that file_expire reports as expired with 60 counts as no download, so the
			// button returns; a new download's setFileLength rewrites the marker.
			if(info_file.exists() && !SimpleFileReader.file_expire(filelengthinfo, 60) ){
				//if pdf is downloading now
				download_but.setVisibility(View.GONE);
				prog_bar.setVisibility(View.VISIBLE);
				
				checkFileProg();
			}else{
				//download
				download_but.setVisibility(View.VISIBLE);
				download_but.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						download_but.setVisibility(View.GONE);
						downloadFilePdf();
					}
				});
			}
		}
	}
	private void startContent(){
		clossed = false;
		
		// A null cursor, or a row that getTableResult can't map, leaves the views empty; the close
		// below swallows the null case.
		DbHelper.DbToTableResult dbtoresult = new DbHelper.DbToTableResult();
		Cursor cursor = dbhelper.getBukuByid(dbid);
		if(cursor != null && cursor.moveToFirst()){
			tbresult = dbtoresult.getTableResult(cursor);
			if(tbresult != null){


				//thumbnail
				new ImgHelper(imgcover, ServerUrl.imgurlFromHash(tbresult.kurikulum, tbresult.hashcode), act.imgcachefolder).execute("");

				//judul
				judul_tv.setText(tbresult.judul);
				// Example: judul "Matematika" and kelas "7" give the lines "Judul : Matematika"
				// and "Kelas : 7", with two blank lines before the Info line.
				String info = "Judul : "+tbresult.judul+"\n" +
						"Kelas : "+tbresult.kelas+"\n" +
						"Kurikulum : "+tbresult.kurikulum+"\n" +
						"Untuk : "+tbresult.untuk+"\n\n\n" +
						"Info : "+tbresult.info+"\n";
				info_tv.setText(info);
				
				//check if pdffile exist
				swithViewFoundPdf();
			}
		}
		//close cursor
		try{cursor.close();}catch(Exception e){}
	}
	class ImgHelper extends AppearImagesOnBg{
		public ImgHelper(ImageView imgv, String urlI, String cachefolder) {
			super(act, imgv, urlI, cachefolder);
		}
		@Override
		public Boolean destroyed() {
			return clossed;
		}
	}
	
	
	/**
	 * The id travels in the arguments Bundle under DBID_KEY, which prepareAct reads back; togo
	 * does nothing when ftools is null.
	 */
	public static GoHelper gohelper(MyBaseAct actin,final String dbidin){
		return new GoHelper(actin){
			@Override
			public void togo(Boolean savetohst) {
				if(ftools != null){
					Bundle bd = new Bundle();
					bd.putString(DBID_KEY, dbidin);
					
					Fragment f = new DetailBuku();
					f.setArguments(bd);
					ftools.addFragment(f, savetohst);
				}
			}
		};
	}
	
	
	
	//downloading pdf
	@SuppressLint("NewApi")
	private void downloadFilePdf(){
		prog_bar.setVisibility(View.VISIBLE);
		prog_bar.setProgress(0);
		// executeOnExecutor with THREAD_POOL_EXECUTOR lets this download run alongside other
		// AsyncTasks instead of queuing behind them on the default serial executor. Below API 11
		// that method does not exist, so plain execute is used.
		if(Build.VERSION.SDK_INT >= 11)
			new DownloadPDFBG().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
		else
			new DownloadPDFBG().execute("");
		
	}
	class DownloadPDFBG extends AsyncTask<String, Integer, String>{
		/**
		 * Built with the task on the creating thread, so tbresult must already be loaded;
		 * onPostExecute ends the notification.
		 */
		DownloadNotif downloadnotif = new DownloadNotif(act,tbresult.judul,R.drawable.ic_launcher);
		@Override
		protected String doInBackground(String... params) {
			try{
				HTTPtools.downloadFile(pdffullpath, ServerUrl.pdfurlfromHash(tbresult.kurikulum, tbresult.hashcode)
						, new HTTPtools.DownloadCallback() {
					Boolean firstcheckcancel = true;
					@Override
					public void updateProg(int p) {
						publishProgress(p);
					}
					// Once the first check has passed, a marker deleted from outside, for example
					// by clearUnfinishedPdffolder, makes this return true.
					@Override
					public Boolean cancelDownload() {
						//the first check never cancels
						if(firstcheckcancel){
							firstcheckcancel = false;
							return false;
						}
						
						//check info_file
						if(!new File(filelengthinfo).exists())
							return true;
						
						return false;
					}
					@Override
					public void setFileLength(int l) {
						// The marker holds the total length as decimal text, which checkFileProg
						// reads with Integer.parseInt.
						SimpleFileReader.writeToFile(filelengthinfo, ""+l);
					}
				});
			}catch(Exception e){}
			// The marker is removed once downloadFile returns or throws, whether or not it
			// succeeded. This is what ends checkFileProg loops.
			File filelenghinfoFile = new File(filelengthinfo);
			if(filelenghinfoFile.exists())filelenghinfoFile.delete();
			return null;
		}
		@Override
		protected void onProgressUpdate(Integer... values) {
			prog_bar.setProgress(values[0]);
			downloadnotif.setProgress(100, values[0]);
		}
		@Override
		protected void onPostExecute(String result) {
			// By now the marker is gone, so the rerun shows the ready buttons if the PDF exists
			// and the download button otherwise.
			swithViewFoundPdf();
			downloadnotif.endProgress();
		}
		
	}
	
	
	//progres downloading
	public Handler updateBar = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// Runs on the looper of the thread that created the fragment. Once the poller has
			// ended, it redraws the state unless the fragment is closed; otherwise it pushes
			// progupdate to the bar.
			if(chechtempFinish && !clossed){
				swithViewFoundPdf();
			}else{
				prog_bar.setProgress(progupdate);
			}
			return false;
		}
	});
	int progupdate = 0;
	Boolean chechtempFinish = false;
	private void checkFileProg(){
		if(!clossed){
			// A thread that ended before leaves the flag set, and this one starts afresh.
			chechtempFinish = false;
			Thread mtrhead = new Thread(new Runnable() {
				@Override
				public void run() {
					// Progress compares the partial file, pdffullpath plus "temp", with the length
					// stored in the marker.
					String filetemp = pdffullpath+"temp";
					while (new File(filelengthinfo).exists() && !clossed) {
						
						int progper = 0;
						try{
							File tempfile = new File(filetemp);
							int temleng = (int) tempfile.length();
							int lengthofile = Integer.parseInt(SimpleFileReader.read(filelengthinfo)); 
							// Example: 2500000 of 10000000 bytes gives 25. The long multiply keeps
							// files above about 21 MB from overflowing int. A zero or unreadable
							// length throws, and progper stays 0.
							progper = (int) ((temleng*100L)/lengthofile);
						}catch(Exception e){}
						
						if(progper > progupdate){
							progupdate = progper;
							updateBar.obtainMessage(1).sendToTarget();
						}
						
						// Polls every 2000 ms; an interrupt ends the loop early.
						try {Thread.sleep(2000);} catch (Exception e) {break;}
					}
					chechtempFinish = true;
					updateBar.obtainMessage(1).sendToTarget();
				}
			});
			mtrhead.start();
		}
	}
	
	/**
	 * Deletes each file whose name has a dot after its first character and an extension other than
	 * ".pdf", such as "x.pdf.length" markers; names without such a dot are kept. Removing a marker
	 * also makes a running download cancel at its next check.
	 */
	public static void clearUnfinishedPdffolder(String pdfdirpath){
		File pdfdir = new File(pdfdirpath);
		if(pdfdir.exists() && pdfdir.isDirectory()){
			File[] file_inpdf_folder = pdfdir.listFiles();
			for(File tiapfile:file_inpdf_folder){
				String name = tiapfile.getName();
				int lastIndex = name.lastIndexOf('.');
				if(lastIndex > 0){
					String exetension = name.substring(lastIndex);
					if(!exetension.equals(".pdf"))
						try{tiapfile.delete();}catch(Exception e){}
				}
			}
		}
	}

}
