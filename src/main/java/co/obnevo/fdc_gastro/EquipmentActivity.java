/*
 * Shows the details of one equipment item, chosen by the nid extra, and opens its PDF on request.
 * onCreate sets up the views and banner, then allListAbstract posts a JSON request whose reply
 * PostInitRequest hands to handler1, tagged with the request code in equipment. handler1 fills the
 * title, introduction and image and stores the PDF address in pdfPath. The button listener checks
 * pdfPath before starting ShowProgressDialog, which downloads the file and opens it in
 * MuPDFActivity.
 */
package co.obnevo.fdc_gastro;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.CursorJoiner;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.artifex.mupdfdemo.MuPDFActivity;
import com.obnevo.utils.CheckInternetConnection;
import com.obnevo.utils.CustomListAdapter;
import com.obnevo.utils.Dialog;
import com.obnevo.utils.PostInitRequest;
import com.obnevo.utils.SharedPrefMedi;
import com.obnevo.utils.Utils;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EquipmentActivity extends Activity {
	Activity activity;
	SharedPrefMedi  _sharMedi;
	/**
	 * pdfPath starts empty and is set only when the server reply arrives, so the PDF button has
	 * nothing to open until then.
	 */
	String titleTxt,introTxt,imageUrl,pdfPath="",str_banner,nid;
	TextView intro;
	ImageView img;
	Button showPdf;
	ProgressBar progress_bar;
	/**
	 * Request code passed to PostInitRequest and compared with msg.what in handler1.
	 */
	int equipment=1;
	private Dialog _dialog;
	private CheckInternetConnection _connChecker;
	Toast mToast;
	TextView title;
	CustomListAdapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(android.R.style.Theme_Black_NoTitleBar);
		setContentView(R.layout.euipment);
		activity = this;
		_sharMedi = SharedPrefMedi.getInstance();
		_dialog = new Dialog(activity);
		_connChecker = new CheckInternetConnection(activity);
		
		img=(ImageView)findViewById(R.id.image_equipment);
		showPdf=(Button)findViewById(R.id.show_pdf);
		progress_bar=(ProgressBar)findViewById(R.id.progressBarlist);
		TextView txt_head=(TextView)findViewById(R.id.txt_header);
		txt_head.setText("Equipments");
		nid=getIntent().getStringExtra("nid");
		Log.e("nid",nid);
		str_banner = _sharMedi.getBanner(activity);
		Dotvikbanner bannerObject = (Dotvikbanner)findViewById(R.id.image);
		bannerObject.displayBanner(str_banner);
		showPdf.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A tap before the reply arrives, or a reply with an empty file field, ends in a
				// toast instead of a download.
				if(pdfPath.equals("")){
					showToast("No pdf");
				}else{
				new ShowProgressDialog().execute();
				}
			}
		});
		str_banner = _sharMedi.getBanner(activity);
		title=(TextView)findViewById(R.id.title);
		intro=(TextView)findViewById(R.id.intro);
		allListAbstract();
	}
	public void allListAbstract() {
		try {
			JSONObject jsonMain = new JSONObject();
			jsonMain.put("opcode", "equipment");
			jsonMain.put("type", "detail");
			jsonMain.put("nid", nid);
			jsonMain.put(Utils.FIELD_APPLICATION,Utils.FIELD_APPLICATION_VALUE);

			// Without a connection no request is sent and a dialog reports the error, so the
			// screen stays unfilled.
			if (_connChecker.isConnectingToInternet()) {
		        new PostInitRequest().getJsonObject(
                        "https://www.appserver.example/mobileapi.php",
                        jsonMain,activity,handler1,equipment, progress_bar);

			} else {
				_dialog.showConnDialog(getString(R.string.internet_error),
						getString(R.string.internet_error_msg), false);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
	private Handler handler1 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				if (msg.what == equipment) {
					
							
							showPdf.setVisibility(View.VISIBLE);
							progress_bar.setVisibility(View.GONE);
							
							// Only the first element of the reply array is read. A missing key
							// throws and is caught below, and the views after that point keep
							// their previous content.
							JSONArray result = (JSONArray) msg.obj;
							Log.e("eqqqqment",result.toString());
					        imageUrl=result.getJSONObject(0).getString("image");
					        introTxt=result.getJSONObject(0).getString("introduction");
					        titleTxt=result.getJSONObject(0).getString("title");
					        pdfPath=result.getJSONObject(0).getString("file");
					        title.setText(titleTxt);
					        intro.setText(introTxt);
					        title.setTextColor(Color.BLACK);
					        intro.setTextColor(Color.BLACK);
					        Utils.showImageFromUrl(activity, imageUrl, img);
							
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			 
		}
	};


	/**
	 * Downloads the PDF off the main thread behind a modal progress dialog. The dialog is created
	 * in onPreExecute and dismissed in onPostExecute, both of which run on the UI thread around
	 * the background work.
	 */
	public class ShowProgressDialog extends AsyncTask<Void, Void, CursorJoiner.Result> {
		ProgressDialog dialog;

		@Override
		protected CursorJoiner.Result doInBackground(Void... params) {
			String extStorageDirectory = Environment.getExternalStorageDirectory()
					.toString();
			File folder = new File(extStorageDirectory, "PDF");
			folder.mkdir();
			// Every download goes to the same PDF/equipments.pdf path on external storage, and
			// that path is then handed to MuPDFActivity as the intent data.
			File file = new File(folder, "equipments.pdf");

			Download_PDF.Downloader(pdfPath, file, getApplicationContext());
			Intent intent = new Intent(activity,
					MuPDFActivity.class);
			intent.setAction(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(file.getAbsolutePath()));
			startActivity(intent);

			return null;
		}

		@Override
		protected void onPostExecute(CursorJoiner.Result result) {
			super.onPostExecute(result);
			dialog.dismiss();

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = new ProgressDialog(activity);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setMessage("Please Wait.");
			dialog.show();

		}

	}
	public void showToast(String str) {
		// Cancelling the previous toast keeps repeated taps from queueing messages.
		if (mToast != null)
			mToast.cancel();

		mToast = Toast.makeText(this, str, Toast.LENGTH_SHORT);
		mToast.show();
	}

}
