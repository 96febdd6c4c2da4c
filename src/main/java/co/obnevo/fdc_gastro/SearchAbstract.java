/*
 * Lets the user search abstracts by keyword and open one in DetailsScreenActivity. Tapping the
 * search icon posts a "search_abstract" request. Its JSONArray reply reaches handler1 under code
 * search, is kept in jsonarray and feeds CustomListAdapter. Tapping a row stores its nid in the
 * local database through MyDBHandler. When MyDBHandler.flag is set, the tap also reports an
 * "abstract_read" to the profile endpoint and greys that row's marker. Screen views go to Google
 * Analytics in onCreate, and activity start and stop are reported in onStart and onStop.
 */
package co.obnevo.fdc_gastro;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Logger;
import com.google.android.gms.analytics.Tracker;
import com.obnevo.database.MyDBHandler;
import com.obnevo.database.ReadListBean;
import com.obnevo.utils.CheckInternetConnection;
import com.obnevo.utils.ClearableEditText;
import com.obnevo.utils.CustomListAdapter;
import com.obnevo.utils.Dialog;
import com.obnevo.utils.PostInitRequest;
import com.obnevo.utils.SharedPrefMedi;
import com.obnevo.utils.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchAbstract extends Activity {
	ImageView img_search;
	ClearableEditText edittext;
	ProgressBar pbar;
	LinearLayout linear_point;
	Activity activity;
	ListView listview;
	JSONArray jsonarray;
	CustomListAdapter adapter;
	/**
	 * Message codes that tag each request's reply; handler1 acts only on search, so replies tagged
	 * read change nothing on screen.
	 */
	int search = 2, read = 3;
	/**
	 * Static, so every instance shares it; each onCreate replaces it with a handler bound to the
	 * new activity.
	 */
	public static MyDBHandler db;
	String id, nid1;
	SharedPrefMedi _sharMedi;
	private CheckInternetConnection _connChecker;
	private Dialog _dialog;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(android.R.style.Theme_Black_NoTitleBar);
		setContentView(R.layout.searchabstract);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		activity = this;
		_dialog = new Dialog(activity);
		_connChecker = new CheckInternetConnection(activity);
		_sharMedi = SharedPrefMedi.getInstance();
		db = new MyDBHandler(activity);

		Tracker t = ((MyApplication) getApplication())
				.getTracker(MyApplication.TrackerName.APP_TRACKER);
		t.setScreenName("SearchAbstract Activity");
		t.enableAdvertisingIdCollection(true);
		t.send(new HitBuilders.AppViewBuilder().build());
		GoogleAnalytics.getInstance(this).getLogger().setLogLevel(Logger.LogLevel.VERBOSE);

		// Must run before the listeners below are attached, because img_search and listview are
		// null until found here.
		intializevariable();

		img_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				String str_search = edittext.getText().toString();
				// An empty box sends nothing; any other text, including spaces only, is sent
				// unchanged as the keywords.
				if (!str_search.equals("")) {
					try {
						JSONObject jsonMain = new JSONObject();
						jsonMain.put("keywords", str_search);
						jsonMain.put("type", "search_abstract");
						jsonMain.put(Utils.FIELD_APPLICATION, Utils.FIELD_APPLICATION_VALUE);
						if (_connChecker.isConnectingToInternet()) {
							new PostInitRequest().getJsonObject(
									"https://www.app-server.example/mobileapi.php",
									jsonMain, activity, handler1, search, pbar);

						} else {
							_dialog.showConnDialog(
									getString(R.string.internet_error),
									getString(R.string.internet_error_msg), false);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}

			}
		});

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View arg1, final int position,
									long arg3) {
				// The marker is looked up inside the tapped row's own view, so only that row is
				// recoloured.
				linear_point = (LinearLayout) arg1.findViewById(R.id.img_point);

				try {
					// The position indexes jsonarray, the same array the adapter was built from,
					// so the tapped row and the nid match.
					final String nid = jsonarray.getJSONObject(position).getString("nid");

					Intent intent_detail = new Intent(activity,
							DetailsScreenActivity.class);

					intent_detail.putExtra("nid", nid);
					intent_detail.putExtra("op_code", "search");
					startActivity(intent_detail);
					ReadListBean readbean = new ReadListBean();
					readbean.setImei(_sharMedi.getImei(activity));
					readbean.setNid(nid);
					// The read record is stored before the check below, which reads the static
					// flag and readnid kept by MyDBHandler.
					db.addProduct(readbean);

					try {
						// Report the read abstract to the server and mark the row as read
						if (MyDBHandler.flag) {
							JSONObject jsonMain = new JSONObject();
							jsonMain.put("type", "abstract_read");
							jsonMain.put("imei", _sharMedi.getImei(activity));
							// Sends MyDBHandler.readnid, not the local nid taken from the tapped
							// row.
							jsonMain.put("nid", MyDBHandler.readnid);
							jsonMain.put(Utils.FIELD_APPLICATION, Utils.FIELD_APPLICATION_VALUE);

							if (_connChecker.isConnectingToInternet()) {

								// No progress bar is passed for this request, unlike the search
								// request.
								new PostInitRequest()
										.getJsonObject(
												"https://www.app-server.example/mobileapi_profile.php",
												jsonMain, activity, handler1, read);
							} else {
								_dialog.showConnDialog(
										getString(R.string.internet_error),
										getString(R.string.internet_error_msg), false);
							}

							JSONObject jsonobject1 = jsonarray.getJSONObject(position);
							nid1 = jsonobject1.getString("nid");
							if (nid.equals(nid1)) {
								linear_point.setBackgroundColor(Color
										.parseColor("#808080"));
							}
						}
					} catch (JSONException e) {

						e.printStackTrace();
					}


				} catch (JSONException ex) {
					ex.printStackTrace();
				}

			}
		});

	}

	private Handler handler1 = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			try {
				if (msg.what == search) {
					pbar.setVisibility(View.GONE);
					jsonarray = (JSONArray) msg.obj;
					// The keyboard is hidden as soon as a search reply arrives, whether or not it
					// has results.
					InputMethodManager imm = (InputMethodManager) getSystemService(activity.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(edittext.getWindowToken(), 0);

					// An empty result hides the list and shows an alert; the previous adapter
					// stays attached but is not visible.
					if (jsonarray.length() == 0) {
						listview.setVisibility(View.GONE);
						_dialog.showDialogObneVoApp("Alert",
								"No search result found");

					} else {
						Log.e("search", "search=" + jsonarray);
						listview.setVisibility(View.VISIBLE);
						adapter = new CustomListAdapter(activity, jsonarray,
								"search");
						listview.setAdapter(adapter);
					}
				}
			} catch (Exception e) {
				// A cast failure or other error in the reply is only logged, so the screen keeps
				// its earlier state apart from the hidden progress bar.
				e.printStackTrace();
			}
		}
	};

	private void intializevariable() {
		img_search = (ImageView) findViewById(R.id.img_search);

		edittext = (ClearableEditText) findViewById(R.id.edittextbox);
		pbar = (ProgressBar) findViewById(R.id.progressBar11);
		listview = (ListView) findViewById(R.id.listview1);

	}

	@Override
	protected void onStart() {
		super.onStart();
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}

}
