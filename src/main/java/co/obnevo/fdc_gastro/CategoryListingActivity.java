/*
 * Lists the entries of a category and subcategory, both taken from the starting intent, using a
 * JSON array fetched from the server. onCreate sends a "favorite"/"list" request, and the reply
 * comes back through handler1 with code favlist. The handler stores the array in jsonarray and
 * binds it to the list. Tapping a row opens DetailsScreenActivity for that row's nid and saves the
 * nid with the device IMEI through MyDBHandler. When db.flag is set afterwards, the tap also posts
 * an "abstract_read" request and greys the row's marker. Row positions index straight into
 * jsonarray, because the adapter is built from that same array.
 */
package co.obnevo.fdc_gastro;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Logger;
import com.google.android.gms.analytics.Tracker;
import com.obnevo.database.MyDBHandler;
import com.obnevo.database.ReadListBean;
import com.obnevo.utils.CheckInternetConnection;
import com.obnevo.utils.Dialog;
import com.obnevo.utils.PostInitRequest;
import com.obnevo.utils.SharedPrefMedi;
import com.obnevo.utils.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 		@description Lists the entries of a category and marks read entries
 */
@SuppressLint("HandlerLeak")
public class CategoryListingActivity extends Activity  {

	JSONArray jsonarray;
	/**
	 * Message codes passed to PostInitRequest and compared with msg.what in handler1, so the
	 * values must stay distinct.
	 */
	int favlist = 1,read = 2,getreadlist = 3;
	LinearLayout  img_point;
	TextView txt,txt_article,txt_errmsg;
	
	ProgressBar bar;
	private Activity mActivity;
	CategoryListAdapter adapter;
	String str_banner,nid1;
	LinearLayout linear_banner;
	SharedPrefMedi _sharMedi;
	MyDBHandler db;
	private CheckInternetConnection _connChecker;
	private Dialog _dialog;
	ListView listview;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
			setTheme(android.R.style.Theme_Black_NoTitleBar);
			setContentView(R.layout.categorylistingsceen);
		
			Tracker t = ((MyApplication) getApplication()).getTracker(MyApplication.TrackerName.APP_TRACKER);
			t.setScreenName("CategoryListingActivity");
			t.enableAdvertisingIdCollection(true);
			t.send(new HitBuilders.AppViewBuilder().build());
			GoogleAnalytics.getInstance(this).getLogger().setLogLevel(Logger.LogLevel.VERBOSE); 

			
		mActivity = this;
		db = new MyDBHandler(mActivity);
		_dialog = new Dialog(mActivity);
		_connChecker = new CheckInternetConnection(mActivity);
		_sharMedi = SharedPrefMedi.getInstance();
		
		ImageView logo = (ImageView) findViewById(R.id.main_icon);
		logo.setVisibility(View.GONE);
		bar = (ProgressBar)findViewById(R.id.progressBar11);
		txt_article = (TextView) findViewById(R.id.txt_header);
	     
		 String subcategory = getIntent().getStringExtra("subcategory");
		 String menuname = getIntent().getStringExtra("menuname");
		 String category = getIntent().getStringExtra("category");
		
		txt_article.setText(Html.fromHtml(menuname));
		
		listview = (ListView) findViewById(R.id.listview1);
		txt_errmsg = (TextView) findViewById(R.id.txt_msg);
		str_banner = _sharMedi.getBanner(mActivity);
		
		linear_banner = (LinearLayout) findViewById(R.id.linear_banner);
	     Display display = getWindowManager().getDefaultDisplay();
	      int screenWidth = display.getWidth(); // deprecated
	      // Keeps the banner at a 960:200 width-to-height ratio using integer division; a 1080 px
	      // wide screen gives 200*1080/960 = 225 px.
	      int height1 = ((200 * screenWidth)/960);
	      Dotvikbanner img = (Dotvikbanner) findViewById(R.id.image);
	      img.displayBanner(str_banner);
	      LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(screenWidth,height1);
			 linear_banner.setLayoutParams(parms);
	      
			  // Clicks rely on jsonarray already holding the server reply; rows only exist after
			  // handler1 has set the adapter from that array.
			  listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				  
				  @SuppressWarnings("static-access")
				  @Override
				  public void onItemClick(AdapterView<?> a, View v, int position, long id) {
					  
					  img_point = (LinearLayout) v.findViewById(R.id.img_point);
					  txt = (TextView) v.findViewById(R.id.txt_title);
					  try {
						 JSONObject jsonobject = jsonarray.getJSONObject(position);
						Intent intent_detail = new Intent(mActivity,DetailsScreenActivity.class);
						intent_detail.putExtra("op_code", "categorylist");
						intent_detail.putExtra("nid", jsonobject.getString("nid"));
						startActivity(intent_detail);

						// The read record is saved locally before any network call, so it is
						// stored even when the device is offline.
						ReadListBean readbean = new ReadListBean();
						readbean.setImei(_sharMedi.getImei(mActivity));
						readbean.setNid(jsonobject.getString("nid"));
						db.addProduct(readbean);  
						
						try {
							// db.flag and db.readnid are read from the handler after addProduct,
							// and the read report sends db.readnid rather than the tapped nid.
							if(db.flag)
							{
								JSONObject jsonMain = new JSONObject();
								jsonMain.put("type", "abstract_read");
								jsonMain.put("imei", _sharMedi.getImei(mActivity));
								jsonMain.put("nid", db.readnid);
								jsonMain.put(Utils.FIELD_APPLICATION, Utils.FIELD_APPLICATION_VALUE);
								if (_connChecker.isConnectingToInternet()) 
								{
									PostInitRequest request = new PostInitRequest();
									// The reply goes to handler1 with code read, which
									// handleMessage does not act on; only the grey marker below
									// shows the tap in the UI.
									request.getJsonObject("https://api.example/mobileapi_profile.php", jsonMain,mActivity, handler1, read);
								}
								else
								{
									_dialog.showConnDialog(getString(R.string.internet_error),getString(R.string.internet_error_msg),false);
								}
								// Looks up the tapped row again and greys img_point, which was
								// taken from the clicked view v.
								JSONObject jsonobject1 = jsonarray.getJSONObject(position);
								 nid1 = jsonobject1.getString("nid");
								 if(jsonobject.getString("nid").equals(nid1))
								 {
									 img_point.setBackgroundColor(Color.parseColor("#808080"));
								 }
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}	 
					} catch (JSONException e) {
						e.printStackTrace();
					}
				  
				  
				}
			});
			  
			  // The list request runs once per onCreate. Without a connection only the dialog
			  // appears and the list stays empty, because handler1 never receives favlist.
			  try {
					JSONObject jsonMain = new JSONObject();
					jsonMain.put("opcode", "favorite");
					jsonMain.put("type", "list");
					jsonMain.put("category", category);
					jsonMain.put("subcategory", subcategory);
					jsonMain.put(Utils.FIELD_APPLICATION, Utils.FIELD_APPLICATION_VALUE);
					System.out.println("-----------------------------"+jsonMain.toString());
					if (_connChecker.isConnectingToInternet()) 
					{
						PostInitRequest request = new PostInitRequest();
						// bar is also handed to the request; handler1 hides it when the favlist
						// reply arrives.
						request.getJsonObject("https://api.example/mobileapi.php", jsonMain,mActivity, handler1, favlist,bar);
					}
					else
					{
						_dialog.showConnDialog(getString(R.string.internet_error),getString(R.string.internet_error_msg),false);
					}
			} catch (JSONException e) {
				e.printStackTrace();
			}
	}

	/**
	 * Created while the activity is constructed, so it is bound to the main thread's looper and
	 * may update views directly; each favlist reply replaces jsonarray.
	 */
	private Handler handler1 = new Handler()
	{
    	@Override
        public void handleMessage(Message msg)
    	{
    		if(msg.what == favlist)
    		{
    			bar.setVisibility(View.GONE);
    			// msg.obj must be a JSONArray, otherwise the cast throws.
    			jsonarray = (JSONArray) msg.obj;
    			Log.e("categoryListing", "jsonarray="+jsonarray);
    			Log.e("categoryListing", "length="+jsonarray.length());
    			// An empty result hides the list and shows txt_errmsg instead.
    			if(jsonarray.length() > 0)
    			{
    					adapter = new CategoryListAdapter(mActivity, jsonarray);
    	    			listview.setAdapter(adapter);
    	    			Log.e("categoryListing", "ifffff");
    			}
    			else
    			{
    				listview.setVisibility(View.GONE);
    				txt_errmsg.setVisibility(View.VISIBLE);
    			}
    		}
    	}
    };

   @Override
    protected void onStart() {
    	super.onStart();
    	// Paired with reportActivityStop in onStop so that analytics sees the visible span of this
    	// screen.
    	GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }
    	
	   @Override
	    protected void onStop() {
	    	super.onStop();
	    	GoogleAnalytics.getInstance(this).reportActivityStop(this);
	    }

	 
}
