/*
 * Receives GCM callbacks for the app: registration ids are passed to ServerUtilities.register, and
 * incoming messages are turned into notifications. onMessage logs every extra, checks the push
 * setting in shared preferences and passes the extras to handlePushMessage. handlePushMessage
 * parses the message JSON, picks the screen to open and calls generateNotification. The nextScreen
 * field carries the chosen intent from handlePushMessage to generateNotification.
 */
package co.obnevo.fdc_gastro;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;
import com.obnevo.utils.Utils;

import java.util.Iterator;

import org.json.JSONObject;

public class GCMIntentService extends GCMBaseIntentService {

    public static final String TAG = "NewsTag";
    private Intent nextScreen = null;

    public GCMIntentService() {
        super("YOUR_GCM_SENDER_ID");
    }

    @Override
    protected void onRegistered(Context context, String registrationId) {
        Log.i(TAG, "Device registered: regId = " + registrationId);
        ServerUtilities.register(context, registrationId);
    }

    @Override
    protected void onUnregistered(Context context, String registrationId) {
        Log.i(TAG, "Device unregistered");
        // Unregistering only logs; nothing is sent to the server here.
        if (!GCMRegistrar.isRegisteredOnServer(context)) {
            Log.i(TAG, "Ignoring unregister callback");
        }
    }

    @Override
    protected void onMessage(Context context, Intent intent) {
        Log.i(TAG, "Received message");
        
        Iterator<String> iter = intent.getExtras().keySet().iterator();
		while(iter.hasNext()) {
		    String key = iter.next();
		    Log.v(TAG, "Message Recd:  key:  " + key + "   =   " +intent.getExtras().get(key).toString());
		}
        SharedPreferences pushPref = this.getSharedPreferences(Utils.PREF_KEY, Context.MODE_PRIVATE);
		// Push stays enabled unless the preference has been stored as false, so a fresh install
		// shows notifications.
		boolean isPushEnabled = pushPref.getBoolean(Utils.PREF_ISPUSH_ENABLED, true);
		Bundle bundle = intent.getExtras();
		
		if (isPushEnabled) 
			handlePushMessage(context, bundle);
    }

    @Override
    protected void onDeletedMessages(Context context, int total) {
        Log.i(TAG, "Received deleted messages notification");
    }

    @Override
    public void onError(Context context, String errorId) {
        Log.i(TAG, "Received error: " + errorId);
    }

    @Override
    protected boolean onRecoverableError(Context context, String errorId) {
        Log.i(TAG, "Received recoverable error: " + errorId);
        return super.onRecoverableError(context, errorId);
    }
    
    
    /**
     * The message extra must hold JSON with an int type, a content object and a title. A missing
     * key or bad JSON throws, is caught below, and no notification is shown.
     */
    private void handlePushMessage(Context context, Bundle bundle) {
		String message = bundle.getString("message");

		try {
			JSONObject json = new JSONObject(message);
			int type = json.getInt("type");
			// content is read before the type check, so it is required even for messages that only
			// open the app.
			JSONObject jsonobject = json.getJSONObject("content");
			// Type 1 opens one abstract: its nid comes from content, its title from the top level,
			// and the push and opcode extras go to Journal_AbstractActivity.
			if (type == 1) {
				String nid = jsonobject.getString("nid");
				String title = json.getString("title");
				nextScreen = new Intent(context, Journal_AbstractActivity.class);
				nextScreen.putExtra("title", title);
				nextScreen.putExtra("nid", nid);
				nextScreen.putExtra("push", "push");
				nextScreen.putExtra("opcode", "fdc_abstracts");
				nextScreen.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	

			} else {
				// A message of another type opens the app
				nextScreen = new Intent(context, Splashpage_Screen.class);
			}

			// The app name becomes the notification title and the message title becomes its text.
			generateNotification(context, nextScreen,
					getResources().getString(R.string.appname),
					json.getString("title"));

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void generateNotification(Context context, Intent nextScreen,
			String title, String message) {

		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		int icon = R.drawable.main_icon;
		long when = System.currentTimeMillis();
		Notification notification = new Notification(icon, message, when);

		
		nextScreen
				.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		
		// Each notification keeps its own intent
		PendingIntent intent = PendingIntent.getActivity(context, (int) when, nextScreen, 0);

		notification.setLatestEventInfo(context, title, message, intent);
		// Auto-cancel removes the notification once it is tapped.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;

		// Play default notification sound and vibrate
		notification.defaults |= Notification.DEFAULT_SOUND;
		notification.defaults |= Notification.DEFAULT_VIBRATE;

		// Using the current time as the id gives each notification its own slot, so a new one does
		// not replace an earlier one.
		notificationManager.notify((int) System.currentTimeMillis(),
				notification);
	}
}
