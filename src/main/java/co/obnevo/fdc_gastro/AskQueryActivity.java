/*
 * Posts a typed question to the server and, on success, fetches the refreshed query list and
 * returns it to the calling activity. The click opens a ProgressDialog and sends a post_query
 * request. handler checks the status of the first element of the JSON array reply; on status 1 it
 * sends a second list request, whose reply goes to handler1. The single progressDialog field spans
 * both requests and is dismissed on a failed status, a parse error, no connection, or in handler1.
 */
package co.obnevo.fdc_gastro;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.obnevo.utils.CheckInternetConnection;
import com.obnevo.utils.Dialog;
import com.obnevo.utils.PostInitRequest;
import com.obnevo.utils.SharedPrefMedi;
import com.obnevo.utils.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AskQueryActivity extends Activity 
{
	
	private CheckInternetConnection _connChecker;
	private Dialog _dialog;
	TextView txt_header;
	Button ask;
	SharedPrefMedi _sharMedi;
	String str_banner;
	EditText textQuestion;
	Activity activity;
	ProgressDialog progressDialog;
	ProgressBar progressBar;
	/**
	 * Message codes sent with each request and checked by the matching handler: post for handler,
	 * back for handler1.
	 */
	int post=1,back=2;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setTheme(android.R.style.Theme_Black_NoTitleBar);
		setContentView(R.layout.ask_query);
		
		activity = this;
		_sharMedi = SharedPrefMedi.getInstance();
		txt_header=(TextView)findViewById(R.id.txt_header);
		ask=(Button)findViewById(R.id.buttonAsk);
    	str_banner=_sharMedi.getBanner(activity);
		textQuestion=(EditText)findViewById(R.id.text_question);
		_dialog = new Dialog(activity);
		_connChecker = new CheckInternetConnection(activity);
		
		txt_header.setText("Ask Query");

		str_banner=_sharMedi.getBanner(activity);

		// Shows the banner string read from preferences in the Dotvikbanner view.
		Dotvikbanner bannerObject=(Dotvikbanner)findViewById(R.id.image);
		bannerObject.displayBanner(str_banner);

            
		ask.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
			    try 
		        {
					JSONObject jsonMain = new JSONObject();
					
					// An empty question only shows a toast; no dialog or request is started.
					if(textQuestion.getText().toString().equals(""))
					{
						Toast.makeText(activity, "Please type question!", Toast.LENGTH_SHORT).show();
					}
					else
					{
			     		// A new dialog is made for each send and stored in the field so either
			     		// handler can dismiss it later.
			     		progressDialog = new ProgressDialog(activity);
			     		progressDialog.setCanceledOnTouchOutside(false);
			            progressDialog.setMessage("Please Wait.");
						progressDialog.show();
				        jsonMain.put("type", "post_query");
				        jsonMain.put("imei", _sharMedi.getImei(activity));
				        jsonMain.put("question", textQuestion.getText().toString());
				        jsonMain.put(Utils.FIELD_APPLICATION, Utils.FIELD_APPLICATION_VALUE);
				        
						if(_connChecker.isConnectingToInternet())
						{
							new PostInitRequest().getJsonObject("https://api.example/mobileapi_profile.php", jsonMain, activity,handler,post);
						}
						else
						{
							progressDialog.dismiss();
							_dialog.showConnDialog(getString(R.string.internet_error), getString(R.string.internet_error_msg), false);
						}
					}
		        }
		        catch(JSONException e)
		        {
		        	e.printStackTrace();
		        }
			}
		});
	}
	
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) 
		{
			if(msg.what==post)
			{
				// The reply is cast to a JSONArray, and only its first object is read.
				JSONArray obj=(JSONArray)msg.obj;
				
				try 
				{
					JSONObject jsonObject=obj.getJSONObject(0);
					if(jsonObject.getString("status").equals("0"))
					{
						progressDialog.dismiss();
						Toast.makeText(activity, "Posting Failed.Some error occurred.", Toast.LENGTH_LONG).show();
					}
					else if(jsonObject.getString("status").equals("1"))
					{
						textQuestion.setText("");
						Toast.makeText(activity, jsonObject.getString("message"), Toast.LENGTH_LONG).show();
						try 
						{
							// Second request, with the same IMEI and application field: it asks
							// for the query list instead of posting.
							JSONObject jsonMain = new JSONObject();
						
							jsonMain.put("opcode", "post_query");
							jsonMain.put("type", "list");
							jsonMain.put("imei", _sharMedi.getImei(activity));
						    jsonMain.put(Utils.FIELD_APPLICATION, Utils.FIELD_APPLICATION_VALUE);
						    
							if(_connChecker.isConnectingToInternet())
							{
								new PostInitRequest().getJsonObject("https://api.example/mobileapi.php", jsonMain, activity,handler1,back);
							}
							else
							{
								progressDialog.dismiss();
								_dialog.showConnDialog(getString(R.string.internet_error), getString(R.string.internet_error_msg), false);
							}
						} 
						catch (JSONException e)
						{
							e.printStackTrace();
						}
					}
				} 
				catch (JSONException e) 
				{
					// A missing status key or an empty array ends here, closing the dialog with
					// the same failure toast.
					progressDialog.dismiss();
					Toast.makeText(activity, "Posting Failed.Some error occurred.", Toast.LENGTH_LONG).show();
					e.printStackTrace();
				}
			}
		}
	};
	
	private Handler handler1 = new Handler()
	{
		@Override
		public void handleMessage(Message msg) 
		{
			if(msg.what==back)
			{
				progressDialog.dismiss();
				JSONArray jsonarray=(JSONArray)msg.obj;

				// The list goes back as JSON text under "array", so the caller must parse it
				// again; the caller's onActivityResult receives result code 2.
				Intent intent = new Intent();
                intent.putExtra("array",jsonarray.toString());
                setResult(2, intent);
                finish();
			}
		}
	};
}
