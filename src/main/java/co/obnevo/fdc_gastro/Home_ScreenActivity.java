/*
 * Builds the home screen: a menu list whose JSON comes from shared preferences and a bundled
 * asset, plus a right-hand drawer opened from a settings icon in a custom action bar. onCreate
 * records the portrait screen size first, because setActionBar sizes the drawer from it. It then
 * wires the drawer, the menu adapter and a tap listener that routes each entry to an activity by
 * its "type" and "opcode". The drawer's second item sends a profile request whose reply returns
 * through handler, which stores the profile in the MediApplication singleton and opens the profile
 * screen. The request and the reply share the progress dialog field.
 */
package co.obnevo.fdc_gastro;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.obnevo.producttour.ProductTour;
import com.obnevo.utils.CheckInternetConnection;
import com.obnevo.utils.Dialog;
import com.obnevo.utils.HomeScreenAdapter;
import com.obnevo.utils.InitRequest;
import com.obnevo.utils.NavDrawerListAdapter;
import com.obnevo.utils.SharedPrefMedi;
import com.obnevo.utils.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Home_ScreenActivity extends CustomActionBarActivity {
	/**
	 * Static, so the values set in onCreate can be read without an instance; scrWidth always holds
	 * the shorter side.
	 */
	public static double scrWidth, scrHeight;
	CustomActionBarActivity activity;
	SharedPrefMedi _sharMedi;
	ProgressDialog dialog;
	private Dialog _dialog;
	private CheckInternetConnection _connChecker;
	/**
	 * Request code passed to InitRequest with the profile request and matched against msg.what in
	 * handler.
	 */
	int profileManagemenmt = 1;
	ListView fdc_listview;
	String str_home_menu;
	DrawerLayout mDrawerLayout;
	View cView;
	ImageView imageSettings;
	MediApplication mediapp;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The theme is applied before setContentView so the inflated layout picks it up.
		setTheme(R.style.CustomActionBarTheme);
		setContentView(R.layout.home_screen);
		activity = this;
		_dialog = new Dialog(activity);
		_connChecker = new CheckInternetConnection(activity);
		mediapp = MediApplication.getInstance();
		mDrawerLayout = (DrawerLayout) activity.findViewById(R.id.drawer_layout);

		// Inflated here but attached in setActionBar, which is why it is kept in a field.
		cView = activity.getLayoutInflater().inflate(R.layout.action_bar, null);
		TextView heading = (TextView) cView.findViewById(R.id.txt_title);
		imageSettings = (ImageView) cView.findViewById(R.id.image_settings);
		TextView press = (TextView) cView.findViewById(R.id.press);
		press.setVisibility(TextView.GONE);
		imageSettings.setVisibility(View.VISIBLE);
		imageSettings.setImageResource(R.drawable.settings);
		heading.setText("Pepcia-Gastro");
		// Screen size is always stored in portrait orientation
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		if (metrics.widthPixels < metrics.heightPixels) {
			scrWidth = metrics.widthPixels;
			scrHeight = metrics.heightPixels;

		} else {
			scrWidth = metrics.heightPixels;
			scrHeight = metrics.widthPixels;
		}
		// Must run after cView, imageSettings and scrWidth are set, since setActionBar reads all
		// three.
		setActionBar();
		addDrawerItems();

		fdc_listview = (ListView) findViewById(R.id.fdc_listview);
		_sharMedi = SharedPrefMedi.getInstance();
		// Kept as a string and parsed again on every tap, so each row position indexes straight
		// into this array.
		str_home_menu = _sharMedi.getHome_Menu(activity);
		// The asset's lines are joined with no separators; the result is parsed as a JSONObject
		// just below.
		String strJson = readFileFromAssets("menu.txt");
		// If either JSON string fails to parse, the list gets no adapter and stays empty; the
		// error is only printed.
		try {
			HomeScreenAdapter adp = new HomeScreenAdapter(activity,
					new JSONArray(str_home_menu), new JSONObject(strJson),
					fdc_listview);
			fdc_listview.setAdapter(adp);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		Utils util = new Utils();
		String val = _sharMedi.getUpdate(activity);
		util.updateAPk(val, activity);
		fdc_listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				try {
					// Assumes adapter row N corresponds to array entry N.
					JSONArray jsonarray = new JSONArray(str_home_menu);
					JSONObject jsonobject = jsonarray.getJSONObject(position);
					Log.e("home", jsonarray.toString());
					// A "list" entry routes by opcode: post_query and fdc_abstracts have dedicated
					// screens and any other opcode goes to ListingCommonActivity. A "calendar"
					// entry opens CalendarActivity, and any other type only shows its name in a
					// toast.
					if (jsonobject.getString("type").equals("list")) {
						if (jsonobject.getString("opcode").equals("post_query")) {
							Intent intent_postquery = new Intent(activity,
									PostQuery_Activity.class);
							intent_postquery.putExtra("type",
									jsonobject.getString("type"));
							intent_postquery.putExtra("opcode",
									jsonobject.getString("opcode"));

							startActivity(intent_postquery);
						} else if (jsonobject.getString("opcode").equals(
								"fdc_abstracts")) {

							Intent journalabstract_postquery = new Intent(
									activity, Journal_AbstractActivity.class);
							journalabstract_postquery.putExtra("type",
									jsonobject.getString("type"));
						
							journalabstract_postquery.putExtra("opcode",
									jsonobject.getString("opcode"));
							startActivity(journalabstract_postquery);
						}

						else {
							// A list entry with some other opcode must carry "name" and "view"; if
							// either is missing, getString throws, and the catch below means no
							// screen opens.
							Intent kolintent = new Intent(activity,
									ListingCommonActivity.class);
							kolintent.putExtra("type",
									jsonobject.getString("type"));
							kolintent.putExtra("opcode",
									jsonobject.getString("opcode"));
							kolintent.putExtra("name",
									jsonobject.getString("name"));
							kolintent.putExtra("view",
									jsonobject.getString("view"));
							startActivity(kolintent);
						}
					} else if (jsonobject.getString("type").equals("calendar")) {
						Intent calendarIntent = new Intent(activity,
								CalendarActivity.class);
						calendarIntent.putExtra("type",
								jsonobject.getString("type"));
						calendarIntent.putExtra("opcode",
								jsonobject.getString("opcode"));
						calendarIntent.putExtra("name",
								jsonobject.getString("name"));
						startActivity(calendarIntent);
					} else {
						Toast.makeText(activity, jsonobject.getString("name"),
								Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

	}

	
	
	
	
	
	/**
	 * Reads an asset line by line and appends without line breaks, so "a\nb" becomes "ab". After
	 * an IOException, whatever was read so far is returned, possibly an empty string.
	 */
	public String readFileFromAssets(String file) {
		StringBuffer str_prod_bio = new StringBuffer();
		BufferedReader in = null;

		try {
			in = new BufferedReader(new InputStreamReader(getAssets().open(file)));
			String temp = "";
			while ((temp = in.readLine()) != null)
				str_prod_bio.append(temp);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return str_prod_bio.toString();
	}
	
	@SuppressLint("RtlHardcoded")
	public void setActionBar() {
		try {
			// The drawer takes 4/7 of the portrait width; for 1080 px that is (int)(4320/7.0) =
			// 617 px. RIGHT gravity must match the gravity used by the icon listener, the drawer
			// item clicks and onBackPressed.
			ListView mDrawerList = (ListView) activity
					.findViewById(R.id.left_drawer);

			DrawerLayout.LayoutParams params = new DrawerLayout.LayoutParams(
					(int) (4 * scrWidth / 7), DrawerLayout.LayoutParams.MATCH_PARENT);
			params.gravity = Gravity.RIGHT;
			mDrawerList.setLayoutParams(params);
			// Replaces the home icon, logo and title with the inflated cView filling the bar.
			getSupportActionBar().setDisplayShowCustomEnabled(true);
			ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(
					ActionBar.LayoutParams.MATCH_PARENT,
					ActionBar.LayoutParams.MATCH_PARENT);
			getSupportActionBar().setCustomView(cView, layoutParams);
			getSupportActionBar().setDisplayShowHomeEnabled(false);
			getSupportActionBar().setDisplayUseLogoEnabled(false);
			getSupportActionBar().setDisplayShowTitleEnabled(false);
			// The settings icon toggles the drawer, closing it if open and opening it otherwise.
			imageSettings.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mDrawerLayout.isDrawerOpen(Gravity.RIGHT))
						mDrawerLayout.closeDrawer(Gravity.RIGHT);
					else
						mDrawerLayout.openDrawer(Gravity.RIGHT);
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void addDrawerItems() {
		// The click listener below maps positions 0 and 1 to these labels, so their order matters.
		String[] drawerItems = { "Product Tour" ,"Profile Management"};
		NavDrawerListAdapter adp = new NavDrawerListAdapter(activity,
				drawerItems);
		ListView mDrawerList = (ListView) activity
				.findViewById(R.id.left_drawer);
		mDrawerList.setAdapter(adp);
		mDrawerList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (position == 0) {
					mDrawerLayout.closeDrawer(Gravity.RIGHT);
					Intent intent = new Intent(activity,
							ProductTour.class);
					 startActivity(intent);
				} else if (position == 1) {
					try {
						mDrawerLayout.closeDrawer(Gravity.RIGHT);
						// A new dialog is created per click and kept in a field so handler can
						// dismiss it when the reply arrives.
						dialog = new ProgressDialog(activity);
						dialog.setCanceledOnTouchOutside(false);
						dialog.setMessage("Please Wait.");
						dialog.show();
						// The request body carries the profile type, the stored IMEI and the
						// application identifier from Utils.
						JSONObject jsonProfileObj = new JSONObject();
						jsonProfileObj.put("type", "profile");
						jsonProfileObj.put("imei", _sharMedi.getImei(activity));
						jsonProfileObj.put(Utils.FIELD_APPLICATION,
								Utils.FIELD_APPLICATION_VALUE);

						// The request is only sent when a connection is available; otherwise the
						// dialog closes at once and an error dialog is shown.
						if (_connChecker.isConnectingToInternet())
							new InitRequest().getJsonObject(
									"https://apps.example/mobileapi.php", jsonProfileObj,
									activity, handler, profileManagemenmt);
						else {
							dialog.dismiss();
							_dialog.showConnDialog(
									getString(R.string.internet_error),
									getString(R.string.internet_error_msg),
									false);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}

			}

		});
	}

	/**
	 * Handles only replies whose what equals profileManagemenmt; any other message is ignored and
	 * leaves the dialog showing. msg.obj must be a JSONObject holding the profile array under key
	 * "0" and an array under "qualification".
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			JSONObject jsonobj;
			if (msg.what == profileManagemenmt) {
				jsonobj = (JSONObject) msg.obj;
				try {
					JSONArray jsonarray_userprofile = jsonobj
							.getJSONArray("0");
					JSONArray jsonarray_qualification = jsonobj
							.getJSONArray("qualification");

					mediapp.setSettingprofiledata(jsonarray_userprofile
							.toString());
					mediapp.setQualificatin(jsonarray_qualification
							.toString());
					// The uid comes from the first element of the profile array; an empty array
					// throws, and the catch dismisses the dialog.
					mediapp.setUid(jsonarray_userprofile.getJSONObject(0)
							.getString("uid"));
					Intent intent = new Intent(activity,
							ProfileScreenActivity.class);
					intent.putExtra("operation", "setting");
					startActivity(intent);
					// The dialog is dismissed on both paths so a malformed reply does not leave
					// the progress spinner up.
					dialog.dismiss();
				} catch (JSONException e) {
					dialog.dismiss();
					e.printStackTrace();
				}
			} 
		}
	};

	@Override
	public void onBackPressed() {
		// Back first closes an open drawer and leaves the screen only when the drawer is already
		// closed.
		if (mDrawerLayout.isDrawerOpen(Gravity.RIGHT))
			mDrawerLayout.closeDrawer(Gravity.RIGHT);
		else
			super.onBackPressed();
	}
}
