/*
 * Shows the detail record of one new drug, identified by the "nid" intent extra. onCreate first
 * finds all views through initializeVariable, then posts a "newdrug"/"detail" request. handler1
 * receives the reply with code detail and passes its first object to setDataDetailScreen. That
 * method fills each labelled section, or hides the section when its value is empty. Two font
 * buttons change the shared textSize field and call setTextSize, which applies the size to every
 * label and value and also resizes the banner container.
 */
package co.obnevo.fdc_gastro;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Logger;
import com.google.android.gms.analytics.Tracker;
import com.obnevo.utils.CheckInternetConnection;
import com.obnevo.utils.Dialog;
import com.obnevo.utils.PostInitRequest;
import com.obnevo.utils.SharedPrefMedi;
import com.obnevo.utils.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 		@description Used to show the content of new drugs
 */

public class DetailNewDrugs extends Activity {

	ProgressBar bar;
	TextView txt_title,txt_molecule,txt_moleculevalue,txt_conclusion,txt_conclusionvalue;
	TextView txt_approvaldate,txt_approvaldatevalue,txt_intro,txt_introvalue,txt_approvedindications;
	TextView txt_approvedindicationsvalue,txt_dosage,txt_dosagevalue,txt_pdpk,txt_pdpkvalue;
	TextView txt_contraindications,txt_contraindicationsvalue,txt_specialprecautions,txt_specialprecautionsvalue;
	TextView txt_adr,txt_adrvalue,txt_interactions,txt_interactionsvalue;
	LinearLayout img_fontbig,img_fontsmall;
	PopupMenu popup;
	/**
	 * detail is the message code matched in handler1. textSize is the current size in dip; it
	 * starts at 16 and the buttons keep it between 12 and 31.
	 */
	int detail = 1,textSize = 16;
	LinearLayout linear_banner;
	String str_banner,nid;
	/**
	 * Rebuilt on every setDataDetailScreen call as an HTML copy of the non-empty sections, each
	 * written as a bold label, a line break, the value and two line breaks.
	 */
	StringBuffer str_content;
	SharedPrefMedi _sharMedi;
	private Dialog _dialog;
	private CheckInternetConnection _connChecker;
	private Activity mActivity;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
			setTheme(android.R.style.Theme_Black_NoTitleBar);  
			setContentView(R.layout.activity_detail_new_drugs);
			
			Tracker t = ((MyApplication) getApplication()).getTracker(MyApplication.TrackerName.APP_TRACKER);
			t.setScreenName("DetailsScreenActivity");
			t.enableAdvertisingIdCollection(true);
			t.send(new HitBuilders.AppViewBuilder().build());
			GoogleAnalytics.getInstance(this).getLogger().setLogLevel(Logger.LogLevel.VERBOSE); 

			mActivity = this;
			initializeVariable();
			nid = getIntent().getStringExtra("nid");
			
			_dialog = new Dialog(mActivity);
			_connChecker = new CheckInternetConnection(mActivity);
			// The banner string comes from shared preferences and is drawn by Dotvikbanner before
			// the request is sent.
			str_banner = _sharMedi.getBanner(mActivity);
		    
		    bar = (ProgressBar) findViewById(R.id.progressBar111);
		    Dotvikbanner img = (Dotvikbanner) findViewById(R.id.image);
		  	img.displayBanner(str_banner);
		    // Sent once per onCreate. Without a connection only the dialog appears and the
		    // sections keep their layout defaults, because handler1 never receives the detail
		    // code.
		    try {
		    		JSONObject jsonMain = new JSONObject();
		    		jsonMain.put("type", "detail");
					jsonMain.put("opcode", "newdrug");
					jsonMain.put(Utils.FIELD_APPLICATION, Utils.FIELD_APPLICATION_VALUE);
					jsonMain.put("nid", nid);
					
					_dialog = new Dialog(mActivity);
					_connChecker = new CheckInternetConnection(mActivity);
					if (_connChecker.isConnectingToInternet()) 
					{
						PostInitRequest request = new PostInitRequest();
						request.getJsonObject("https://api.example/mobileapi.php", jsonMain,mActivity, handler1, detail,bar);
					}
					else
					{
						_dialog.showConnDialog(getString(R.string.internet_error),getString(R.string.internet_error_msg),false);
					}	
		    	} catch (JSONException e) {
		    		e.printStackTrace();
		    	}
		    
		    // Grows by 1 while textSize is at most 30, so the largest size is 31; at 31 a tap
		    // leaves it unchanged.
		    img_fontbig.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					try {
						if(textSize <= 30)
						{
							textSize = textSize+1;
							setTextSize(textSize);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					
				}
			});
			
			// Shrinks by 2 down to a floor of 12. From the starting 16, taps give 14, then 12,
			// then 12 again; from an odd 15 they give 13, then 12.
			img_fontsmall.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					try {		
								if(textSize >= 14)
								{	
									textSize = textSize-2;
									setTextSize(textSize);
								}
								else
								{
									textSize = 12;
									setTextSize(textSize);
								}
					
					} catch (Exception e) {
						e.printStackTrace();
					}
					
				}
			});

	}
	
    private Handler handler1 = new Handler()
   	{
       @Override
       public void handleMessage(Message msg)
       {
       	JSONArray jsonarray;
       	JSONObject jsonobject;
       	// Hides the progress bar, casts msg.obj to a JSONArray and renders only its first element.
       	// An empty array makes getJSONObject(0) throw; the exception is caught, so no section is
       	// filled.
       	if(msg.what == detail)
       	{
       		bar.setVisibility(View.GONE);
       		jsonarray = (JSONArray) msg.obj;
       		Log.e("New Drug DetailScreen", "deatil jsonarray="+jsonarray);
       			try {
       				jsonobject = jsonarray.getJSONObject(0);
       				setDataDetailScreen(jsonobject);
       			} catch (JSONException e) {
       				e.printStackTrace();
       			}
       		
       	}
       	
       }
    };
    

	/**
	 * Fills the screen from one drug object in a fixed order: title, molecule, approval date,
	 * introduction, approved indications, dosage, Pd-Pk, contraindications, special precautions,
	 * ADR, interactions and conclusion. Each value is rendered as HTML, and an empty string hides
	 * both the label and the value. getString throws on a missing key, so the first absent field
	 * stops the method. That section and all later ones are left as they were, while earlier ones
	 * stay filled.
	 */
	public void setDataDetailScreen(JSONObject jsonobject)
	{
		try {
			// Reset here, so a second reply replaces the accumulated HTML rather than extending
			// it.
			str_content =  new StringBuffer();
			txt_title.setText(Html.fromHtml(jsonobject.getString("title")));
	
			// The empty check is exact, so a value made only of spaces, or HTML that renders to
			// nothing, still shows its section.
			if(jsonobject.getString("molecule").equals(""))
			{
				txt_molecule.setVisibility(View.GONE);
				txt_moleculevalue.setVisibility(View.GONE);
			}
			else
			{
				txt_molecule.setText("Molecule:");
				txt_moleculevalue.setText(Html.fromHtml(jsonobject.getString("molecule")));
				str_content.append("<html><b>Molecule:</b><br>"+jsonobject.getString("molecule")+"<br><br></html>");
			}
		
			if(jsonobject.getString("approval_date").equals(""))
			{
				txt_approvaldate.setVisibility(View.GONE);
				txt_approvaldatevalue.setVisibility(View.GONE);
			}
			else
			{
				txt_approvaldatevalue.setText(Html.fromHtml(jsonobject.getString("approval_date")));
				txt_approvaldate.setText("Approval Date:");
				str_content.append("<html><b>Approval Date :</b><br>"+jsonobject.getString("approval_date")+"<br><br></html>");
			}
			
			if(jsonobject.getString("introduction").equals(""))
			{
				txt_intro.setVisibility(View.GONE);
				txt_introvalue.setVisibility(View.GONE);
			}
			else
			{
				txt_introvalue.setText(Html.fromHtml(jsonobject.getString("introduction")));
				txt_intro.setText("Introduction:");
				str_content.append("<html><b>Introduction :</b><br>"+jsonobject.getString("introduction")+"<br><br></html>");
			}
			if(jsonobject.getString("approved_indications").equals(""))
			{
				txt_approvedindications.setVisibility(View.GONE);
				txt_approvedindicationsvalue.setVisibility(View.GONE);
			}
			else
			{
				txt_approvedindications.setText("Approved Indications:");
				txt_approvedindicationsvalue.setText(Html.fromHtml(jsonobject.getString("approved_indications")));
				str_content.append("<html><b>Approved Indications :</b><br>"+jsonobject.getString("approved_indications")+"<br><br></html>");
			}
			if(jsonobject.getString("dosage").equals(""))
			{
				txt_dosage.setVisibility(View.GONE);
				txt_dosagevalue.setVisibility(View.GONE);
			}
			else
			{
				txt_dosage.setText("Dosage:");
				txt_dosagevalue.setText(Html.fromHtml(jsonobject.getString("dosage")));
				str_content.append("<html><b>Dosage :</b><br>"+jsonobject.getString("dosage")+"<br><br></html>");
			}
			if(jsonobject.getString("pd_pk").equals(""))
			{
				txt_pdpk.setVisibility(View.GONE);
				txt_pdpkvalue.setVisibility(View.GONE);
			}	
			else
			{
				
				txt_pdpkvalue.setText(Html.fromHtml(jsonobject.getString("pd_pk")));
				txt_pdpk.setText("Pd-Pk:");
				str_content.append("<html><b>Pd-Pk :</b><br>"+jsonobject.getString("pd_pk")+"<br><br></html>");
				System.out.println(jsonobject.getString("pd_pk"));
			}
			
			if(jsonobject.getString("contraindications").equals(""))
			{
				txt_contraindications.setVisibility(View.GONE);
				txt_contraindicationsvalue.setVisibility(View.GONE);
			}
			else
			{
				
				txt_contraindicationsvalue.setText(Html.fromHtml(jsonobject.getString("contraindications")));
				txt_contraindications.setText("Contraindications:");
				str_content.append("<html><b>Contraindications :</b><br>"+jsonobject.getString("contraindications")+"<br><br></html>");
			}
			
			if(jsonobject.getString("special_precautions").equals(""))
			{
				txt_specialprecautions.setVisibility(View.GONE);
				txt_specialprecautionsvalue.setVisibility(View.GONE);
			}
			else
			{
				
				txt_specialprecautionsvalue.setText(Html.fromHtml(jsonobject.getString("special_precautions")));
				txt_specialprecautions.setText("Special Precautions:");
				str_content.append("<html><b>Special Precautions :</b><br>"+jsonobject.getString("special_precautions")+"<br><br></html>");
			}
			
			if(jsonobject.getString("adr").equals(""))
			{
				txt_adr.setVisibility(View.GONE);
				txt_adrvalue.setVisibility(View.GONE);
			}
			else
			{
				
				txt_adrvalue.setText(Html.fromHtml(jsonobject.getString("adr")));
				txt_adr.setText("ADR:");
				str_content.append("<html><b>ADR :</b><br>"+jsonobject.getString("adr")+"<br><br></html>");
			}
			
			if(jsonobject.getString("interactions").equals(""))
			{
				txt_interactions.setVisibility(View.GONE);
				txt_interactionsvalue.setVisibility(View.GONE);
			}
			else
			{
				
				txt_interactionsvalue.setText(Html.fromHtml(jsonobject.getString("interactions")));
				txt_interactions.setText("Interactions:");
				str_content.append("<html><b>Interactions :</b><br>"+jsonobject.getString("interactions")+"<br><br></html>");
			}
			
			if(jsonobject.getString("conclusion").equals(""))
			{
				txt_conclusion.setVisibility(View.GONE);
				txt_conclusionvalue.setVisibility(View.GONE);
			}
			else
			{
				
				txt_conclusionvalue.setText(Html.fromHtml(jsonobject.getString("conclusion")));
				txt_conclusion.setText("Conclusion:");
				str_content.append("<html><b>Conclusion :</b><br>"+jsonobject.getString("conclusion")+"<br><br></html>");
			}
			
		
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Only finds views and the SharedPrefMedi instance and reads no data, so it can run before any
	 * request. It must follow setContentView, because findViewById searches that layout.
	 */
	public void initializeVariable()
	{
		_sharMedi =	SharedPrefMedi.getInstance();
		img_fontbig = (LinearLayout) findViewById(R.id.img_fontbig);
		img_fontsmall = (LinearLayout) findViewById(R.id.img_fontsmall);

		txt_title = (TextView) findViewById(R.id.txt_title);
		
		txt_molecule = (TextView) findViewById(R.id.txt_molecule);
		txt_moleculevalue = (TextView) findViewById(R.id.txt_moleculevalue);
		
		txt_approvaldate = (TextView) findViewById(R.id.txt_approvaldate);
		txt_approvaldatevalue = (TextView) findViewById(R.id.txt_approvaldatevalue);
		
		txt_intro = (TextView) findViewById(R.id.txt_intro);
		txt_introvalue = (TextView) findViewById(R.id.txt_introvalue);

		txt_approvedindications = (TextView) findViewById(R.id.txt_approvedindications);
		txt_approvedindicationsvalue = (TextView) findViewById(R.id.txt_approvedindicationsvalue);
		
		txt_dosage = (TextView) findViewById(R.id.txt_dosage);
		txt_dosagevalue = (TextView) findViewById(R.id.txt_dosagevalue);
		
		txt_pdpk = (TextView) findViewById(R.id.txt_pd_pk);
		txt_pdpkvalue = (TextView) findViewById(R.id.txt_pd_pkvalue);
		
		txt_contraindications = (TextView) findViewById(R.id.txt_contraindications);
		txt_contraindicationsvalue = (TextView) findViewById(R.id.txt_contraindicationsvalue);

		txt_specialprecautions = (TextView) findViewById(R.id.txt_specialprecautions);
		txt_specialprecautionsvalue = (TextView) findViewById(R.id.txt_specialprecautionsvalue);
		

		txt_adr = (TextView) findViewById(R.id.txt_adr);
		txt_adrvalue = (TextView) findViewById(R.id.txt_adrvalue);
		
		txt_interactions = (TextView) findViewById(R.id.txt_interactions);
		txt_interactionsvalue = (TextView) findViewById(R.id.txt_interactionsvalue);
		
		txt_conclusion = (TextView) findViewById(R.id.txt_conclusion);
		txt_conclusionvalue = (TextView) findViewById(R.id.txt_conclusionvalue);
	
		
	}
	/**
	 * Applies one size in dip units to the title and to every label and value pair, so they always
	 * change together.
	 */
	private void setTextSize(int textSize)
	{
		txt_title.setTextSize(TypedValue.COMPLEX_UNIT_DIP,textSize);
		
		txt_molecule.setTextSize(TypedValue.COMPLEX_UNIT_DIP,textSize);
		txt_moleculevalue.setTextSize(TypedValue.COMPLEX_UNIT_DIP,textSize);
		txt_conclusion.setTextSize(TypedValue.COMPLEX_UNIT_DIP,textSize);
		txt_conclusionvalue.setTextSize(TypedValue.COMPLEX_UNIT_DIP,textSize);
		
		txt_approvaldate.setTextSize(TypedValue.COMPLEX_UNIT_DIP,textSize);
		txt_approvaldatevalue.setTextSize(TypedValue.COMPLEX_UNIT_DIP,textSize);
		
		txt_intro.setTextSize(TypedValue.COMPLEX_UNIT_DIP,textSize);
		txt_introvalue.setTextSize(TypedValue.COMPLEX_UNIT_DIP,textSize);
		
		txt_approvedindications.setTextSize(TypedValue.COMPLEX_UNIT_DIP,textSize);
		txt_approvedindicationsvalue.setTextSize(TypedValue.COMPLEX_UNIT_DIP,textSize);
		
		txt_dosage.setTextSize(TypedValue.COMPLEX_UNIT_DIP,textSize);
		txt_dosagevalue.setTextSize(TypedValue.COMPLEX_UNIT_DIP,textSize);
		
		txt_pdpk.setTextSize(TypedValue.COMPLEX_UNIT_DIP,textSize);
		txt_pdpkvalue.setTextSize(TypedValue.COMPLEX_UNIT_DIP,textSize);

		txt_contraindications.setTextSize(TypedValue.COMPLEX_UNIT_DIP,textSize);
		txt_contraindicationsvalue.setTextSize(TypedValue.COMPLEX_UNIT_DIP,textSize);

		txt_specialprecautions.setTextSize(TypedValue.COMPLEX_UNIT_DIP,textSize);
		txt_specialprecautionsvalue.setTextSize(TypedValue.COMPLEX_UNIT_DIP,textSize);

		
		txt_adr.setTextSize(TypedValue.COMPLEX_UNIT_DIP,textSize);
		txt_adrvalue.setTextSize(TypedValue.COMPLEX_UNIT_DIP,textSize);
		
		txt_interactions.setTextSize(TypedValue.COMPLEX_UNIT_DIP,textSize);
		txt_interactionsvalue.setTextSize(TypedValue.COMPLEX_UNIT_DIP,textSize);
		
		txt_conclusion.setTextSize(TypedValue.COMPLEX_UNIT_DIP,textSize);
		txt_conclusionvalue.setTextSize(TypedValue.COMPLEX_UNIT_DIP,textSize);
		
		 // The banner container is sized only here, using the 960:200 ratio; a 720 px wide screen
		 // gives 200*720/960 = 150 px. Until a font button is first tapped, the container keeps
		 // the size set in the layout.
		 linear_banner = (LinearLayout) findViewById(R.id.linear_banner);
	     Display display = getWindowManager().getDefaultDisplay();
	     int screenWidth = display.getWidth(); // deprecated
	     display.getHeight(); // deprecated

	     int height1 = ((200 * screenWidth)/960);
		 linear_banner.setLayoutParams(new LinearLayout.LayoutParams(screenWidth,height1));
		
	}
}
