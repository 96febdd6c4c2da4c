/*
 * Shows each element of a JSON array as a list row whose subtitle field depends on the op_code
 * given at construction, and gives rows whose "nid" is in the local read list from MyDBHandler a
 * separate marker colour. getView inflates a new row on every call, shades it by position parity,
 * and fills the title and subtitle from that position's JSON object. For "fdc_surgeries" it swaps
 * in a separate layout and loads an image from the item's "video_thumb" URL. The read list is
 * queried again on every getView call, so changes to it show the next time a row is drawn.
 */
package com.obnevo.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import co.obnevo.fdc_gastro.R;

import com.obnevo.database.MyDBHandler;
import com.obnevo.database.ReadListBean;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Rows are inflated anew instead of being recycled through convertView, which is the pattern this
 * lint suppression covers.
 */
@SuppressLint("ViewHolder") 
public class CustomListAdapter extends BaseAdapter{

	Activity activity;
	/**
	 * Holds the rows, one element per list position, and each element is read as a JSON object.
	 */
	JSONArray jsonarray;
	JSONArray jsonarraylist;
	/**
	 * Picks the subtitle key: "journal" for fdc_abstracts and search, "molecule" for newdrug,
	 * "issuing_body" for guideline, and "introduction" for anything else. "fdc_surgeries" also
	 * selects the surgery layout.
	 */
	String op_code;
	SharedPrefMedi _sharMedi = SharedPrefMedi.getInstance();
	/**
	 * Created once per adapter and read in each getView call to find rows that are already in the
	 * read list.
	 */
	MyDBHandler db;

	public CustomListAdapter(Activity activity,JSONArray jsonarray,String op_opcode    )
	{
		this.activity = activity;
		this.jsonarray = jsonarray;
		this.op_code = op_opcode  ;
		db = new MyDBHandler(activity);

	}

	@Override
	public int getCount() {
		
		return jsonarray.length();
	}

	@Override
	public Object getItem(int position) {
		
		// Rows expose no item object or id: every position reports null here and 0 from getItemId.
		return null;
	}

	@Override
	public long getItemId(int position) {
		
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		LayoutInflater inflater=activity.getLayoutInflater();
		// A new row is inflated for every position and convertView is ignored.
		View rowView=inflater.inflate(R.layout.row_list, null,true);
		// Odd positions get dark_grey and even positions get light_grey; for example, position 3
		// is dark and position 4 is light.
		if(position%2!=0){rowView.setBackgroundColor(activity.getResources().getColor(R.color.dark_grey));}else
		{rowView.setBackgroundColor(activity.getResources().getColor(R.color.light_grey));}
		
		TextView txtTitle = (TextView) rowView.findViewById(R.id.txt_title);
		LinearLayout img_point = (LinearLayout) rowView.findViewById(R.id.img_point);
		TextView textview = (TextView) rowView.findViewById(R.id.txtview);
		ImageView imageForward=(ImageView) rowView.findViewById(R.id.img_forward);
		
		
		try {
			JSONObject jsonobject = jsonarray.getJSONObject(position);
			// The whole read list is loaded for each row, so the work per row grows with the size
			// of the read list.
			List<ReadListBean> contacts = db.getAllBooks(); 
			
			// Items already in the read list get a grey marker
			if(op_code.equals("fdc_abstracts") || op_code.equals("search")){
				for(ReadListBean cn : contacts)
				{
					// A match sets the marker colour, which stays after the loop. The title and
					// subtitle are written again below for every row, whether it matched or not.
					if(jsonobject.getString("nid").equals(cn.getNid()))
					{
						

						txtTitle.setText(Html.fromHtml(jsonobject.getString("title")));
						img_point.setBackgroundColor(Color.parseColor("#707070"));
						textview.setText(Html.fromHtml(jsonobject.getString("journal")));
						
					}
				}
				// This runs for every row, so unmatched rows still get their text. A missing
				// "title" or "journal" key throws JSONException and sends control to the catch.
				txtTitle.setText(Html.fromHtml(jsonobject.getString("title")));
				textview.setText(Html.fromHtml(jsonobject.getString("journal")));
			} else if(op_code.equals("newdrug")){
				for(ReadListBean cn : contacts)
				{
					if(jsonobject.getString("nid").equals(cn.getNid()))
					{
						
						
						txtTitle.setText(Html.fromHtml(jsonobject.getString("title")));
						img_point.setBackgroundColor(Color.parseColor("#707070"));                          
						textview.setText(Html.fromHtml(jsonobject.getString("molecule")));
						
					}
				}
				txtTitle.setText(Html.fromHtml(jsonobject.getString("title")));
				textview.setText(Html.fromHtml(jsonobject.getString("molecule")));
			}else if(op_code.equals("equipment")){
				for(ReadListBean cn : contacts)
				{
					if(jsonobject.getString("nid").equals(cn.getNid()))
					{
						
						
						txtTitle.setText(Html.fromHtml(jsonobject.getString("title")));
						img_point.setBackgroundColor(Color.parseColor("#707070"));                          
						textview.setText(Html.fromHtml(jsonobject.getString("introduction")));
						
					}
				}
				txtTitle.setText(Html.fromHtml(jsonobject.getString("title")));
				textview.setText(Html.fromHtml(jsonobject.getString("introduction")));
			}else if(op_code.equals("guideline")){
				for(ReadListBean cn : contacts)
				{
					if(jsonobject.getString("nid").equals(cn.getNid()))
					{
						
						
						txtTitle.setText(Html.fromHtml(jsonobject.getString("title")));
						img_point.setBackgroundColor(Color.parseColor("#707070"));                          
						textview.setText(Html.fromHtml(jsonobject.getString("issuing_body")));
						
					}
				}
				txtTitle.setText(Html.fromHtml(jsonobject.getString("title")));
				textview.setText(Html.fromHtml(jsonobject.getString("issuing_body")));
			}else{
				// Any other op_code, including fdc_surgeries, uses "introduction" as the subtitle.
				for(ReadListBean cn : contacts)
				{
					if(jsonobject.getString("nid").equals(cn.getNid()))
					{
						

						txtTitle.setText(Html.fromHtml(jsonobject.getString("title")));
						img_point.setBackgroundColor(Color.parseColor("#707070"));                          
						textview.setText(Html.fromHtml(jsonobject.getString("introduction")));
						
						Log.e("presentation", "enter");
					}
				}
				txtTitle.setText(Html.fromHtml(jsonobject.getString("title")));
				textview.setText(Html.fromHtml(jsonobject.getString("introduction")));
			}
			
			
			// Surgery rows use their own layout with a video thumbnail
			if(op_code.equals("fdc_surgeries")){
				LayoutInflater inflater_surgery=activity.getLayoutInflater();
				// This row replaces rowView in what is returned, so the text set on rowView above
				// is not shown for surgery rows.
				View rowView1=inflater_surgery.inflate(R.layout.row_surgeries, null,true);
				
				if(position%2!=0){rowView1.setBackgroundColor(activity.getResources().getColor(R.color.dark_grey));}else
				{rowView1.setBackgroundColor(activity.getResources().getColor(R.color.light_grey));}
				
				TextView txtTitle1 = (TextView) rowView1.findViewById(R.id.txt_title);
				LinearLayout img_point1 = (LinearLayout) rowView1.findViewById(R.id.img_point);
				TextView textview1 = (TextView) rowView1.findViewById(R.id.txtview);
				ImageView imageForward1=(ImageView) rowView1.findViewById(R.id.img_forward);
				
				for(ReadListBean cn : contacts)
				{
					if(jsonobject.getString("nid").equals(cn.getNid()))
					{
						
						
						txtTitle1.setText(Html.fromHtml(jsonobject.getString("title")));
						img_point1.setBackgroundColor(Color.parseColor("#707070"));                          
						textview1.setText(Html.fromHtml(jsonobject.getString("introduction")));
						
					}
				}
				txtTitle1.setText(Html.fromHtml(jsonobject.getString("title")));
				textview1.setText(Html.fromHtml(jsonobject.getString("introduction")));
				
				// The thumbnail is fetched and decoded on each getView call, off the UI thread. On an
				// IOException the image is left unset; the row is returned at once.
				String thumbUrl=jsonobject.getString("video_thumb");
				Log.e("thumb", thumbUrl);
				Utils.showImageFromUrl(activity, thumbUrl, imageForward1);
				// The early return keeps surgery rows from getting the fixed forward arrow that
				// the other rows get below.
				return rowView1;
				
			}else{
			// Non-surgery rows show a fixed forward arrow in the image slot.
			imageForward.setImageResource(R.drawable.forward);
			}
		} catch (JSONException e) {
			((LinearLayout)rowView).removeAllViews();
		}
		// When a needed key was missing, the row arrives here with all its children removed and
		// shows as an empty shaded strip. This also applies to a surgery item, because the
		// exception returns rowView rather than rowView1.
		return rowView;
	}

}
