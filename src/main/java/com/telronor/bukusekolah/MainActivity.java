/*
 * Hosts the app's fragments. It creates the image cache and PDF folders under the app data path,
 * builds the left menu, opens the Home screen and starts ads. Other screens read its public path
 * and database fields, and KoleksiBuku and ListBook skip loading while those they need are null.
 * Closing goes through a confirmation that closes the database, clears working folders and then
 * finishes.
 */
package com.telronor.bukusekolah;

import android.os.Bundle;
import android.widget.Toast;

import com.cyviren.mybase.MyBaseAct;

import myads.AdsHelper;

import tools.DbHelper;
import tools.Pclass_fileAccess;

import ui_helper.ActivitySwitch;
import ui_helper.AskWithText;
import ui_helper.AsyncProg;
import ui_helper.GoHelper;
import ui_helper.Left_Menu;

public class MainActivity extends MyBaseAct{
	public DbHelper dbhelper;
	public Left_Menu leftmenu;
	public String dbworkdir,dbfullpath;
	public String imgcachefolder;
	public String pdffolder;
	Pclass_fileAccess fa;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The folders are prepared before any fragment is shown, so KoleksiBuku and the cover
		// loaders find their paths set.
		imgCachefolderSet();
		
		leftmenu=new Left_Menu(this);
		leftmenu.menu_bawaan.add(new Left_Menu.RawMenu("Koleksi Buku", KoleksiBuku.gohelper(this), -1));
		leftmenu.menu_bawaan.add(new Left_Menu.RawMenu("Check Update", ActivitySwitch.checkUpdate(this), -1));
		leftmenu.menu_bawaan.add(new Left_Menu.RawMenu("QTMedia apps", ActivitySwitch.qtapps(this), -1));


		home_gohelper().togo(true);

		new AdsHelper(this);
		
		
	}
	
	private void imgCachefolderSet(){
		fa=new Pclass_fileAccess(this);
		imgcachefolder=fa.datapath+"/imgfolder";
		pdffolder=fa.datapath+"/pdffolder";
		fa.prepareFolder(imgcachefolder);
		fa.prepareFolder(pdffolder);
	}
	
	@Override
	public void finishMybaseAct() {
		// "Close" closes the database, ignoring errors including a null helper. Its bg step then
		// clears dbworkdir and unfinished PDFs, and its post step shows a toast and finishes.
		// "Cancel" does nothing.
		new AskWithText(this){
			{title="tutup aplikasi?";text="Saat anda menutup proses download yang sedang berlangung akan dihentikan";
			positive="Close";negative="Cancel";}
			@Override
			public void listen(Boolean which) {
				if(which){
					try {dbhelper.closeDB();} catch (Exception e) {}
					new AsyncProg(MainActivity.this){
						public void post(){
							try {Toast.makeText(MainActivity.this, "folder clear",Toast.LENGTH_LONG).show();} catch (Exception e) {}
							MainActivity.this.finish();
						};
						public void bg(){
							try {fa.clearFolder(dbworkdir);} catch (Exception e) {}
							try {DetailBuku.clearUnfinishedPdffolder(pdffolder);} catch (Exception e) {}
						};
					}.execute("");
					
				}
			}
		}.ask();
	}
	
	@Override
	public GoHelper home_gohelper() {
		return Home.gohelper(this);
	}
	
	@Override
	public void onBackPressed() {
		// Back is handed to ftools instead of the default handling.
		ftools.backPress();
	}
	
	public static class LeftMenuItem{
		public GoHelper gohelper;
		public String judul,imgurl,imageresource;
	}
}
