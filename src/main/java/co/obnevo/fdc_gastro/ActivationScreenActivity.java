/*
 * Lets the user submit an activation code and routes them to the profile screen based on the
 * server's reply. onCreate wires a click that packages the code and the stored IMEI into a JSON
 * request. That request goes to InitRequest together with the handler and the activation message
 * code, and handleMessage then reads the JSON reply. A valid code is saved to shared preferences,
 * and, depending on user_type, the first profile object is forwarded to ProfileScreenActivity with
 * an operation string before this screen finishes.
 */
package co.obnevo.fdc_gastro;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.obnevo.utils.CheckInternetConnection;
import com.obnevo.utils.Dialog;
import com.obnevo.utils.InitRequest;
import com.obnevo.utils.SharedPrefMedi;
import com.obnevo.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivationScreenActivity extends Activity
{
	SharedPrefMedi _sharePref;
	TextView txt_requestcode;
	Button img_save;
	EditText edit_activation;
	RelativeLayout rl;
	ProgressBar pbar;
	/**
	 * activation is sent with the request and matched against msg.what in the handler, so changing
	 * one without the other makes replies be ignored.
	 */
	int activation=1,qaulificatin=2;
	private Dialog _dialog;
	private CheckInternetConnection _connChecker;
	Activity activity;

	@SuppressLint("HandlerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setTheme(android.R.style.Theme_Black_NoTitleBar);
		setContentView(R.layout.activationscreen);

		// Sends one screen-view hit each time the activity is created, tagged with this class's
		// simple name.
		Tracker t = ((MyApplication) getApplication()).getTracker(MyApplication.TrackerName.APP_TRACKER);
		t.setScreenName(ActivationScreenActivity.class.getSimpleName());
		t.enableAdvertisingIdCollection(true);
		t.send(new HitBuilders.AppViewBuilder().build());
		GoogleAnalytics.getInstance(this).getLogger().setLogLevel(com.google.android.gms.analytics.Logger.LogLevel.VERBOSE);

		activity = this;
		_sharePref= SharedPrefMedi.getInstance();
		_dialog = new Dialog(activity);
		_connChecker = new CheckInternetConnection(activity);

		pbar= (ProgressBar)findViewById(R.id.progressacti);
		txt_requestcode=(TextView)findViewById(R.id.txt_requestcode);
		edit_activation=(EditText)findViewById(R.id.edit_activation);
		img_save=(Button)findViewById(R.id.img_save);

		txt_requestcode.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// The request-code link does not submit anything here; it opens the profile screen
				// in requestcode mode.
				Intent i=new Intent(activity, ProfileScreenActivity.class); 
				i.putExtra("operation","requestcode");                                                                                                  
				startActivity(i);								
			}
		});

		img_save.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0) 
			{
				// An empty field shows an inline error and sends nothing.
				if(edit_activation.getText().toString().equals("") && edit_activation.getText().toString().length()<1 )
				{
					edit_activation.setError(Html.fromHtml("<font color='white'>Please enter your activation"));
				}  
				else
				{
					try 
					{
						JSONObject jsonMain = new JSONObject();
						
			  			// The request-code link stays hidden while a request is pending; it is
			  			// shown again on the offline path below or when the reply arrives.
			  			txt_requestcode.setVisibility(View.GONE);
						jsonMain.put("type", "regcode");
						jsonMain.put("reg_code",edit_activation.getText().toString());
						jsonMain.put("imei", _sharePref.getImei(activity));
						jsonMain.put(Utils.FIELD_APPLICATION, Utils.FIELD_APPLICATION_VALUE);
						
						if (_connChecker.isConnectingToInternet())
						{
							// The progress bar and handler are passed along with the request, and
							// the reply is expected as a Message whose what equals activation.
							new InitRequest().getJsonObject("http://api.example/mobileapi.php", jsonMain, activity,handler,activation,pbar);
						} 
						else
						{
							txt_requestcode.setVisibility(View.VISIBLE);
							_dialog.showConnDialog(getString(R.string.internet_error), getString(R.string.internet_error_msg), false);
						}
					}
					catch (JSONException e) 
					{
						e.printStackTrace();
					}
				}
			}
		});
	}	
	
	/**
	 * Built as a field initializer, so it exists before onCreate and before any click. It casts
	 * msg.obj to a JSONObject. reg_code "0" clears the field and shows an error dialog, "1" saves
	 * the code and branches on user_type, and any other value leaves the screen unchanged. A
	 * missing key or an empty profile array throws JSONException, which is only printed.
	 */
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) 
		{
			if(msg.what==activation)
			{
				JSONObject jsonobject=(JSONObject)msg.obj;
				txt_requestcode.setVisibility(View.VISIBLE);
				pbar.setVisibility(View.GONE);
				
				try 
				{
					if(jsonobject.getString("reg_code").equals("0"))
					{
						new Dialog(activity).showDialogObneVoApp("", "please enter valid code");
						edit_activation.setText("");
					}
					else if(jsonobject.getString("reg_code").equals("1"))
					{
						// The saved code is read from the field again, so the field must still
						// hold what was sent.
						_sharePref.saveRegcode(activity, edit_activation.getText().toString());
					
						if(jsonobject.getString("user_type").equals("1"))
						{
							Intent i=new Intent(activity, ProfileScreenActivity.class); 
							// Only the first element of the profile array is forwarded, as a JSON
							// string extra.
							i.putExtra("json",jsonobject.getJSONArray("profile").getJSONObject(0).toString());
							i.putExtra("operation","tempuser_activation");                                                                                                  
							startActivity(i);
							finish();
						}
						else if(jsonobject.getString("user_type").equals("2"))
						{
							Intent i=new Intent(activity, ProfileScreenActivity.class); 
							i.putExtra("json",jsonobject.getJSONArray("profile").getJSONObject(0).toString());
							i.putExtra("operation","newuser_activation");                                                                                                  
							startActivity(i);
							finish();
						}
					}
				} 
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
		}
	};
	
	@Override
	protected void onStart() 
	{
		super.onStart();

		// Pairs with reportActivityStop in onStop so analytics sees when the screen is visible.
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}
}
