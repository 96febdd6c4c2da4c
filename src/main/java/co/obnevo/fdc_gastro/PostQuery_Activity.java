/*
 * Shows a list of queries from the server, either only the ones posted from this device or every
 * answered one, and two buttons switch between them. The choice is stored as the SharedPrefMedi
 * status, so it survives later visits. Every fetch goes through allListAbstract, which posts a
 * "post_query"/"list" request; the reply reaches handler1 as a JSONArray under message code post.
 * There the stored status picks the filter, and setList shows the result or the empty message.
 * When AskQueryActivity returns, onActivityResult applies the same filter to the array it hands
 * back, so the list refreshes without another request.
 */
package co.obnevo.fdc_gastro;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obnevo.utils.CheckInternetConnection;
import com.obnevo.utils.Dialog;
import com.obnevo.utils.PostInitRequest;
import com.obnevo.utils.SharedPrefMedi;
import com.obnevo.utils.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PostQuery_Activity extends Activity {
	LinearLayout linear_ask_query;
	String str_banner;
	Button allQuestions, myQuestions;
	ListView listview;
	TextView noItemFound, txt_header;
	SharedPrefMedi _sharMedi;
	ImageView img_banner1;
	ProgressDialog ProgressDialog;
	JSONArray jsonarray;
	/**
	 * Written only by the two tab buttons and saved to SharedPrefMedi at once; every filtering
	 * decision reads the saved status, not this field.
	 */
	boolean flag;
	Activity activity;
	ProgressBar progress_bar;
	/**
	 * Message code shared by the request in allListAbstract and the check in handler1; both must
	 * use the same value or replies are ignored.
	 */
	int post = 1;
	/**
	 * Rebuilt on each reply in "my" mode; the item click handler indexes it by list position, so
	 * it lines up with the rows only while it is the list last passed to setList.
	 */
	ArrayList<QuestionsWithAnswers> listMy;
	ArrayList<QuestionsWithAnswers> listAll;
	PostListAdapter adapter;
	private Dialog _dialog;
	private CheckInternetConnection _connChecker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(android.R.style.Theme_Black_NoTitleBar);
		setContentView(R.layout.postquery);
		activity = this;
		_sharMedi = SharedPrefMedi.getInstance();
		_connChecker = new CheckInternetConnection(activity);
		listview = (ListView) findViewById(R.id.listview);
		img_banner1 = (ImageView) findViewById(R.id.img_banner1);
		progress_bar = (ProgressBar) findViewById(R.id.progressBarlist);
		linear_ask_query = (LinearLayout) findViewById(R.id.linear_ask_ques);
		txt_header = (TextView) findViewById(R.id.txt_header);
		allQuestions = (Button) findViewById(R.id.button_all);
		myQuestions = (Button) findViewById(R.id.button_my);
		noItemFound = (TextView) findViewById(R.id.no_item_found);
		LinearLayout askLayout = (LinearLayout) findViewById(R.id.layout_ask);
		askLayout.setVisibility(View.VISIBLE);
		allQuestions.setTextColor(Color.WHITE);
		_dialog = new Dialog(activity);
		str_banner = _sharMedi.getBanner(activity);
		Dotvikbanner bannerObject = (Dotvikbanner) findViewById(R.id.image);
		bannerObject.displayBanner(str_banner);
		// The first fetch is sent here, before the tab colours are set; which filter applies is
		// decided when the reply is handled, from the saved status.
		allListAbstract();
		// Restores the tab that was active on the previous visit, using the status saved by the
		// button handlers.
		if (_sharMedi.getStatus(activity)) {
			myQuestions.setBackgroundColor(Color.parseColor("#8a231c"));
			allQuestions.setBackgroundColor(Color.parseColor("#808080"));
			txt_header.setText("My Queries");
		} else {
			myQuestions.setBackgroundColor(Color.parseColor("#808080"));
			allQuestions.setBackgroundColor(Color.parseColor("#8a231c"));
			txt_header.setText("All Queries");
		}
		askLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				noItemFound.setVisibility(View.GONE);
				Intent intent = new Intent(activity, AskQueryActivity.class);
				// Request code 1 is the only one onActivityResult reacts to.
				startActivityForResult(intent, 1);

			}
		});

		allQuestions.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The request is sent before the new status is saved, but handler1 reads the
				// status when the reply is handled, so the reply is filtered for the tab just
				// chosen.
				allListAbstract();
				flag = false;
				_sharMedi.saveStatus(activity, flag);
				txt_header.setText("All Queries");
				allQuestions.setBackgroundColor(Color.parseColor("#8a231c"));
				myQuestions.setBackgroundColor(Color.parseColor("#808080"));
				allQuestions.setTextColor(Color.WHITE);
				// Both the list and the empty message are hidden, so old rows vanish until setList
				// makes one of them visible again.
				listview.setVisibility(View.GONE);
				noItemFound.setVisibility(View.GONE);

			}
		});
		myQuestions.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				allListAbstract();
				flag = true;
				_sharMedi.saveStatus(activity, flag);
				txt_header.setText("My Queries");

				allQuestions.setBackgroundColor(Color.parseColor("#808080"));
				myQuestions.setBackgroundColor(Color.parseColor("#8a231c"));
				myQuestions.setTextColor(Color.WHITE);
				listview.setVisibility(View.GONE);
				noItemFound.setVisibility(View.GONE);

			}
		});

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// The saved status decides whether the tapped position refers to listMy or
				// listAll, matching the filter used when the visible list was built.
				if (_sharMedi.getStatus(activity)) {
					Intent intent_detail = new Intent(activity,
							DetailsScreenQuestions.class);

					intent_detail.putExtra("question", listMy.get(position).getQuestion());
					intent_detail.putExtra("answer", listMy.get(position).getAnswer());
					startActivity(intent_detail);

				} else {
					Intent intent_detail = new Intent(activity,
							DetailsScreenQuestions.class);

					intent_detail.putExtra("question", listAll.get(position).getQuestion());
					intent_detail.putExtra("answer", listAll.get(position).getAnswer());
					startActivity(intent_detail);

				}
			}
		});

	}

	private Handler handler1 = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			try {
				// The progress bar is hidden only for replies tagged with post; other message
				// codes leave everything untouched.
				if (msg.what == post) {
					progress_bar.setVisibility(View.GONE);
					jsonarray = (JSONArray) msg.obj;
					Log.e("Post..", jsonarray.toString());
					if (_sharMedi.getStatus(activity)) {

						// Only this device's own queries
						listMy = new ArrayList<QuestionsWithAnswers>();
						for (int i = 0; i < jsonarray.length(); i++) {
							// A row is kept only when its "imei" equals this device's stored IMEI,
							// whether or not it has an answer yet.
							if (jsonarray.getJSONObject(i).getString("imei").equals(_sharMedi.getImei(activity))) {

								QuestionsWithAnswers object = new QuestionsWithAnswers();
								object.setQuestion(jsonarray.getJSONObject(i).getString("question"));
								object.setAnswer(jsonarray.getJSONObject(i).getString("answer"));
								listMy.add(object);
							}
						}
						Log.e("listMy", "listMy size=" + listMy.size());
						setList(listMy);
					}else {
						// All queries that already have an answer
						listAll = new ArrayList<QuestionsWithAnswers>();
						Log.e("listAll", "enter");
						Log.e("listAll", "enter=" + jsonarray.length());
						for(int i=0;i<jsonarray.length();i++){
							// Rows whose answer is an empty string are dropped. For example,
							// answers "", "a" and "b" give a list of two entries.
							if(!jsonarray.getJSONObject(i).getString("answer").equals("")){
								QuestionsWithAnswers object = new QuestionsWithAnswers();
								object.setQuestion(jsonarray.getJSONObject(i).getString("question"));
								object.setAnswer(jsonarray.getJSONObject(i).getString("answer"));
								listAll.add(object);
							}
						}
						Log.e("listAll", "listAll size=" + listAll.size());
						setList(listAll);
					}

				}
			} catch (Exception e) {
				// A missing key, a bad cast or a JSON error ends up here. The list built so far is
				// not shown, though the progress bar has already been hidden.
				e.printStackTrace();
			}
		}
	};

	/**
	 * Builds the list request with the device IMEI and application field, then hands it to
	 * PostInitRequest with handler1, the post code and the progress bar. The reply is processed
	 * only in handler1.
	 */
	public void allListAbstract() {

		try {
			JSONObject jsonMain = new JSONObject();
			jsonMain.put("opcode", "post_query");
			jsonMain.put("type", "list");
			jsonMain.put("imei", _sharMedi.getImei(activity));
			jsonMain.put(Utils.FIELD_APPLICATION, Utils.FIELD_APPLICATION_VALUE);

			// Without a connection no request is made and only the connection dialog appears, so
			// the list stays as the button handler left it.
			if (_connChecker.isConnectingToInternet()) {

				new PostInitRequest().getJsonObject(
						"https://www.app-server.example/mobileapi.php",
						jsonMain, activity, handler1, post, progress_bar);
			} else {
				_dialog.showConnDialog(
						getString(R.string.internet_error),
						getString(R.string.internet_error_msg), false);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Matches the request code passed to startActivityForResult by the ask button.
		if (requestCode == 1) {

			if (resultCode == 2) {
				// With result code 2, the asking screen is expected to return a JSON array text
				// under "array". A parse failure is only logged and the list is left as it was.
				String arrayName = data.getStringExtra("array");
				try {
					JSONArray array = new JSONArray(arrayName);

					// Applies the same device or answered filter as handler1, so the list looks
					// the same as after a fresh fetch.
					if (_sharMedi.getStatus(activity)) {

						listMy = new ArrayList<QuestionsWithAnswers>();
						for (int i = 0; i < array.length(); i++) {
							if (array.getJSONObject(i).getString("imei").equals(_sharMedi.getImei(activity))) {
								QuestionsWithAnswers object = new QuestionsWithAnswers();
								object.setQuestion(array.getJSONObject(i).getString("question"));
								object.setAnswer(array.getJSONObject(i).getString("answer"));
								listMy.add(object);
							}
						}

						setList(listMy);
					}

					else {
						listAll = new ArrayList<QuestionsWithAnswers>();
						for(int i=0;i<array.length();i++){
							if(!array.getJSONObject(i).getString("answer").equals("")){
								QuestionsWithAnswers object = new QuestionsWithAnswers();
								object.setQuestion(array.getJSONObject(i).getString("question"));
								object.setAnswer(array.getJSONObject(i).getString("answer"));
								listAll.add(object);
							}
						}

						setList(listAll);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public void setList(ArrayList<QuestionsWithAnswers> list) {
		// A fresh adapter is made for every non-empty list. An empty list only shows noItemFound
		// and leaves the list view's visibility as it was.
		if (list.size() > 0) {
			listview.setVisibility(View.VISIBLE);
			adapter = new PostListAdapter(activity, list);
			listview.setAdapter(adapter);
		} else {
			noItemFound.setVisibility(View.VISIBLE);
		}
	}
}
