/*
 * Drives a navigation drawer. The header icon and title open it, and a ListView in it shows the
 * entries of daftarmenu; tapping an entry closes the drawer and runs its GoHelper with savetohst
 * true. Callers fill menu_bawaan, copy it into daftarmenu with addMainMenu, and then call
 * appearListMenu to bind the adapter.
 */
package ui_helper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyviren.mybase.MyBaseAct;
import com.cyviren.mybase.R;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("RtlHardcoded")
public class Left_Menu {
	DrawerLayout mDrawerLayout;
	ListView menuListView;
	Activity act;
	LayoutInflater inflater;
	int grafity;
	public List<RawMenu> daftarmenu, menu_bawaan;
	public int indexMenu = 0;
	public int subMenu = 0;

	public Left_Menu(Activity actIn) 
	{
		act = actIn;
		inflater = act.getLayoutInflater();
		// grafity is what openDrawer receives, so the drawer opened is the one on the left edge.
		grafity = Gravity.LEFT;
		mDrawerLayout = (DrawerLayout) act.findViewById(R.id.draw_slider_layout);

		daftarmenu = new ArrayList<RawMenu>();
		menu_bawaan= new ArrayList<RawMenu>();
		onclickMenu();
	}

	class LeftMenu_viewHolder {
		public TextView tv;
	}

	class MenuAdafter extends ArrayAdapter<RawMenu> {
		List<RawMenu> daftarInlist;

		public MenuAdafter(List<RawMenu> daftarInListin) {
			super(act, R.layout.draw_item_menu, daftarInListin);
			daftarInlist = daftarInListin;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LeftMenu_viewHolder vh = null;
			if (convertView != null) {
				try {
					// A recycled row whose tag is not a view holder leaves vh null, so a fresh row
					// is inflated instead.
					vh = (LeftMenu_viewHolder) convertView.getTag();
				} catch (Exception e) {
				}
			}

			if (vh == null) {
				vh = new LeftMenu_viewHolder();
				convertView = inflater.inflate(R.layout.draw_item_menu, parent, false);
				vh.tv = (TextView) convertView.findViewById(R.id.draw_item_menu_text);
				convertView.setTag(vh);
			}

			RawMenu currentMenu = daftarInlist.get(position);

			if (currentMenu.title != null)
				vh.tv.setText(currentMenu.title);
			else
				vh.tv.setText("");
			currentMenu.setImage(vh.tv,act);
			
			GoHelper gohelper = currentMenu.gorow;

			if (gohelper != null) {
				//jadikan indexmenu dari gohelper ini sama dengan posisinya
				currentMenu.gorow.indexMenu = position;
				convertView.setOnClickListener(clickitemmenu(gohelper));
			} else
				convertView.setOnClickListener(null);

			return convertView;
		}
	}

	/**
	 * tambahkan semua menu_bawaan ke daftarmenu
	 */
	public void addMainMenu() {

		// ============ mainMenu ===================
		if (daftarmenu == null) daftarmenu = new ArrayList<RawMenu>();

		MyBaseAct mybaseact=null;
		try {
			mybaseact=((MyBaseAct)act);
		} catch (Exception e) {
		}
		
		// Nothing is added unless the activity is a MyBaseAct; calling this twice adds each
		// default entry twice.
		if(mybaseact==null||menu_bawaan==null) return;
		
		for(RawMenu tiap:menu_bawaan)
		{
			daftarmenu.add(tiap);
		}
	}

	public void appearListMenu() {
		menuListView = (ListView) act.findViewById(R.id.draw_left_list_slidermenu);
		menuListView.setAdapter(new MenuAdafter(daftarmenu));
	}

	private View.OnClickListener clickitemmenu(final GoHelper gohelper) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDrawerLayout.closeDrawers();
				gohelper.togo(true);
			}
		};
	}

	private void onclickMenu() {
		// header icon and title open the drawer
		ImageView imgMenu = (ImageView) act.findViewById(R.id.draw_head_menuHead);
		TextView logo = (TextView) act.findViewById(R.id.draw_head_judul);

		View.OnClickListener myOnclick = new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mDrawerLayout.openDrawer(grafity);
			}
		};

		imgMenu.setOnClickListener(myOnclick);
		logo.setOnClickListener(myOnclick);
	}

	public static class RawMenu {

		public String title;
		public GoHelper gorow;
		public int imgResource = R.drawable.ic_drawer;

		public RawMenu(String _title, GoHelper _gorow, int _imgresource) {
			title = _title;
			gorow = _gorow;
			// Passing -1 keeps the default drawer icon.
			if (_imgresource != -1)
				imgResource = _imgresource;
		}

		public void setImage(TextView textview, Activity actIn) {
			
			// The icon is drawn at its intrinsic size to the left of the text; 0 clears the other
			// three sides.
			textview.setCompoundDrawablesWithIntrinsicBounds(imgResource, 0, 0, 0);
		}
	}
}
