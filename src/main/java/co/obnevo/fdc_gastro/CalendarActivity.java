/*
 * Shows the calendar event list fetched from the server. onCreate sets up the views and banner,
 * then allCalendarList sends an all_events request with the calendar message code and the progress
 * bar. handler stores the JSON array reply in jsonarray, which the item-click listener also reads.
 * It then either fills the list through calendarListAdapter or shows the empty-list text.
 */
package co.obnevo.fdc_gastro;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obnevo.utils.CheckInternetConnection;
import com.obnevo.utils.Dialog;
import com.obnevo.utils.PostInitRequest;
import com.obnevo.utils.SharedPrefMedi;
import com.obnevo.utils.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CalendarActivity extends Activity
{
	private Dialog _dialog;
	private CheckInternetConnection _connChecker;
	JSONArray jsonarray,jsonarraylist,jsonarrayupdate;
	calendarListAdapter adapter;
	TextView txt_header,noItemFound;
	ProgressBar progress_bar;
	SharedPrefMedi _sharMedi;
	ListView listview;
	LinearLayout linear_banner;
	String str_name,str_op_code,str_banner,str_type;
	Activity activity;
	/**
	 * Message code sent with the request and matched in handler; messages with any other what
	 * value are ignored.
	 */
	int calendar=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setTheme(android.R.style.Theme_Black_NoTitleBar);
		setContentView(R.layout.calendar_activity);
		activity=this;
		linear_banner=(LinearLayout)findViewById(R.id.linear_banner);
		noItemFound=(TextView)findViewById(R.id.no_item_found);
		_sharMedi= SharedPrefMedi.getInstance();
		_dialog = new Dialog(activity);
		_connChecker = new CheckInternetConnection(activity);

		listview = (ListView) findViewById(R.id.listview);
		progress_bar=(ProgressBar)findViewById(R.id.progressBarlist);
		txt_header=(TextView)findViewById(R.id.txt_header);
		str_banner=_sharMedi.getBanner(activity);
		
		Intent iget= getIntent();
		str_name=iget.getStringExtra("name");
		str_op_code=iget.getStringExtra("opcode");
		str_type=iget.getStringExtra("type");
		
		txt_header.setText("Calendar");	
		
		Dotvikbanner bannerObject=(Dotvikbanner)findViewById(R.id.image);
		bannerObject.displayBanner(str_banner);
		
		allCalendarList();
		
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,int arg2, long arg3) 
			{
				try 
				{					
					jsonarray.getJSONObject(arg2);

				} 
				catch (JSONException e) 
				{
					e.printStackTrace();
				}
			
			}
		});
	}
	
	public void allCalendarList() 
	{
		try 
		{
	        JSONObject jsonMain = new JSONObject();
	        
	        jsonMain.put("opcode","all_events");
			jsonMain.put("type", "calendar");
			jsonMain.put(Utils.FIELD_APPLICATION, Utils.FIELD_APPLICATION_VALUE);
			System.out.println("------------------------------"+jsonMain.toString());
			
			// When offline, a dialog is shown and no request is made, so the handler never runs.
			if(_connChecker.isConnectingToInternet())
			{
				new PostInitRequest().getJsonObject("https://api.example/mobileapi.php",jsonMain,activity,handler,calendar,progress_bar);
			}
			else
			{
				_dialog.showConnDialog(getString(R.string.internet_error), getString(R.string.internet_error_msg), false);
			}
		}
		catch(JSONException e)
		{
			e.printStackTrace();
		}
	}
	
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) 
		{
			// The broad catch also covers a reply that is not a JSONArray, since the cast happens
			// inside the try.
			try
			{
				if(msg.what==calendar)
				{
					progress_bar.setVisibility(View.GONE);
					jsonarray=(JSONArray)msg.obj;
					
					Log.e("calendar", jsonarray.toString());
					// An empty array leaves the list hidden and shows noItemFound instead.
					if(jsonarray.length()>0)
					{
						listview.setVisibility(View.VISIBLE);

						adapter=new calendarListAdapter(activity, jsonarray);
						listview.setAdapter(adapter);						
					}
					else
					{
						noItemFound.setVisibility(View.VISIBLE);
					}
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
	};
}
