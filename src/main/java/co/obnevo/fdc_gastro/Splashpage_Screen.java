/*
 * Shows a splash screen while it sends several JSON POST requests through PostInitRequest:
 * authentication, menu categories, qualifications, the Android version check, banners and the home
 * menu. Each request carries its own integer code. Each reply comes back as a Message to handler1,
 * whose what field holds that code. The handler stores most payloads as strings in SharedPrefMedi,
 * and for the authentication reply it starts the next screen and finishes this one. Replies are
 * matched by code, not by order, so they may arrive in any order. The device id is saved before
 * any request so the authenticate and home_menu bodies can read it back.
 */
package co.obnevo.fdc_gastro;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Logger;
import com.google.android.gms.analytics.Tracker;
import com.obnevo.utils.CheckInternetConnection;
import com.obnevo.utils.Dialog;
import com.obnevo.utils.PostInitRequest;
import com.obnevo.utils.SharedPrefMedi;
import com.obnevo.utils.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Splashpage_Screen extends Activity {
	private CheckInternetConnection _connChecker;
	/**
	 * Holds the latest banner reply; only the banner branch of handler1 assigns it.
	 */
	JSONArray jsonarrayupdate1;
	SharedPrefMedi _sharemedi;
	private Activity mActivity;
	private Dialog _dialog;
	/**
	 * Request codes passed to PostInitRequest and returned in Message.what; each must differ from
	 * the others or handleMessage would send a reply to the wrong branch (authenticate is 0, the
	 * rest run from 11 to 16).
	 */
	int authenticate = 0;
	int menu = 11;
	int qaulificatin=12,update=13,banner=14,home_menu=15;
	int surgeries =16;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The theme is set before setContentView because a theme applied after the views are
		// inflated would not reach them.
		setTheme(android.R.style.Theme_Black_NoTitleBar);
		setContentView(R.layout.activity_splashpage__screen);
		// On API levels above 9 this swaps in a thread policy that permits everything, so
		// StrictMode does not flag network or disk work done on the main thread.
		if (android.os.Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
			}
		//Google Analytic section
		Tracker t = ((MyApplication) getApplication()).getTracker(MyApplication.TrackerName.APP_TRACKER);

		// Send a screen view.
		t.setScreenName("SplashScreen Activity");
		t.enableAdvertisingIdCollection(true);

		t.send(new HitBuilders.AppViewBuilder().build());
		GoogleAnalytics.getInstance(this).getLogger().setLogLevel(Logger.LogLevel.VERBOSE);
 
        /** Initialized the class with Activity Context **/
		mActivity = Splashpage_Screen.this;
		_sharemedi = SharedPrefMedi.getInstance();
		_dialog = new Dialog(this);
        
		_connChecker = new CheckInternetConnection(this);
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		
		// The IMEI from TelephonyManager is stored first, and the authenticate and home_menu
		// bodies read it back from SharedPrefMedi rather than from tm.
		_sharemedi.saveImei(mActivity, tm.getDeviceId());
			try {
				JSONObject jsonMain = new JSONObject();
				jsonMain.put("type", "authenticate");
				jsonMain.put("imei", _sharemedi.getImei(Splashpage_Screen.this.mActivity)); 
				Log.e("imei",_sharemedi.getImei(Splashpage_Screen.this.mActivity));
				jsonMain.put(Utils.FIELD_APPLICATION, Utils.FIELD_APPLICATION_VALUE);
				 
				 // Without a connection the authenticate request is not sent and a dialog is shown
				 // instead; only the authenticate reply starts another screen, so the splash
				 // screen then stays up.
				 if(_connChecker.isConnectingToInternet())
	               {
	               new PostInitRequest().getJsonObject("http://www.app-backend.example/mobileapi.php", jsonMain, mActivity, handler1, authenticate);
	               }
	              else{
	               _dialog.showConnDialog(getString(R.string.internet_error), getString(R.string.internet_error_msg), false);
	              }
				
			} catch (JSONException e) {
				e.printStackTrace();
			} 
			try {
				JSONObject jsonMain = new JSONObject();
				jsonMain.put("type", "menu");
				jsonMain.put("menutype", Utils.FIELD_APPLICATION_VALUE);
				jsonMain.put(Utils.FIELD_APPLICATION, Utils.FIELD_APPLICATION_VALUE); 
				 new PostInitRequest().getJsonObject("https://www.app-backend.example/mobileapi.php", jsonMain, mActivity, handler1, menu);
			}
			catch (JSONException e) 
			{
				e.printStackTrace();
			}
			try {
				JSONObject jsonMain = new JSONObject();
				jsonMain.put("type", "qualification");
				jsonMain.put(Utils.FIELD_APPLICATION, Utils.FIELD_APPLICATION_VALUE);
				 
				 if(_connChecker.isConnectingToInternet())
	               {
	               new PostInitRequest().getJsonObject("https://www.app-backend.example/mobileapi.php", jsonMain, mActivity, handler1, qaulificatin);
	               }
	              else{
	               _dialog.showConnDialog(getString(R.string.internet_error), getString(R.string.internet_error_msg), false);
	              }
				
			} catch (JSONException e) {
				e.printStackTrace();
			} 
			/*********** REQUEST FOR ANDROID UPDATION **********/
			try {

				JSONObject jsonMain = new JSONObject();
				jsonMain.put("type", "android");
				jsonMain.put(Utils.FIELD_APPLICATION, Utils.FIELD_APPLICATION_VALUE);

				if (_connChecker.isConnectingToInternet()) {
					// The version check goes to its own endpoint, with type and application also
					// in the query string; the update branch stores its reply whole.
					new PostInitRequest().getJsonObject("https://www.app-backend.example/assets/check_version.php?type=android&field_application=Fdcgastro", jsonMain, mActivity, handler1, update);
				} else {
					_dialog.showConnDialog(getString(R.string.internet_error), getString(R.string.internet_error_msg), false);
				}


			} catch (JSONException e) {
				e.printStackTrace();
			}



			/*********** REQUEST FOR BANNER UPDATION **********/
			try {
				JSONObject jsonMain = new JSONObject();
				jsonMain.put("type", "banner");
				jsonMain.put(Utils.FIELD_APPLICATION, Utils.FIELD_APPLICATION_VALUE);
				System.out.println("-----------" + jsonMain.toString());
			new PostInitRequest().getJsonObject("https://www.app-backend.example/mobileapi.php", jsonMain, mActivity, handler1, banner);

			} catch (JSONException e) {
				e.printStackTrace();
			}



			try {
				JSONObject jsonMain = new JSONObject();
				jsonMain.put("type", "home_menu");
				jsonMain.put("imei", _sharemedi.getImei(Splashpage_Screen.this.mActivity));
				jsonMain.put(Utils.FIELD_APPLICATION, Utils.FIELD_APPLICATION_VALUE);
				System.out.println("-----------" + jsonMain.toString());
				new PostInitRequest().getJsonObject("https://www.app-backend.example/mobileapi.php", jsonMain, mActivity, handler1, home_menu);

			} catch (JSONException e) {
				e.printStackTrace();
			}


			
			
	}
	/**
	 * Created during construction on the main thread, so it handles messages on the main looper;
	 * field initializers run before onCreate, so handler1 is already set when the requests receive
	 * it.
	 */
	private Handler handler1 = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			// Every branch casts msg.obj to JSONArray; a reply of any other type would throw
			// ClassCastException here.
			if (msg.what == authenticate) {
				JSONObject jsonObject;
				JSONArray jsonarray = (JSONArray) msg.obj;

				try {
					// Only the first element's authenticate field is read, and an empty array or
					// missing key throws a JSONException that is caught, so no screen starts.
					// Values 0 and 2 both open ActivationScreenActivity, and 1 opens
					// Home_ScreenActivity. Any other value leaves the splash screen showing.
					jsonObject = jsonarray.getJSONObject(0);
					if (jsonObject.getString("authenticate").equals("0")) {
						Intent NextScreen = new Intent(getApplicationContext(),
								ActivationScreenActivity.class);
						startActivity(NextScreen);
						// finish removes the splash from the back stack, so Back from the next
						// screen does not return here.
						finish();
					} else if (jsonObject.getString("authenticate").equals("1")) {
						Intent NextScreen = new Intent(getApplicationContext(),
								Home_ScreenActivity.class);
						startActivity(NextScreen);
						finish();
					} else if (jsonObject.getString("authenticate").equals("2")) {
						Intent NextScreen = new Intent(getApplicationContext(),
								ActivationScreenActivity.class);
						startActivity(NextScreen);
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
			else if (msg.what == menu) {
				JSONArray jsonarray = (JSONArray) msg.obj;
				  // The whole array is stored as its JSON text, so code that reads it from
				  // SharedPrefMedi must parse it again.
				  _sharemedi.saveCategory(mActivity, jsonarray.toString()); 
			}
			else if (msg.what == qaulificatin) {
				JSONArray jsonarray = (JSONArray) msg.obj;
					_sharemedi.saveQualification(mActivity, jsonarray.toString()); 
			}

			/********* SAVING ANDROID UPDATION **********/
			else if (msg.what == update) {
				JSONArray jsonarrayupdate = (JSONArray) msg.obj;
				Log.e("jsonarrayupdate  ",jsonarrayupdate.toString());
				_sharemedi.saveUpdate(mActivity, jsonarrayupdate.toString());
			}

			/********* SAVING BANNER UPDATION *********/
			else if (msg.what == banner) {
				// Unlike the other branches, this one also keeps the banner array in the field
				// jsonarrayupdate1.
				jsonarrayupdate1 = (JSONArray) msg.obj;
				Log.e("jsonarrayupdate1","jsonarrayupdate1="+jsonarrayupdate1);
				_sharemedi.saveBanner(mActivity, jsonarrayupdate1.toString());
			}


			/********* SAVING HOME MENU VALUES *********/

			else if (msg.what == home_menu) {
				JSONArray jsonarrayupdate = (JSONArray) msg.obj;
				_sharemedi.saveHome_Menu(mActivity, jsonarrayupdate.toString());
				Log.e("homeeeee",jsonarrayupdate.toString());
			}

		}
	};
   
	@Override
	protected void onStart(){
	super.onStart();
// Paired with reportActivityStop in onStop so Google Analytics can record when this screen is
// visible.
GoogleAnalytics.getInstance(this).reportActivityStart(this);
}
   
@Override
protected void onStop(){
super.onStop();
GoogleAnalytics.getInstance(this).reportActivityStop(this);
}
   

}
