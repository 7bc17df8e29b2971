/*
 * Shows a yes/no dialog whose title, message and button labels come from public fields that
 * callers set before ask(), and reports the choice through the abstract listen callback.
 */
package ui_helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public abstract class AskWithText
{
	public String positive="yes",
			negative="No",
			title="pilih",
			text="text";
	Activity act;
	public AskWithText(Activity actin)
	{
		act=actin;
	}
	public void  ask()
	{
		AlertDialog.Builder alertDialog=new AlertDialog.Builder(act);
		alertDialog.setTitle(title);
		
		TextView tb =new TextView(act);
		tb.setText(text);
		tb.setPadding(5, 5, 5, 5);
		tb.setTextColor(Color.BLACK);
		tb.setTextSize(14);
		tb.setGravity(Gravity.CENTER);
		alertDialog.setView(tb);

		// A label set to null leaves that button off the dialog; listen gets false from the
		// negative button and true from the positive one.
		if(negative!=null)
			alertDialog.setNegativeButton(negative, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					listen(false);
				}
			});
		if(positive!=null)
			alertDialog.setPositiveButton(positive,new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					listen(true);
				}
			});
		alertDialog.show();
	}
	
	public abstract void listen(Boolean which);
}
