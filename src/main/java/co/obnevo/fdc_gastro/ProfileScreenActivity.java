/*
 * Fills a profile form from either the settings profile or the activation JSON, checks name and
 * e-mail, and posts the form to REQUEST_SERVER_URL. onCreate builds the qualification spinner
 * before loading the profile, because the profile's qualification is looked up in that list to
 * pick a selection. saveProfile sends the request through PostInitRequest with handler and the
 * code save. The handler reads the first object of the JSONArray answer: on status "1" it stores
 * the e-mail and finishes, otherwise it shows the server's message and keeps the form open.
 */
package co.obnevo.fdc_gastro;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.obnevo.utils.CheckInternetConnection;
import com.obnevo.utils.Dialog;
import com.obnevo.utils.PostInitRequest;
import com.obnevo.utils.SharedPrefMedi;
import com.obnevo.utils.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Name, e-mail and qualification of the user. The extra "operation" says what saving does:
 * "requestcode" asks the server for an activation code, "tempuser_activation" and
 * "newuser_activation" complete the profile sent with an accepted code (extra "json") and go
 * home, "setting" updates the profile left in MediApplication by Home's Profile Management.
 */
@SuppressLint("HandlerLeak")
public class ProfileScreenActivity extends Activity {

	Activity activity;
	SharedPrefMedi _sharMedi;
	MediApplication mediapp;
	private Dialog _dialog;
	private CheckInternetConnection _connChecker;
	TextView txt_header;
	EditText edit_name, edit_email;
	Spinner spinner_qualification;
	/**
	 * uid starts empty, so an update_profile sent without a loaded profile carries an empty uid.
	 */
	String operation, uid = "";
	ArrayList<String> qualifications = new ArrayList<String>();
	/**
	 * Message code passed with the request; the handler acts only on messages whose what equals
	 * it.
	 */
	int save = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(android.R.style.Theme_Black_NoTitleBar);
		setContentView(R.layout.profilescreen);
		activity = this;
		_sharMedi = SharedPrefMedi.getInstance();
		mediapp = MediApplication.getInstance();
		_dialog = new Dialog(activity);
		_connChecker = new CheckInternetConnection(activity);

		txt_header = (TextView) findViewById(R.id.txt_header);
		edit_name = (EditText) findViewById(R.id.edit_name);
		edit_email = (EditText) findViewById(R.id.edit_email);
		spinner_qualification = (Spinner) findViewById(R.id.spinner_qualification);
		Button btn_save = (Button) findViewById(R.id.btn_save);

		operation = getIntent().getStringExtra("operation");
		txt_header.setText(operation.equals("requestcode") ? "Request Code" : "Profile");

		// The setting flow reads qualifications from MediApplication and all others from shared
		// preferences; both are parsed as a JSON array of objects with a "name".
		String str_qualification = operation.equals("setting") ? mediapp.getQualificatin()
				: _sharMedi.getQualification(activity);
		try {
			JSONArray jsonarray = new JSONArray(str_qualification);
			for (int i = 0; i < jsonarray.length(); i++) {
				qualifications.add(jsonarray.getJSONObject(i).getString("name"));
			}
		} catch (JSONException e) {
			// A malformed list keeps the names read before the bad entry, so the spinner may show
			// a shorter list.
			e.printStackTrace();
		}
		spinner_qualification.setAdapter(new ArrayAdapter<String>(activity,
				android.R.layout.simple_spinner_item, qualifications));

		try {
			JSONObject profile = null;
			if (operation.equals("setting")) {
				// Only the first object of the stored settings array is used.
				profile = new JSONArray(mediapp.getSettingprofiledata()).getJSONObject(0);
				uid = mediapp.getUid();
			} else if (getIntent().hasExtra("json")) {
				profile = new JSONObject(getIntent().getStringExtra("json"));
				uid = profile.getString("uid");
			}
			if (profile != null) {
				edit_name.setText(profile.getString("name"));
				edit_email.setText(profile.getString("email"));
				// A qualification missing from the list gives -1 and leaves the spinner on its
				// first entry.
				int position = qualifications.indexOf(profile.getString("qualification"));
				if (position >= 0) {
					spinner_qualification.setSelection(position);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		btn_save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveProfile();
			}
		});
	}

	public void saveProfile() {
		String name = edit_name.getText().toString().trim();
		String email = edit_email.getText().toString().trim();
		// Checks run name first, then e-mail, and return at the first failure, so nothing is sent
		// until both pass.
		if (name.equals("")) {
			edit_name.setError("Please enter your name");
			return;
		}
		if (!Utils.validateEmailID(email, edit_email)) {
			return;
		}
		try {
			JSONObject jsonMain = new JSONObject();
			// Only a code request leaves out uid; the three other operations all send
			// update_profile.
			if (operation.equals("requestcode")) {
				jsonMain.put("type", "request_code");
			} else {
				jsonMain.put("type", "update_profile");
				jsonMain.put("uid", uid);
			}
			jsonMain.put("imei", _sharMedi.getImei(activity));
			jsonMain.put("name", name);
			jsonMain.put("email", email);
			// getSelectedItem is null when the qualification list is empty, and that is sent as an
			// empty string.
			Object qualification = spinner_qualification.getSelectedItem();
			jsonMain.put("qualification", qualification == null ? "" : qualification);
			jsonMain.put(Utils.FIELD_APPLICATION, Utils.FIELD_APPLICATION_VALUE);
			if (_connChecker.isConnectingToInternet()) {
				new PostInitRequest().getJsonObject(Utils.REQUEST_SERVER_URL, jsonMain, activity, handler, save);
			} else {
				// Offline, the alert cannot be closed by back or an outside touch; only its OK
				// closes it.
				_dialog.showConnDialog(getString(R.string.internet_error), getString(R.string.internet_error_msg), false);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Built with the no-argument constructor while the activity is created on the UI thread, so
	 * answers are handled on the main looper and may touch the views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == save) {
				try {
					JSONObject answer = ((JSONArray) msg.obj).getJSONObject(0);
					if (answer.getString("status").equals("1")) {
						_sharMedi.saveEmail(activity, edit_email.getText().toString().trim());
						// Both activation operations end in "_activation" and go to the home
						// screen; requestcode and setting only toast the server's message.
						if (operation.endsWith("_activation")) {
							startActivity(new Intent(activity, Home_ScreenActivity.class));
						} else {
							Toast.makeText(activity, answer.getString("message"), Toast.LENGTH_LONG).show();
						}
						// Finishing after starting Home keeps this form off the back stack.
						finish();
					} else {
						_dialog.showDialogObneVoApp("", answer.getString("message"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};
}
