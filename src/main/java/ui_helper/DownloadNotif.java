/*
 * Posts and updates a progress notification for one download. The notification id is the
 * construction time cast to int, so downloads started at different milliseconds get separate
 * notifications. The same id is the request code of the pending intent that opens the main
 * activity on tap.
 */
package ui_helper;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.telronor.bukusekolah.MainActivity;

public class DownloadNotif 
{
	NotificationCompat.Builder mBuilder;
	NotificationManager mNotifyManager;
	Activity act;
	Long lastimeprog=1L;
	int key=0;
	public  DownloadNotif(Activity actin,String title,int icon)
	{
		act=actin;
		try {
			key=(int) System.currentTimeMillis();
		} catch (Exception e) {
		}
        mNotifyManager =(NotificationManager) act.getSystemService(act.NOTIFICATION_SERVICE);
        mBuilder = new NotificationCompat.Builder(act);
        mBuilder.setContentTitle("Download "+title)
        .setContentIntent(
        		PendingIntent.getActivity(act,key,new Intent(act, MainActivity.class), PendingIntent.FLAG_UPDATE_CURRENT)
        		)
                .setContentText("Download in progress");
        mBuilder.setSmallIcon(icon);
	}
	public void setProgress(int max,int pos)
    {
    	Long timenow=System.currentTimeMillis();
    	// update progress each 2 sec
    	if(timenow-2000>=lastimeprog)
    	{
    	lastimeprog=timenow;
    	mBuilder.setProgress(max, pos, false);
        mNotifyManager.notify(key, mBuilder.build());
    	}
    }
    
   public void endProgress()
    {
	   mBuilder.setContentText("Download finished");
       // Progress of 0 of 0 removes the bar, leaving only the finished text.
       mBuilder.setProgress(0, 0, false);   
       mNotifyManager.notify(key, mBuilder.build());
    }
	
}
