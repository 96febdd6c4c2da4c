/*
 * Shows one item, chosen by the "nid" intent extra, in one of two modes picked by the "op_code"
 * extra: a guideline drawn as HTML in a WebView, or an abstract spread over pairs of label and
 * value TextViews. onCreate finds the views and sets the favourite icon from the local liked list.
 * It then posts a JSON request whose reply comes back on handler1, tagged with a what code that
 * picks the branch to run. setDataDetailScreen fills the screen and rebuilds str_content, the HTML
 * that the share menu hands to emailSend. Like replies keep the MyDBHandler table in step with the
 * server, and coming back from the email chooser sends an email_count request.
 */
package co.obnevo.fdc_gastro;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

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

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Silences the lint warning raised by the anonymous Handler subclass stored in handler1.
 */
@SuppressLint("HandlerLeak")
public class DetailsScreenActivity extends Activity {

    /**
     * Shows the connection-error and message dialogs; onCreate assigns it more than once before
     * use.
     */
    private Dialog _dialog;
    /**
     * Checked before every network request; when offline, the request is skipped and only the
     * error dialog appears.
     */
    private CheckInternetConnection _connChecker;
    LinearLayout linear_banner;
    LinearLayout img_like, img_share, img_fontbig, img_fontsmall;
    ImageView img_unlike;
    TextView txt_subcategory;
    TextView txt_title, txt_journal, txt_abstract, txt_intro, txt_result, txt_conclusion, txt_material, txt_institution, txt_topic, txt_author;
    TextView txt_journalvalue, txt_abstractvalue, txt_introvalue, txt_resultvalue, txt_conclusionvalue, txt_materialvalue, txt_topicvalue, txt_authorvalue, txt_institution_value;
    /**
     * Local table of liked items, read once in onCreate and written by the liked branch of
     * handler1.
     */
    MyDBHandler likelistdb;
    SharedPrefMedi _sharMedi;
    private Activity mActivity;
    /**
     * Item id from the intent. It goes into every request body and is compared against liked-list
     * entries and reply entries.
     */
    String nid;
    /**
     * Selects guideline mode when equal to "guideline"; any other value selects abstract mode. It
     * is read in onCreate, setDataDetailScreen and both font buttons, so it must be non-null.
     */
    String op_code;
    /**
     * The what codes passed to PostInitRequest and matched against msg.what in handler1. They must
     * stay distinct, or replies would run the wrong branch.
     */
    int detail = 1;
    int liked = 2;
    int emailno = 4;
    int likedUnliked = 3;
    /**
     * Holds the last reply array in the liked and likedUnliked branches. The detail and emailno
     * branches use local variables of the same name instead.
     */
    JSONArray jsonarray;
    SharedPrefMedi _shPrefMedi;
    /**
     * HTML for the current item, rebuilt by each setDataDetailScreen call. It starts empty, so
     * sharing before the reply arrives sends an empty body.
     */
    StringBuffer str_content = new StringBuffer();
    WebSettings webSettings;
    WebView webView;
    /**
     * webSize is the WebView default font size used in guideline mode. textSize is the dip size of
     * the abstract TextViews and starts at 16.
     */
    int webSize, textSize = 16;
    PopupMenu popup;
    ProgressBar bar;
    String email, str_banner;
    /**
     * The add_guidelines text split into numbered sections.
     */
    String[] arrayGuigelines;

    /**
     * Order matters here: the layout must be set before initializeVariable looks up views, and the
     * views and extras must be set before the liked-list loop and the listeners read them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setTheme runs before setContentView so that the inflated layout uses this theme.
        setTheme(android.R.style.Theme_Black_NoTitleBar);
        setContentView(R.layout.detailscreen);

        // Get tracker.
        Tracker t = ((MyApplication) getApplication()).getTracker(MyApplication.TrackerName.APP_TRACKER);

        // Set screen name.
        t.setScreenName("DetailsScreenActivity");
        webView = (WebView) findViewById(R.id.webView1);
        webSettings = webView.getSettings();
        // Captures the WebView's starting default font size, so the guideline zoom buttons step
        // from it.
        webSize = webSettings.getDefaultFontSize();
        t.enableAdvertisingIdCollection(true);

        // Send a screen view.
        t.send(new HitBuilders.AppViewBuilder().build());
        GoogleAnalytics.getInstance(this).getLogger().setLogLevel(Logger.LogLevel.VERBOSE);
        mActivity = this;
        initializeVariable();
        nid = getIntent().getStringExtra("nid");
        op_code = getIntent().getStringExtra("op_code");
        Log.e("detailscreen", "opcode=" + op_code);
        str_banner = _sharMedi.getBanner(mActivity);
        Dotvikbanner dotvikbanner = (Dotvikbanner) findViewById(R.id.image);
        // The banner string from shared preferences is passed to the banner view in the layout.
        dotvikbanner.displayBanner(str_banner);
        _dialog = new Dialog(mActivity);
        _connChecker = new CheckInternetConnection(mActivity);
        _shPrefMedi = SharedPrefMedi.getInstance();
        str_banner = _shPrefMedi.getBanner(mActivity);
        // Passed to every request that shows progress; handler1 hides it when a detail or liked
        // reply arrives.
        bar = (ProgressBar) findViewById(R.id.progressBar111);
        likelistdb = new MyDBHandler(mActivity);
        // Sets the favourite icon from the local list. A matching nid sets fav and stops the loop;
        // each entry before the match sets fav1. For the list [A, B] with nid B, A sets fav1, then
        // B sets fav and the loop breaks. With an empty list the layout's own icon stays.
        List<ReadListBean> contacts = likelistdb.getAllLikedList();

        for (ReadListBean cn : contacts) {
            Log.e("detail", "nid1111=" + nid);
            Log.e("detail", "nid222=" + cn.getNid());
            if (nid.equals(cn.getNid())) {
                img_unlike.setBackgroundResource(R.drawable.fav);
                break;
            } else {
                img_unlike.setBackgroundResource(R.drawable.fav1);
            }
        }

        // Guideline mode hides the like button, keeping its space because it is INVISIBLE, and
        // removes share, which is GONE. It asks for type "detail" with opcode "guideline". Both
        // modes tag the reply with detail, and setDataDetailScreen checks op_code again to choose
        // the layout.
        if (op_code.equals("guideline")) {
            txt_subcategory.setText("Guidelines");
            img_like.setVisibility(View.INVISIBLE);
            img_share.setVisibility(View.GONE);
            try {
                final JSONObject obj = new JSONObject();
                obj.put("type", "detail");
                obj.put("opcode", "guideline");
                obj.put(Utils.FIELD_APPLICATION, Utils.FIELD_APPLICATION_VALUE);
                obj.put("nid", nid);
                _dialog = new Dialog(mActivity);
                _connChecker = new CheckInternetConnection(mActivity);
                if (_connChecker.isConnectingToInternet()) {
                    // The reply reaches handler1 with what == detail. The progress bar is passed
                    // along so the handler can hide it.
                    new PostInitRequest().getJsonObject("https://www.app.example/mobileapi.php", obj, mActivity, handler1, detail, bar);

                } else {
                    // When offline, no request is made, so the screen stays unfilled and the
                    // progress bar is not hidden by handler1.
                    _dialog.showConnDialog(getString(R.string.internet_error), getString(R.string.internet_error_msg), false);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            try {

                JSONObject obj = new JSONObject();
                // Abstract mode asks for "abstract_description" with no opcode field.
                obj.put("type", "abstract_description");
                obj.put(Utils.FIELD_APPLICATION, Utils.FIELD_APPLICATION_VALUE);
                obj.put("nid", nid);

                if (_connChecker.isConnectingToInternet()) {
                    new PostInitRequest().getJsonObject("https://www.app.example/mobileapi.php", obj, mActivity, handler1, detail, bar);
                } else {
                    _dialog.showConnDialog(getString(R.string.internet_error), getString(R.string.internet_error_msg), false);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Sends "abstract_like" with the device imei. The server decides whether this press likes
        // or unlikes, and its "like" field drives the icon and local table in handler1's liked
        // branch.
        img_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                try {
                    final JSONObject obj = new JSONObject();
                    obj.put("type", "abstract_like");
                    obj.put("imei", _shPrefMedi.getImei(mActivity));
                    obj.put("nid", nid);
                    obj.put(Utils.FIELD_APPLICATION, Utils.FIELD_APPLICATION_VALUE);
                    if (_connChecker.isConnectingToInternet()) {
                        new PostInitRequest().getJsonObject("https://www.app.example/mobileapi_profile.php", obj, mActivity, handler1, liked, bar);
                    } else {
                        _dialog.showConnDialog(getString(R.string.internet_error), getString(R.string.internet_error_msg), false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        });

        // Read once, here. Share option one sends to this address, and option two leaves the
        // recipient blank for the user to fill in.
        email = _shPrefMedi.getEmail(mActivity);

        //when share open the popup menu
        img_share.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popup = new PopupMenu(mActivity, img_share);
                //Inflating the Popup using xml file
                popup.getMenuInflater().inflate(R.menu.sharepopmenu, popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

                    @Override
                    public boolean onMenuItemClick(MenuItem item) {

                        // Items one and two both share str_content as it stands when tapped; three
                        // only closes the menu.
                        switch (item.getItemId()) {
                            case R.id.one:
                                emailSend(str_content.toString(), email);
                                break;

                            case R.id.two:
                                emailSend(str_content.toString(), "");
                                break;
                            case R.id.three:
                                popup.dismiss();
                                break;
                            default:
                                break;
                        }
                        return false;
                    }
                });
                popup.show();

            }
        });

        // increase the textsize
        img_fontbig.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                // Guideline mode grows the WebView font by 2 with no upper bound. Abstract mode
                // grows textSize by 1 while it is at most 30, so it tops out at 31: 30 becomes 31,
                // and at 31 nothing changes.
                if (op_code.equals("guideline")) {
                    webSize += 2;
                    webSettings.setDefaultFontSize(webSize);
                } else {

                    try {
                        if (textSize <= 30) {
                            textSize++;
                            setTextSize(textSize);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        });
        img_fontsmall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (op_code.equals("guideline")) {
                    // Shrinks by 2 with a floor of 12: 13 gives max(11, 12) = 12, and 12 stays 12.
                    webSize = Math.max(webSize - 2, 12);
                    webSettings.setDefaultFontSize(webSize);
                } else {

                    try {
                        // Shrinks in steps of 2 but never below 12. From 16 it goes 14, 12, 12.
                        // From 15 it goes 13, then 12, because 13 fails the >= 14 test and is set
                        // straight to 12.
                        if (textSize >= 14) {
                            textSize -= 2;
                            setTextSize(textSize);

                        } else {
                            textSize = 12;
                            setTextSize(textSize);

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        });

    }

    /**
     * Looks up all view fields. It must run after setContentView, since findViewById only finds
     * views in the current layout. linear_banner is not looked up here; setTextSize finds it.
     */
    public void initializeVariable() {
        _sharMedi = SharedPrefMedi.getInstance();
        img_like = (LinearLayout) findViewById(R.id.img_like);
        img_share = (LinearLayout) findViewById(R.id.img_share);
        img_unlike = (ImageView) findViewById(R.id.img_unlike);
        img_fontbig = (LinearLayout) findViewById(R.id.img_fontbig);
        img_fontsmall = (LinearLayout) findViewById(R.id.img_fontsmall);
        txt_subcategory = (TextView) findViewById(R.id.txt_subcategory);

        txt_author = (TextView) findViewById(R.id.txt_author);
        txt_authorvalue = (TextView) findViewById(R.id.txt_authorvalue);
        txt_conclusion = (TextView) findViewById(R.id.txt_conclusion);
        txt_conclusionvalue = (TextView) findViewById(R.id.txt_conclusionvalue);
        txt_institution = (TextView) findViewById(R.id.txt_institution);
        txt_institution_value = (TextView) findViewById(R.id.txt_institutionvalue);
        txt_intro = (TextView) findViewById(R.id.txt_introduction);
        txt_introvalue = (TextView) findViewById(R.id.txt_introductionvalue);
        txt_journalvalue = (TextView) findViewById(R.id.txt_journalvalue);
        txt_journal = (TextView) findViewById(R.id.txt_journal);
        txt_result = (TextView) findViewById(R.id.txt_result);
        txt_resultvalue = (TextView) findViewById(R.id.txt_resultvalue);
        txt_topic = (TextView) findViewById(R.id.txt_topic);
        txt_topicvalue = (TextView) findViewById(R.id.txt_topicvalue);
        txt_material = (TextView) findViewById(R.id.txt_material);
        txt_materialvalue = (TextView) findViewById(R.id.txt_materialvalue);
        txt_title = (TextView) findViewById(R.id.txt_title);
        txt_title = (TextView) findViewById(R.id.txt_title);
        txt_abstract = (TextView) findViewById(R.id.txt_abstract);
        txt_abstractvalue = (TextView) findViewById(R.id.txt_abstractvalue);

    }

    /**
     * Called from handler1 with the first object of a detail reply. Each section is added to
     * str_content as its own <html> fragment, and sections with an empty value are skipped.
     */
    public void setDataDetailScreen(JSONObject jsonobject) {

        // Guideline mode hides the abstract TextViews and shows everything in the WebView. The
        // title appears twice: once as a bold heading and once as a "Title :" section.
        if (op_code.equals("guideline")) {
            try {
                str_content = new StringBuffer();
                // getString throws JSONException for a missing key, which ends this whole branch
                // early and leaves the WebView unloaded.
                str_content.append("<html>" + "<b>" + jsonobject.getString("title") + "</b><br><br>" + "</html>");


                if (!jsonobject.getString("issuing_body").equals("")) {
                    str_content.append("<html>" + "<b>Issuing Body:</b><br>" + jsonobject.getString("issuing_body") + "<br><br>" + "</html>");

                }

                if (!jsonobject.getString("publication_journal_date").equals("")) {
                    str_content.append("<html>" + "<b>Publication Journal Date :</b><br>" + jsonobject.getString("publication_journal_date") + "<br><br>" + "</html>");

                }

                if (!jsonobject.getString("introduction").equals("")) {
                    str_content.append("<html>" + "<b>Introduction :</b><br>" + jsonobject.getString("introduction") + "<br><br>" + "</html>");

                }


                str_content.append("<html>" + "<b>Title :</b><br>" + jsonobject.getString("title") + "<br><br>" + "</html>");


                if (!jsonobject.getString("summary").equals("")) {
                    str_content.append("<html>" + "<b>Summary :</b><br>" + jsonobject.getString("summary") + "<br><br>" + "</html>");

                }

                if (!jsonobject.getString("importance").equals("")) {
                    str_content.append("<html>" + "<b>Importance :</b><br>" + jsonobject.getString("importance") + "<br><br>" + "</html>");

                }


                if (!jsonobject.getString("add_guidelines").equals("")) {
                    try {
                        // Sections are split on "@@@@" and numbered from 1. "A@@@@B" gives
                        // "Guideline :1 A" and "Guideline :2 B"; a trailing separator adds no
                        // empty section, because split drops trailing empty strings.
                        arrayGuigelines = jsonobject.getString("add_guidelines").split("@@@@");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    for (int i = 0; i < arrayGuigelines.length; i++) {
                        String html = "<html>" + "<b>Guideline :</b><b>" + (i + 1) + "</b><br>" + arrayGuigelines[i] + "<br>"
                                + "</html>";

                        str_content.append(html);
                    }

                    // JavaScript is turned off and the background made transparent only when
                    // add_guidelines is non-empty.
                    webView.getSettings().setJavaScriptEnabled(false);
                    webView.setBackgroundColor(Color.TRANSPARENT);

                }

                if (!jsonobject.getString("conclusion").equals("")) {
                    str_content.append("<html>" + "<b>Conclusion :</b><br>" + jsonobject.getString("conclusion") + "<br><br>" + "</html>");

                }

                txt_title.setVisibility(View.GONE);
                txt_journal.setVisibility(View.GONE);
                txt_journalvalue.setVisibility(View.GONE);
                txt_topic.setVisibility(View.GONE);
                txt_topicvalue.setVisibility(View.GONE);
                txt_author.setVisibility(View.GONE);
                txt_authorvalue.setVisibility(View.GONE);
                txt_abstract.setVisibility(View.GONE);
                txt_abstractvalue.setVisibility(View.GONE);
                txt_institution.setVisibility(View.GONE);
                txt_institution_value.setVisibility(View.GONE);
                txt_material.setVisibility(View.GONE);
                txt_materialvalue.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
                // A null base URL loads the built string directly as UTF-8 HTML.
                webView.loadDataWithBaseURL(null, str_content.toString(), "text/html", "UTF-8", null);
                // Resyncs webSize with the WebView, so the font buttons step from the size now in
                // effect.
                webSize = webSettings.getDefaultFontSize();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {

            // In abstract mode each field either fills its label and value, with the value parsed
            // from HTML, or hides both when empty. Every shown field also adds a matching section
            // to str_content for sharing.
            try {
                txt_abstractvalue.setVisibility(View.VISIBLE);
                str_content = new StringBuffer();
                txt_title.setText(Html.fromHtml(jsonobject.getString("title")));
                txt_journalvalue.setText(Html.fromHtml(jsonobject.getString("journal") + jsonobject.getString("page_no")) + jsonobject.getString("issue_no"));
                str_content.append("<html>" + "<b>Title :</b><br>" + jsonobject.getString("title") + "<br><br>" + "</html>");
                txt_journal.setText("Journal:");
                str_content.append("<html>" + "<b>Journal :</b><br>" + jsonobject.getString("journal") + jsonobject.getString("page_no") + jsonobject.getString("issue_no") + "<br><br>" + "</html>");


                if (jsonobject.getString("topic").equals("")) {
                    txt_topic.setVisibility(View.GONE);
                    txt_topicvalue.setVisibility(View.GONE);

                } else {
                    txt_topic.setText("Topic:");
                    txt_topicvalue.setText(Html.fromHtml(jsonobject.getString("topic")));
                    str_content.append("<html>" + "<b>Topic :</b><br>" + jsonobject.getString("topic") + "<br><br>" + "</html>");

                }

                if (jsonobject.getString("authors").equals("")) {
                    txt_author.setVisibility(View.GONE);
                    txt_authorvalue.setVisibility(View.GONE);

                } else {
                    txt_author.setText("Author:");
                    txt_authorvalue.setText(Html.fromHtml(jsonobject.getString("authors")));
                    str_content.append("<html>" + "<b>Author :</b><br>" + jsonobject.getString("authors") + "<br><br>" + "</html>");

                }

                if (jsonobject.getString("institution").equals("")) {
                    txt_institution.setVisibility(View.GONE);
                    txt_institution_value.setVisibility(View.GONE);

                } else {
                    txt_institution_value.setText(Html.fromHtml(jsonobject.getString("institution")));
                    txt_institution.setText("Institution:");
                    str_content.append("<html>" + "<b>Institution :</b><br>" + jsonobject.getString("institution") + "<br><br>" + "</html>");

                }

                if (jsonobject.getString("abstract").equals("")) {
                    txt_abstract.setVisibility(View.GONE);
                    txt_abstractvalue.setVisibility(View.GONE);

                } else {
                    txt_abstractvalue.setText(Html.fromHtml(jsonobject.getString("abstract")));
                    txt_abstract.setText("Abstract:");
                    str_content.append("<html>" + "<b>Abstract :</b><br>" + jsonobject.getString("abstract") + "<br><br>" + "</html>");
                    System.out.println(jsonobject.getString("abstract"));


                }

                if (jsonobject.getString("introduction").equals("")) {
                    txt_intro.setVisibility(View.GONE);
                    txt_introvalue.setVisibility(View.GONE);

                } else {
                    txt_introvalue.setText(Html.fromHtml(jsonobject.getString("introduction")));
                    txt_intro.setText("Introduction:");
                    str_content.append("<html>" + "<b>Introduction :</b><br>" + jsonobject.getString("introduction") + "<br><br>" + "</html>");

                }

                if (jsonobject.getString("material_methods").equals("")) {
                    txt_material.setVisibility(View.GONE);
                    txt_materialvalue.setVisibility(View.GONE);

                } else {
                    txt_materialvalue.setText(Html.fromHtml(jsonobject.getString("material_methods")));
                    txt_material.setText("Materials and Methods:");
                    str_content.append("<html>" + "<b>Materials and Methods: :</b><br>" + jsonobject.getString("material_methods") + "<br><br>" + "</html>");

                }

                if (jsonobject.getString("results").equals("")) {
                    txt_result.setVisibility(View.GONE);
                    txt_resultvalue.setVisibility(View.GONE);

                } else {

                    txt_result.setText("Results:");
                    // Only results is trimmed before display and sharing. Its section, like
                    // conclusions, ends with one <br> instead of two.
                    String result = jsonobject.getString("results").trim();

                    txt_resultvalue.setText(Html.fromHtml(result));
                    Log.e("result abstract", "1111=" + jsonobject.getString("results").trim() + "2222");
                    str_content.append("<html>" + "<b>Results :</b><br>" + jsonobject.getString("results").trim() + "<br>" + "</html>");

                }

                if (jsonobject.getString("conclusions").equals("")) {
                    txt_conclusion.setVisibility(View.GONE);
                    txt_conclusionvalue.setVisibility(View.GONE);

                } else {
                    txt_conclusion.setText("Conclusions:");
                    txt_conclusionvalue.setText(Html.fromHtml(jsonobject.getString("conclusions")));
                    str_content.append("<html>" + "<b>Conclusions :</b><br>" + jsonobject.getString("conclusions") + "<br>" + "</html>");

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Dispatches network replies by msg.what, and each branch expects msg.obj to be a JSONArray.
     * Created in a field initializer during construction, it binds to the main thread's Looper, so
     * its branches can touch views.
     */
    private Handler handler1 = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            if (msg.what == detail) {

                bar.setVisibility(View.GONE);
                JSONArray jsonarray = (JSONArray) msg.obj;
                Log.e("@@DetailScreen", "deatil jsonarray=" + jsonarray);
                try {
                    // Only the first element of the array is used; an empty array throws here and
                    // the screen stays unfilled.
                    JSONObject jsonobject = jsonarray.getJSONObject(0);
                    setDataDetailScreen(jsonobject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (msg.what == liked) {
                bar.setVisibility(View.GONE);
                jsonarray = (JSONArray) msg.obj;
                try {

                    JSONObject switch_like = jsonarray.getJSONObject(0);


                    // "0" means the server removed the like: the icon becomes fav1, the message is
                    // shown, and the local row for this imei and nid is deleted. "1" means it was
                    // added: the icon becomes fav, a row is inserted, and the message is shown in
                    // an alert. Any other value changes nothing.
                    if (switch_like.getString("like").equals("0")) {
                        Log.e("DeatailScreennnn", "0000=" + switch_like.getString("message"));
                        img_unlike.setBackgroundResource(R.drawable.fav1);
                        new Dialog(mActivity).showDialogObneVoApp("", switch_like.getString("message"));
                        ReadListBean readlist = new ReadListBean();
                        readlist.setImei(_shPrefMedi.getImei(mActivity));
                        readlist.setNid(nid);
                        likelistdb.deleteContact(readlist);
                        // The database is closed after each change.
                        likelistdb.closeDB();

                    } else if (switch_like.getString("like").equals("1")) {
                        Log.e("DeatailScreennnn", "1111=" + switch_like.getString("message"));

                        img_unlike.setBackgroundResource(R.drawable.fav);
                        ReadListBean readlist = new ReadListBean();
                        readlist.setImei(_shPrefMedi.getImei(mActivity));
                        readlist.setNid(nid);
                        likelistdb.addLikedList(readlist);
                        likelistdb.closeDB();

                        // The only button is dismiss; the alert changes no other state.
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mActivity, AlertDialog.THEME_HOLO_LIGHT)
                                .setTitle("")
                                .setMessage(switch_like.getString("message"))
                                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                        AlertDialog alert = alertDialog.create();
                        alert.show();

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (msg.what == emailno) {
                JSONArray jsonarray = (JSONArray) msg.obj;
                try {
                    JSONObject switch_like = jsonarray.getJSONObject(0);

                    if (switch_like.getString("mail").equals("1")) {
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (msg.what == likedUnliked) {
                jsonarray = (JSONArray) msg.obj;

                for (int i = 0; i < jsonarray.length(); i++) {
                    try {
                        JSONObject readlist = jsonarray.getJSONObject(i);
                        Log.e("nid", "get nid=" + nid);
                        Log.e("nid", "loop nid=" + readlist.getString("nid"));
                        if (readlist.getString("nid").equals(nid)) {
                            img_unlike.setBackgroundResource(R.drawable.all);
                        } else {
                            img_unlike.setBackgroundResource(R.drawable.ic_launcher);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        }
    };

    /**
     * Applies one dip size to every label and value TextView, and also sets the WebView's text
     * zoom to the same number.
     */
    private void setTextSize(int textSize) {

        txt_title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        txt_author.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        txt_authorvalue.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        txt_conclusion.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        txt_conclusionvalue.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        txt_abstract.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        txt_abstractvalue.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        txt_institution.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        txt_institution_value.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        txt_intro.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        txt_introvalue.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        txt_journalvalue.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        txt_journal.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        txt_material.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        txt_materialvalue.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        txt_result.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        txt_resultvalue.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        txt_topic.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        txt_topicvalue.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        webSettings.setTextZoom(textSize);
        Log.e("deatilscreen", "22textsize");

        // Looked up here rather than in initializeVariable, so the banner is resized only once a
        // font button has been pressed.
        linear_banner = (LinearLayout) findViewById(R.id.linear_banner);

        Display display = getWindowManager().getDefaultDisplay();

        // banner keeps a 960x200 aspect ratio across the screen width
        int screenWidth = display.getWidth();
        display.getHeight();
        // For a 720-pixel-wide screen, 720 * 200 / 960 = 150 pixels tall; for 1080 it is 225. The
        // division is integer division and rounds down.
        int height = screenWidth * 200 / 960;
        linear_banner.setLayoutParams(new LinearLayout.LayoutParams(screenWidth, height));
    }

    /**
     * Builds an ACTION_SEND intent of type text/html. The content is turned into styled text with
     * Html.fromHtml, so str_content's tags become formatting. EXTRA_EMAIL always holds a single
     * address, which is empty for share option two.
     */
    public void emailSend(String content, String email) {

        Intent emailIntent = new Intent(Intent.ACTION_SEND);

        emailIntent.setType("text/html");

        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});

        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Abstract");

        emailIntent.putExtra(Intent.EXTRA_TEXT,
                Html.fromHtml(content));

        // Request code 1 is what onActivityResult matches to report the send.
        startActivityForResult(Intent.createChooser(emailIntent, "Send email..."), 1);

    }

    /**
     * Any result for request code 1 shows "send" only on RESULT_OK, then reports email_count
     * whatever the result was, because chooser apps do not reliably return RESULT_OK.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == 1) {
            if (requestCode == 1
                    && resultCode == RESULT_OK) {
                Toast.makeText(mActivity, "send", Toast.LENGTH_LONG).show();

            }

            try {
                final JSONObject obj = new JSONObject();
                obj.put("type", "email_count");
                obj.put("nid", nid);
                obj.put(Utils.FIELD_APPLICATION, Utils.FIELD_APPLICATION_VALUE);
                if (_connChecker.isConnectingToInternet()) {
                    // This call passes no progress bar, and the emailno branch of handler1 never
                    // touches bar.
                    new PostInitRequest().getJsonObject("https://www.app.example/mobileapi_profile.php", obj, mActivity, handler1, emailno);
                } else {
                    _dialog.showConnDialog(getString(R.string.internet_error), getString(R.string.internet_error_msg), false);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }


        } else if (requestCode == 1
                && resultCode == RESULT_CANCELED) {
            Toast.makeText(mActivity, "cancel", Toast.LENGTH_LONG).show();
            try {
                final JSONObject obj = new JSONObject();
                obj.put("type", "email_count");
                obj.put("nid", nid);
                obj.put(Utils.FIELD_APPLICATION, Utils.FIELD_APPLICATION_VALUE);
                if (_connChecker.isConnectingToInternet()) {
                    new PostInitRequest().getJsonObject("https://www.app.example/mobileapi_profile.php", obj, mActivity, handler1, emailno);
                } else {
                    _dialog.showConnDialog(getString(R.string.internet_error), getString(R.string.internet_error_msg), false);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Paired with onStop to report this activity's visible lifetime to Google Analytics.
     */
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
