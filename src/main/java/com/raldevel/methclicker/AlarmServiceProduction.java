/*
 * Started service that posts one notification with the production message and then stops itself.
 * It only posts when started with a non-null intent and when the "notifications" flag in the
 * private "pref_file" preferences is true, with true as the default. The preferences are opened in
 * onCreate, before any start request arrives. Tapping the notification opens SplashActivity, and
 * the notification removes itself once tapped.
 */
package com.raldevel.methclicker;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

public class AlarmServiceProduction extends Service{
	private NotificationManager mManager;
	private SharedPreferences settings;
	private SharedPreferences.Editor editor;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onCreate(){
		super.onCreate();
		settings = getSharedPreferences("pref_file", MODE_PRIVATE);
		editor = settings.edit();
	}
	
	@Override
    public void onStart(Intent intent, int startId){
        super.onStart(intent, startId);

        // A null intent skips the notification but still reaches stopSelf below.
        if (intent != null) {
        	if (settings.getBoolean("notifications", true)){
        		// préparation de la notification
				mManager = (NotificationManager) getApplicationContext().getSystemService(getApplicationContext().NOTIFICATION_SERVICE);
				Intent intentNotification = new Intent(getApplicationContext(), SplashActivity.class);
		        Notification notification = new Notification(R.drawable.ic_launcher, getResources().getString(R.string.txt_notification_production), System.currentTimeMillis());
		        // CLEAR_TOP with SINGLE_TOP brings back an existing SplashActivity instead of
		        // stacking another copy.
		        intentNotification.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		        // Request code 0 with FLAG_UPDATE_CURRENT reuses a single PendingIntent and
		        // refreshes its contents on each start.
		        PendingIntent pendingNotificationIntent = PendingIntent.getActivity( getApplicationContext(), 0, intentNotification, PendingIntent.FLAG_UPDATE_CURRENT);
		         
		        notification.flags |= Notification.FLAG_AUTO_CANCEL;
		        notification.setLatestEventInfo(getApplicationContext(), getResources().getString(R.string.titre_notification), getResources().getString(R.string.txt_notification_production) , pendingNotificationIntent);
		  
		        // Id 0 means a later notification with the same id replaces this one.
		        mManager.notify( 0, notification);
		        
        	}
        }
        // Its one job is done
        stopSelf(startId);
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
	}
	
}
