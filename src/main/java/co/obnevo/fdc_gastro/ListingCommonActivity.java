/*
 * Fetches a list of items for the opcode passed in the starting intent, shows it through
 * CustomListAdapter, and opens a tapped item according to its view type or opcode. Server replies
 * come back on handler1, told apart by msg.what: kollist carries the item list and getreadlist
 * carries the server's read list, which is stored in the local database. When MyDBHandler.flag is
 * false, onCreate requests the read list before the item list. Each tap records the item's nid
 * locally. PDF items are downloaded by a background task and then opened in MuPDFActivity.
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
import android.view.Display;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.artifex.mupdfdemo.MuPDFActivity;
import com.obnevo.database.MyDBHandler;
import com.obnevo.database.ReadListBean;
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

public class ListingCommonActivity extends Activity {

	Activity activity;
	JSONArray jsonarray;
	CustomListAdapter adapter;
	TextView txt_header;
	String str_name, str_op_code, str_type;
	String str_banner;
	SharedPrefMedi _sharMedi;
	private Dialog _dialog;
	MyDBHandler db;
	JSONArray jsonarraylist;
	private CheckInternetConnection _connChecker;
	/**
	 * nid holds the tapped item's id; nid1 is read again from the same row for the marker check.
	 */
	String nid, nid1;

	ListView listview;
	ProgressBar progress_bar;
	TextView noItemFound;
	LinearLayout img_point;
	String view;

	/**
	 * Request codes handed to PostInitRequest; they come back as msg.what in handler1.
	 */
	int kollist = 1, getreadlist = 2, read = 3;

	LinearLayout linear_banner;
	/**
	 * The row chosen for a PDF download, set before ShowProgressDialog starts and read in its
	 * doInBackground.
	 */
	JSONObject jsonobject;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(android.R.style.Theme_Black_NoTitleBar);
		setContentView(R.layout.activity_listing_common);
		activity = this;
		noItemFound = (TextView) findViewById(R.id.no_item_found);
		linear_banner = (LinearLayout) findViewById(R.id.linear_banner);
		_sharMedi = SharedPrefMedi.getInstance();
		_dialog = new Dialog(activity);
		db = new MyDBHandler(activity);
		_connChecker = new CheckInternetConnection(activity);

		progress_bar = (ProgressBar) findViewById(R.id.progressBarlist);
		txt_header = (TextView) findViewById(R.id.txt_header);
		listview = (ListView) findViewById(R.id.listview);

		str_banner = _sharMedi.getBanner(activity);
		Dotvikbanner banner = (Dotvikbanner) findViewById(R.id.image);
		banner.displayBanner(str_banner);

		Intent intent = getIntent();
		// str_op_code and view are later compared with equals, so starting the screen without the
		// "opcode" or "view" extra throws a NullPointerException.
		str_name = intent.getStringExtra("name");
		str_op_code = intent.getStringExtra("opcode");
		str_type = intent.getStringExtra("type");
		view = intent.getStringExtra("view");

		txt_header.setText(str_name);

		// Only the fdc_surgeries opcode gets smaller header text and left padding.
		if (str_op_code.equals("fdc_surgeries")) {
			txt_header.setTextSize(22);
			txt_header.setPadding(10, 0, 0, 0);
		} 

		Display display = getWindowManager().getDefaultDisplay();
		int screen_width = display.getWidth();

		// Keeps the banner at a 960:200 ratio of the screen width. A 1080 px width gives
		// 1080*200/960 = 225 px, and 720 px gives 150 px, with integer division dropping any
		// fraction.
		int banner_height = (screen_width * 200) / 960;

		linear_banner.setLayoutParams(new LinearLayout.LayoutParams(
				screen_width, banner_height));

		// The server's read list is requested only while MyDBHandler.flag is false, and its reply
		// arrives under getreadlist.
		if (MyDBHandler.flag == false) {
			try {
				JSONObject jsonMain = new JSONObject();
				jsonMain.put("type", "read_list");
				jsonMain.put("imei", _sharMedi.getImei(activity));
				jsonMain.put(Utils.FIELD_APPLICATION,
						Utils.FIELD_APPLICATION_VALUE);
				// When offline, a connection dialog is shown and no request is sent.
				if (_connChecker.isConnectingToInternet()) {
					new PostInitRequest().getJsonObject(
							"https://www.apps.example/mobileapi.php", jsonMain,
							activity, handler1, getreadlist);
				} else {
					_dialog.showConnDialog(
							getString(R.string.internet_error),
							getString(R.string.internet_error_msg), false);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		// The item list is requested in every case; its kollist reply sets jsonarray and the
		// adapter.
		allListAbstract();

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int index,
					long arg3) {
				// The marker view is taken from the tapped row itself so it can be recoloured
				// directly.
				img_point = (LinearLayout) arg1.findViewById(R.id.img_point);

				try {
					// index lines up with jsonarray because the adapter was built from the same
					// array in handler1.
					JSONObject object = jsonarray.getJSONObject(index);

					nid = object.getString("nid");
					Log.e("nid", nid);

					ReadListBean bean = new ReadListBean();
					bean.setImei(_sharMedi.getImei(activity));
					bean.setNid(nid);
					// Each tap stores the tapped nid with the device IMEI, so the adapter can mark
					// the row as read.
					db.addProduct(bean);

					// The abstract_read post is sent only while MyDBHandler.flag is true. It
					// carries MyDBHandler.readnid rather than the tapped nid, and its reply
					// arrives under the read code.
					if (MyDBHandler.flag) {
						JSONObject jsonMain = new JSONObject();
						jsonMain.put("type", "abstract_read");
						jsonMain.put("imei",
								_sharMedi.getImei(activity));
						jsonMain.put("nid", MyDBHandler.readnid);
						jsonMain.put(Utils.FIELD_APPLICATION,
								Utils.FIELD_APPLICATION_VALUE);

						if (_connChecker.isConnectingToInternet()) {
							new PostInitRequest().getJsonObject(
									"https://www.apps.example/mobileapi_profile.php",
									jsonMain, activity, handler1, read);
						} else {
							_dialog.showConnDialog(
									getString(R.string.internet_error),
									getString(R.string.internet_error_msg),
									false);
						}
						JSONObject obj = jsonarray.getJSONObject(index);

						nid1 = obj.getString("nid");
						// nid and nid1 come from the same row, so the marker turns #707070
						// whenever this branch runs.
						if (nid.equals(nid1)) {
							img_point.setBackgroundColor(Color
									.parseColor("#707070"));
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

				// The view extra is checked first: "pdf" and "video" win over the opcode. Only for
				// other views is the opcode checked, and opcodes other than equipment, newdrug or
				// guideline open nothing.
				if (view.equals("pdf")) {
					try {
						// The row is stored in a field so the background task can read its "file"
						// URL.
						jsonobject = jsonarray.getJSONObject(index);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					new ShowProgressDialog().execute();

				} else if (view.equals("video")) {
					Intent intent = new Intent(activity, VideoActivity.class);
					try {
						JSONObject obj = jsonarray.getJSONObject(index);
						// The video URL from the row's "video" key is passed to VideoActivity as
						// videoUrl.
						String url = obj.getString("video");
						Log.e("@@@@@@", url);
						intent.putExtra("videoUrl", url);
						startActivity(intent);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				else if (str_op_code.equals("equipment")) {
					Intent intent = new Intent(activity,
							EquipmentActivity.class);
					intent.putExtra("nid", nid);
					startActivity(intent);

				} else if (str_op_code.equals("newdrug")) {
					Intent intent_detail = new Intent(activity,
							DetailNewDrugs.class);
					intent_detail.putExtra("op_code", str_op_code);
					Log.e("detailscreen", "nidd=" + nid);
					intent_detail.putExtra("nid", nid);
					startActivity(intent_detail);

				} else if (str_op_code.equals("guideline")) {
					Intent intent_detail = new Intent(activity,
							DetailsScreenActivity.class);
					intent_detail.putExtra("op_code", str_op_code);
					Log.e("detailscreen", "nidd=" + nid);
					intent_detail.putExtra("nid", nid);
					startActivity(intent_detail);

				}
			}
		});
	}

	/**
	 * Created during activity construction on the main thread, so handleMessage runs on the main
	 * thread and can touch views.
	 */
	private Handler handler1 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				// The kollist reply hides the progress bar and replaces jsonarray, which the click
				// listener reads. An empty array shows noItemFound and leaves the list hidden.
				if (msg.what == kollist) {
					progress_bar.setVisibility(View.GONE);
					jsonarray = (JSONArray) msg.obj;
					Log.e("kol response", "length=" + jsonarray.length());
					Log.e("kol response", "kol=" + jsonarray);
					if (jsonarray.length() > 0) {
						Log.e("kol ", "to customlist");
						listview.setVisibility(View.VISIBLE);
						adapter = new CustomListAdapter(activity, jsonarray,
								str_op_code);
						listview.setAdapter(adapter);

					} else {
						noItemFound.setVisibility(View.VISIBLE);
					}

				}

				else if (msg.what == getreadlist) {
					// Every nid in the server's read list is stored locally with this device's
					// IMEI, and closeDB is called after each insert.
					jsonarraylist = (JSONArray) msg.obj;
					for (int i = 0; i < jsonarraylist.length(); i++) {
						JSONObject obj = jsonarraylist.getJSONObject(i);
						Log.e("kol", "1111getreadlist");
						Log.e("kol", "getreadlist=" + obj.toString());
						ReadListBean bean = new ReadListBean();
						bean.setImei(_sharMedi.getImei(activity));
						bean.setNid(obj.getString("nid"));
						db.addProduct(bean);
						db.closeDB();
						Log.e("kol", "2222getreadlist");
					}

				}

			} catch (Exception e) {
				// Any exception, including a failed cast when msg.obj is not a JSONArray, is
				// printed and the message is dropped.
				e.printStackTrace();
			}

		}
	};

	/**
	 * Posts the opcode with type "list" and passes progress_bar along with the request; the reply
	 * is delivered to handler1 as kollist.
	 */
	public void allListAbstract() {
		try {

			JSONObject jsonMain = new JSONObject();
			jsonMain.put("opcode", str_op_code);
			jsonMain.put("type", "list");
			jsonMain.put(Utils.FIELD_APPLICATION,
					Utils.FIELD_APPLICATION_VALUE);

			if (_connChecker.isConnectingToInternet()) {
				new PostInitRequest().getJsonObject(
						"https://www.apps.example/mobileapi.php", jsonMain,
						activity, handler1, kollist, progress_bar);
			} else {
				_dialog.showConnDialog(getString(R.string.internet_error),
						getString(R.string.internet_error_msg), false);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
	/**
	 * Shows a modal "Please Wait." dialog, downloads the selected PDF in the background and then
	 * starts the viewer; the result is always null and only triggers the dismissal.
	 */
	public class ShowProgressDialog extends AsyncTask<Void, Void, CursorJoiner.Result> {
		ProgressDialog dialog;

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

		@Override
		protected CursorJoiner.Result doInBackground(Void... params) {
			try {
				String root = Environment.getExternalStorageDirectory()
						.toString();
				// Every item is written to the same path, PDF/KOL.pdf, under external storage.
				File myDir = new File(root, "PDF");
				myDir.mkdir();
				File file = new File(myDir, "KOL.pdf");

				String str_url = jsonobject.getString("file");

				// The viewer is started only after Downloader returns, from the background thread
				// and before the dialog is dismissed.
				Download_PDF.Downloader(str_url, file,
						getApplicationContext());
				Intent intent = new Intent(activity, MuPDFActivity.class);
				intent.setAction(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(file.getAbsolutePath()));
				startActivity(intent);

			} catch (JSONException e) {
				// A missing "file" key skips the download and the viewer, but the dialog is still
				// dismissed in onPostExecute.
				e.printStackTrace();
			}

			return null;

		}
	}
}
