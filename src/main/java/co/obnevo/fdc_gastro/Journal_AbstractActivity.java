/*
 * Shows a scrolling list of journal abstracts with two tabs, All and Liked, and opens a detail
 * screen when a row is tapped. onCreate builds the custom action bar and drawer, starts analytics,
 * the banner and push registration, may pull the server's read list into the local database, then
 * requests the All list and the drawer menu. Every server request passes a request code to
 * PostInitRequest, and its reply comes back through handler1 under that same code as msg.what. The
 * field jsonarray must always hold the array behind the visible adapter, because row clicks index
 * into it by position. The static Utils.delete records the active tab so that onResume can restore
 * it. initializeVariable must run before any request, since it creates the connection checker,
 * dialog, database and progress bar those requests use.
 */
package co.obnevo.fdc_gastro;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gcm.GCMRegistrar;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Logger.LogLevel;
import com.google.android.gms.analytics.Tracker;
import com.obnevo.database.MyDBHandler;
import com.obnevo.database.ReadListBean;
import com.obnevo.utils.CheckInternetConnection;
import com.obnevo.utils.CustomListAdapter;
import com.obnevo.utils.Dialog;
import com.obnevo.utils.NavDrawerListAdapter;
import com.obnevo.utils.PostInitRequest;
import com.obnevo.utils.SharedPrefMedi;
import com.obnevo.utils.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Journal_AbstractActivity extends CustomActionBarActivity {
	
	/**
	 * Request codes: each one is sent with a request and read back as msg.what in handler1, so the
	 * values (1, 2, 4, 6, 7) must stay distinct.
	 */
	int categorylist=1,liked=2,read=4,getreadlist=6,menu=7;
	/**
	 * Static screen size, normalised to portrait so that scrWidth is always the smaller side;
	 * setActionBar sizes the drawer from it.
	 */
	public static double scrHeight;
	public static double scrWidth;
	TextView txt, txt_category, heading,edittext1,noItemFound,txt_title;
	/**
	 * jsonarray backs the list now shown and is indexed by row position on click; jsonarraylist
	 * receives the read-list and menu replies.
	 */
	JSONArray jsonarray,jsonarraylist;
	CustomListAdapter adapter;
	NavDrawerListAdapter category_adapter;
	MediApplication mediapp;	
	ListView listview;
	String str_op_code,str_category,str_banner;
	String push,title,nid,nid1;
	private CustomActionBarActivity activity;
	LinearLayout linear_all, linear_list, linear_fav,linear_banner;
	LinearLayout img_point;
	private Dialog _dialog;
	private CheckInternetConnection _connChecker;
	ProgressBar bar,pbar;
	SharedPrefMedi _sharMedi;
	ImageView imgFav;
	RelativeLayout rl_search;
	public static MyDBHandler db;
	/**
	 * Chooses the row-click branch: "3" indexes into the str_category array, and any other value
	 * indexes into jsonarray.
	 */
	String str_categorypos="";	
	SharedPreferences.Editor pushEdit;
	SharedPreferences.Editor edit;
	View cView;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTheme(R.style.CustomActionBarTheme);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.journal_abstract);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		activity = this;
		
		// The action bar view is inflated before setActionBar runs, because setActionBar installs
		// cView and the heading text lives inside it.
		cView = activity.getLayoutInflater().inflate(R.layout.action_bar, null);
		heading = (TextView)cView.findViewById(R.id.txt_title);
		heading.setText("All");
		noItemFound=(TextView) findViewById(R.id.no_item_found);
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		// Example: 1920x1080 in landscape is swapped, so scrWidth is 1080 and scrHeight is 1920,
		// the same as in portrait.
		if (metrics.widthPixels < metrics.heightPixels) {
			scrWidth = metrics.widthPixels;
			scrHeight = metrics.heightPixels;
		} else {
			scrWidth = metrics.heightPixels;
			scrHeight = metrics.widthPixels;
		}
		
		// Must come after the metrics block, because the drawer width is computed from scrWidth.
		setActionBar();
		
		// This opcode is passed on to CustomListAdapter and to DetailsScreenActivity.
		str_op_code=getIntent().getStringExtra("opcode");
		Log.e("11journal abs..", "str_op_code=" + str_op_code);
		
		// Get tracker.
		Tracker t = ((MyApplication) getApplication()).getTracker(MyApplication.TrackerName.APP_TRACKER);
		t.setScreenName("ListingScreenActivity");
		t.enableAdvertisingIdCollection(true);        		    
		// Send a screen view.
		t.send(new HitBuilders.AppViewBuilder().build());
		GoogleAnalytics.getInstance(this).getLogger().setLogLevel(LogLevel.VERBOSE);
		
		// Must precede the next line, which uses _sharMedi, and every request below.
		initializeVariable();	
		
		str_banner = _sharMedi.getBanner(activity);
		Dotvikbanner bannerObject = (Dotvikbanner) findViewById(R.id.image);
		bannerObject.displayBanner(str_banner);		
		
		//push notification working.		
		try{
			// Push stays enabled when the preference has never been written; any exception from
			// registration is caught here so screen setup goes on.
			SharedPreferences pushPref = getSharedPreferences(Utils.PREF_KEY, MODE_PRIVATE);
			boolean isPushEnabled = pushPref.getBoolean(Utils.PREF_ISPUSH_ENABLED, true);
			System.out.println("ispushenable" + isPushEnabled);
			if(isPushEnabled){
				registrationProcess(activity);
			}	
			
		} catch(Exception e){
			e.printStackTrace();
		}

		// While MyDBHandler.flag is false, the server's read list for this device is fetched, and
		// handler1 stores each returned nid locally under getreadlist.
		if(!MyDBHandler.flag){								
			try {				
				Log.e("journal abs..", "getreadlist call");
				JSONObject jsonMain = new JSONObject();
				jsonMain.put("type", "read_list");
				jsonMain.put("imei",_sharMedi.getImei(activity));
				jsonMain.put(Utils.FIELD_APPLICATION,Utils.FIELD_APPLICATION_VALUE);	
				if(_connChecker.isConnectingToInternet()){
					new PostInitRequest().getJsonObject("https://www.app-server.example/mobileapi.php",jsonMain, activity, handler1,getreadlist);	
				}else{
					_dialog.showConnDialog(getString(R.string.internet_error),
							getString(R.string.internet_error_msg), false);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		// If the intent carries no extras, the exception is caught and title, nid and push stay
		// null, so the push branch below is skipped.
		try{
			  title = getIntent().getExtras().getString("title");
			  nid = getIntent().getExtras().getString("nid");
			  push = getIntent().getExtras().getString("push");			
			   } catch(Exception e){
				e.printStackTrace();
			}

		// The screen opens on the All tab, so All is drawn highlighted.
		linear_all.setBackgroundColor(Color.parseColor("#8a231c"));
		linear_fav.setBackgroundColor(Color.parseColor("#949494"));

		allListAbstract();
		getMenu();

		linear_all.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Sets the tab state: Utils.delete "2" marks All, so onResume does not reload the
				// liked list.
				str_categorypos = "4";
				Utils.delete = "2";
				heading.setText("All");
				rl_search.setVisibility(View.VISIBLE);
				listview.setVisibility(View.GONE);
				noItemFound.setVisibility(View.GONE);
				
				linear_all.setBackgroundColor(Color.parseColor("#8a231c"));
				linear_fav.setBackgroundColor(Color.parseColor("#808080"));
				imgFav.setBackgroundResource(R.drawable.fav1);
				allListAbstract();	
			}
		});			
		
		linear_fav.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Utils.delete "1" makes onResume reload the liked list when the user returns from
				// another screen.
				str_categorypos = "2";
				Utils.delete="1";
				heading.setText("Liked");
				rl_search.setVisibility(View.GONE);
				linear_list.setVisibility(View.VISIBLE);
				noItemFound.setVisibility(View.GONE);
				listview.setVisibility(View.GONE);
				
				linear_all.setBackgroundColor(Color.parseColor("#808080"));
				linear_fav.setBackgroundColor(Color.parseColor("#8a231c"));	
				imgFav.setBackgroundResource(R.drawable.fav);
				favouriteList();
			}
		});
		
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View arg1, final int position, long arg3) {
				// img_point and txt are overwritten with the tapped row's views on every click.
				img_point = (LinearLayout) arg1.findViewById(R.id.img_point);
				txt = (TextView) arg1.findViewById(R.id.txt_title);

				if(str_categorypos.equals("3"))
				{
					try {
						// The category JSON is parsed again on each click; a position past its end
						// throws JSONException, which is caught and nothing opens.
						JSONArray jsonarray = new JSONArray(str_category);
						JSONObject jsonobject1 = jsonarray.getJSONObject(position);

						Intent intent_setting = new Intent(activity,CategoryListingActivity.class);
						intent_setting.putExtra("subcategory",jsonobject1.getString("subcategory"));
						intent_setting.putExtra("category",jsonobject1.getString("category"));
						intent_setting.putExtra("menuname",jsonobject1.getString("menuname"));
						activity.startActivity(intent_setting);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				else
				{
					try {
						// A missing nid or a position outside jsonarray throws JSONException,
						// which is caught, so no detail screen opens.
						JSONObject jsonobject = jsonarray.getJSONObject(position);
						final String nid = jsonobject.getString("nid");

						Intent intent_detail = new Intent(activity,DetailsScreenActivity.class);
						intent_detail.putExtra("op_code", str_op_code);
						intent_detail.putExtra("nid", nid);
						startActivity(intent_detail);
				
						// The tapped nid is stored in the local database before any server call,
						// so it is recorded even when offline.
						ReadListBean readbean = new ReadListBean();
						readbean.setImei(_sharMedi.getImei(activity));
						readbean.setNid(nid);

						db.addProduct(readbean);

						try{
							// Only when MyDBHandler.flag is set is an abstract_read request sent,
							// carrying MyDBHandler.readnid rather than the nid just tapped.
							if(MyDBHandler.flag)
							{
								JSONObject jsonMain = new JSONObject();
								jsonMain.put("type", "abstract_read");
								jsonMain.put("imei",_sharMedi.getImei(activity));
								jsonMain.put("nid",MyDBHandler.readnid);
								jsonMain.put(Utils.FIELD_APPLICATION,Utils.FIELD_APPLICATION_VALUE);
								if(_connChecker.isConnectingToInternet())
								{
									new PostInitRequest().getJsonObject("https://www.app-server.example/mobileapi_profile.php",jsonMain, activity, handler1,read);	
								}else{
									_dialog.showConnDialog(getString(R.string.internet_error),
											getString(R.string.internet_error_msg), false);
								}
								// The row is read again at the same position, and if its nid
								// matches, the row marker is greyed to show it as read.
								JSONObject jsonobject1 = jsonarray.getJSONObject(position);
								nid1=jsonobject1.getString("nid");
								if(nid.equals(nid1))
								{
									img_point.setBackgroundColor(Color.parseColor("#808080"));
								}
							}
						} catch(JSONException e)
						{
							e.printStackTrace();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
		
		// When opened from a notification whose push extra equals "push" (any case), the detail
		// screen for that nid opens on top once the list is set up.
		if (push != null && push.equalsIgnoreCase("push")) {
			Intent intent_detail = new Intent(activity,DetailsScreenActivity.class);
			intent_detail.putExtra("nid", nid);
			Log.e("22journal abs..", "str_op_code=" + str_op_code);
			intent_detail.putExtra("op_code", str_op_code);
			startActivity(intent_detail);
		}
		
		rl_search.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent_detail = new Intent(activity,SearchAbstract.class);
				startActivity(intent_detail);
			}
		});
	}
	
	/**
	 * Handler for all server replies, picked by msg.what; it is created while the activity is
	 * built, so it runs on the main thread. Any exception, such as a failed cast, is printed and
	 * that reply is dropped.
	 */
	private Handler handler1 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				if(msg.what==getreadlist){	
					// Each nid in the server's read list is added to the local database under this
					// device's IMEI.
					jsonarraylist=(JSONArray) msg.obj;
					Log.e("journal abs..", "getreadlist array=" +jsonarraylist.toString());
					for(int i=0;i<jsonarraylist.length();i++)
					{
						JSONObject jsonobject = jsonarraylist.getJSONObject(i);
						ReadListBean readbean = new ReadListBean();
						readbean.setImei(_sharMedi.getImei(activity));
						readbean.setNid(jsonobject.getString("nid"));
						
						db.addProduct(readbean);

						db.closeDB();
					}
					Log.e("getreadlist", "call getmenu");
				} else if(msg.what==menu){
					jsonarraylist=(JSONArray) msg.obj;
					Log.e("Journal abs..", "menu array=" +jsonarraylist.toString());
					// The menu array is handed to the drawer builder as a JSON string.
					new Utils().addDrawerItems(activity, jsonarraylist.toString());
				} else if(msg.what==categorylist){
					pbar.setVisibility(View.GONE);
					jsonarray=(JSONArray) msg.obj;				
					// An empty array shows the "no item found" text instead of the list.
					if(jsonarray.length()>0){
						Log.e("all abstracts", "all abstracts="+ jsonarray);
						listview.setVisibility(View.VISIBLE);
						adapter = new CustomListAdapter(activity, jsonarray,str_op_code);
						listview.setAdapter(adapter);
					}else{
						noItemFound.setVisibility(View.VISIBLE);
					}			
				} else if(msg.what==liked){
					pbar.setVisibility(View.GONE);
					jsonarray=(JSONArray) msg.obj;
					
					// Only the first element is checked for "ERROR". An empty array makes get(0)
					// throw, which is caught, so the progress bar is hidden but no message is
					// shown.
					String data = jsonarray.get(0).toString();
					System.out.println("Recived data:   " + data);
					
					if(!data.contains("ERROR")){
						listview.setVisibility(View.VISIBLE);
						// This adapter is a local variable, so the field adapter still points at
						// the All list, and onResume checks that field.
						LikedListAdapter adapter = new LikedListAdapter(activity, jsonarray,str_op_code);
						listview.setAdapter(adapter);
						
						//for DB refreshing
						for(int i=0;i<jsonarray.length();i++){
							JSONObject jsonobject = jsonarray.getJSONObject(i);
							ReadListBean readbean = new ReadListBean();
							readbean.setImei(_sharMedi.getImei(activity));
							readbean.setNid(jsonobject.getString("nid"));
							
							db.addLikedList(readbean);
							db.closeDB();
						}
					}else{
						noItemFound.setVisibility(View.VISIBLE);
					}	
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Requests the drawer menu with no connectivity check and no progress bar; the reply is
	 * handled under the menu code.
	 */
	public void getMenu(){
		JSONObject jsonMain = new JSONObject();
		try {
			jsonMain.put("field_application", "Fdcgastro");
			jsonMain.put("type", "menu");
			Log.e("getmenu", "request=" + jsonMain.toString());
			new PostInitRequest().getJsonObject("https://www.app-server.example/mobileapi.php",jsonMain, activity, handler1, menu);
		} catch (JSONException e) {
			e.printStackTrace();
		}	
	}

	/**
	 * Finds the views and creates the helpers that every later request and handler branch depends
	 * on.
	 */
	public void initializeVariable() {
		_sharMedi = SharedPrefMedi.getInstance();
		str_category = _sharMedi.getCategory(activity);
		_dialog = new Dialog(activity);
		_connChecker = new CheckInternetConnection(activity);
		pbar=(ProgressBar) findViewById(R.id.progressBarlist);
		imgFav=(ImageView) findViewById(R.id.img_fav);
		rl_search = (RelativeLayout) findViewById(R.id.rl);
		db= new MyDBHandler(activity);
		listview = (ListView) findViewById(R.id.listview);
		linear_all=(LinearLayout) findViewById(R.id.linear_all);
		linear_fav=(LinearLayout) findViewById(R.id.linear_fav);
		linear_list=(LinearLayout) findViewById(R.id.linear_list);
		txt_title=(TextView) findViewById(R.id.txt_header);
		mediapp=MediApplication.getInstance();
		linear_banner = (LinearLayout) findViewById(R.id.linear_banner);

		Display display = getWindowManager().getDefaultDisplay();
		int width = display.getWidth();  // deprecated
		display.getHeight(); // deprecated
	
		// The banner keeps a 960:200 ratio: a 1080-pixel-wide display gives 1080*200/960 = 225
		// pixels of height.
		int height1 = ((width * 200)/960);
		linear_banner.setLayoutParams(new LinearLayout.LayoutParams(width,height1));
	
	}

	@Override
	public void onResume() {
		super.onResume();
		// Acts only after the All adapter exists, that is after the first categorylist reply.
		// Utils.delete "1" reloads the liked list, and "5" switches the header to Settings and
		// hides the search bar.
		if(adapter!=null){
			adapter.notifyDataSetChanged();	
			if(Utils.delete.equals("1")){
				linear_list.setVisibility(View.VISIBLE);
				listview.setVisibility(View.GONE);
				str_categorypos="2";			
				favouriteList();
			}else if(Utils.delete.equals("5")){
				txt_title.setText("Settings");
				rl_search.setVisibility(View.GONE);
				linear_list.setVisibility(View.VISIBLE);
				listview.setVisibility(View.GONE);
			}
		}
	}

	//category list
	public void allListAbstract() {
		// Requests every abstract (category and subcategory "All"); pbar is passed along with the
		// request, and the reply arrives as categorylist.
		try {
			JSONObject jsonMain = new JSONObject();
			jsonMain.put("opcode","all");
			jsonMain.put("type","list");
			jsonMain.put("category","All");
			jsonMain.put("subcategory","All");
			jsonMain.put(Utils.FIELD_APPLICATION,Utils.FIELD_APPLICATION_VALUE);

			if(_connChecker.isConnectingToInternet()){
				new PostInitRequest().getJsonObject("https://www.app-server.example/mobileapi.php",jsonMain, activity, handler1,categorylist,pbar);	
			}else{
				_dialog.showConnDialog(getString(R.string.internet_error),
						getString(R.string.internet_error_msg), false);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public void favouriteList() {
		// The liked list is keyed by the device IMEI, so it belongs to the device, not to a
		// signed-in user.
		try {
			Log.e("favouriteeee","enter");
			JSONObject jsonMain = new JSONObject();
			jsonMain.put("type","abstract_liked");
			jsonMain.put("imei",_sharMedi.getImei(activity));
			jsonMain.put(Utils.FIELD_APPLICATION,Utils.FIELD_APPLICATION_VALUE);
			if(_connChecker.isConnectingToInternet()){
				new PostInitRequest().getJsonObject("https://www.app-server.example/mobileapi.php",jsonMain, activity, handler1,liked,pbar);	
			}else{
				_dialog.showConnDialog(getString(R.string.internet_error),
						getString(R.string.internet_error_msg), false);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The analytics start and stop calls are paired with onStop so that each visible session
		// is counted.
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}
	
	// For push notification.
	public void registrationProcess(Context activity){
		// checkDevice and checkManifest throw if the device or manifest cannot use GCM; the caller
		// in onCreate catches this.
		GCMRegistrar.checkDevice(activity);
		GCMRegistrar.checkManifest(activity);
		final Context context = activity;
		final String regId = GCMRegistrar.getRegistrationId(activity);
		// An empty id means the device has no GCM registration yet, so it registers; otherwise, if
		// the app server lacks the id, it is sent again in the background.
		if (regId.equals("")) {
			// Automatically registers application on startup.
			GCMRegistrar.register(activity, "YOUR_GCM_SENDER_ID");
		} else {
			// Device is already registered on GCM, check server.
			if (!GCMRegistrar.isRegisteredOnServer(context)) {
				// Try to register again, but not on the UI thread.
				try {
					mRegisterTask = new AsyncTask<Void, Void, Void>() {
						@Override
						protected Void doInBackground(Void... params) {
							// Runs off the UI thread because server registration does network I/O;
							// if it fails, the device is unregistered from GCM so that a later
							// launch starts over.
							boolean registered = ServerUtilities.register(context, regId);
							// At this point all attempts to register with the app server failed, so we need to unregister the device.
							if (!registered) {
								GCMRegistrar.unregister(context);
	
							}
							return null;
						}
	
						@Override
						protected void onPostExecute(Void result) {
							// Clearing the reference marks that no registration task is in flight.
							mRegisterTask = null;
						}
					};
					mRegisterTask.execute(null, null, null);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	AsyncTask<Void, Void, Void> mRegisterTask = null;
	
	@SuppressLint("RtlHardcoded")
	public void setActionBar(){
		try{
			
			ListView mDrawerList = (ListView) activity.findViewById(R.id.left_drawer);
			// The drawer is 5/7 of the portrait width: with scrWidth 1080 it is (int)(5*1080/7) =
			// 771 pixels, full height, on the right.
			DrawerLayout.LayoutParams drawerListLp = new DrawerLayout.LayoutParams((int) (5 * scrWidth / 7), DrawerLayout.LayoutParams.MATCH_PARENT);
			drawerListLp.gravity = Gravity.RIGHT;
			mDrawerList.setLayoutParams(drawerListLp);
			
			getSupportActionBar().setDisplayShowCustomEnabled(true);
			ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,ActionBar.LayoutParams.MATCH_PARENT);
			getSupportActionBar().setCustomView(cView, layoutParams);
			getSupportActionBar().setDisplayShowHomeEnabled(false);
			getSupportActionBar().setDisplayUseLogoEnabled(false);
			getSupportActionBar().setDisplayShowTitleEnabled(false);

			final DrawerLayout mDrawerLayout = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
			TextView press = (TextView) activity.findViewById(R.id.press);
			
			// The press view toggles the right-hand drawer open or closed.
			press.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mDrawerLayout.isDrawerOpen(Gravity.RIGHT)) {
						mDrawerLayout.closeDrawer(Gravity.RIGHT);
					} else {
						mDrawerLayout.openDrawer(Gravity.RIGHT);
					}
				}
			});
		
		}catch(Exception e){
			// Any failure here, such as a missing view, is printed and the action bar keeps
			// whatever setup it had reached.
			e.printStackTrace();
		}
	}
}
