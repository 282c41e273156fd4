/*
 * Starts AlarmServiceVies on every broadcast it receives, without reading the intent's action or
 * extras.
 */
package com.raldevel.methclicker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ReceiverVies extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		context.startService(new Intent(context, AlarmServiceVies.class));
	}
}
