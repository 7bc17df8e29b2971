/*
 * Base activity for the app's screens. onCreate sets draw_main as the content, inflates
 * frame_layout into its RelativeLayout and stores a Fragment_tools bound to this activity in the
 * public ftools field, so a subclass must call super.onCreate before it uses ftools. setTitle
 * writes into the header view, and finishMybaseAct finishes only after the user confirms.
 */
package com.cyviren.mybase;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ui_helper.AskWithText;
import ui_helper.Fragment_tools;
import ui_helper.GoHelper;

public abstract class MyBaseAct extends FragmentActivity{
	RelativeLayout mainlayout;
	public abstract GoHelper home_gohelper();
	TextView judul_textview;
	public Fragment_tools ftools;
	

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.draw_main);
		
		mainlayout = (RelativeLayout) findViewById(R.id.draw_mainlayout);
		LayoutInflater inflater = getLayoutInflater();
		mainlayout.addView(inflater.inflate(R.layout.frame_layout, mainlayout, false));
		
		
		ftools = new Fragment_tools(this);
	}
	

	

	//finishing activity
	public void finishMybaseAct(){
		new AskWithText(this){
			{title = "tutup aplikasi?";
			 text = "";
			 positive = "Close";
			 negative = "Cancel";
			}
			@Override
			public void listen(Boolean which) {
				if(which){
					MyBaseAct.this.finish();
				}
			}
		}.ask();
	}

	@Override
	public void setTitle(CharSequence title) {
		try{
			if(judul_textview == null)judul_textview = (TextView) findViewById(R.id.draw_head_judul);
			// A null title falls back to app_name, and that value also reaches super.setTitle.
			if(title == null)title = getResources().getString(R.string.app_name);
			judul_textview.setText(title);
		}catch(Exception e){}
		super.setTitle(title);
	}
	
	
}
