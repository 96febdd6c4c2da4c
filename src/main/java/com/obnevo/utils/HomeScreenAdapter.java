/*
 * Builds home-menu rows from a JSON array of items that each carry a "name". Each name is looked
 * up in menuJsonObject, which supplies the icon's drawable resource name. getView inflates a new
 * row for every call, shades it by position parity, and sets the title, the icon and a fixed
 * forward arrow in that order.
 */
package com.obnevo.utils;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import co.obnevo.fdc_gastro.R;

import com.obnevo.database.MyDBHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeScreenAdapter extends BaseAdapter{

	Activity activity;
	JSONArray jsonarray;
	JSONArray jsonarraylist;
	/**
	 * Maps each menu item name to a JSON array whose element 0 is a drawable resource name.
	 */
	JSONObject menuJsonObject;
	MyDBHandler db;
	ListView lv;
	
	public HomeScreenAdapter(Activity activity, JSONArray jsonarray,JSONObject menuJsonObject,ListView lv) {
		this.activity = activity;
		this.jsonarray = jsonarray;
		this.menuJsonObject = menuJsonObject;
		db = new MyDBHandler(activity);
		this.lv = lv;
	}

	@Override
	public int getCount() {

	return jsonarray.length();	
	}

	@Override
	public Object getItem(int position) {

		return null;
	}

	@Override
	public long getItemId(int position) {

		return 0;
	}

	@Override
	public View getView(int position,View convertView, ViewGroup parent) {
		View rowView = null;
		
		LayoutInflater inflater = activity.getLayoutInflater();
		// The row is inflated fresh on each call and convertView is not reused.
		rowView = inflater.inflate(R.layout.row_home_screen, null, true);
		
		if(position%2!=0){rowView.setBackgroundColor(activity.getResources().getColor(R.color.dark_grey));}else
		{rowView.setBackgroundColor(activity.getResources().getColor(R.color.light_grey));}

		
		
		TextView txtTitle = (TextView) rowView.findViewById(R.id.textview);
		ImageView imageView_icon=(ImageView) rowView.findViewById(R.id.img_icon);
		ImageView imageView_forward=(ImageView) rowView.findViewById(R.id.img_forward);
		
		try {
			JSONObject jsonobject = jsonarray.getJSONObject(position);
				txtTitle.setText(jsonobject.getString("name"));
				// The first entry of the menu item's array names its icon drawable
				JSONArray jsonArraymenu = (JSONArray)menuJsonObject.get(jsonobject.getString("name"));
				// Builds "<package>:drawable/<name>" and resolves it to a resource id;
				// getIdentifier returns 0 when no drawable by that name exists.
				int imgId = activity.getResources().getIdentifier(activity.getApplicationContext().getPackageName() + ":drawable/" + jsonArraymenu.getString(0), null, null);
				imageView_icon.setImageBitmap(BitmapFactory.decodeResource(activity.getResources(), imgId));
			imageView_forward.setImageResource(R.drawable.forward);

		}catch (JSONException e) {
			
		}
		// A JSONException stops the remaining steps, but the row is still returned. For example, a
		// name that is missing from menuJsonObject leaves the title set but no icon and no arrow.
		return rowView;
		}

	

}
