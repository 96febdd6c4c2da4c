/*
 * Backs a drawer ListView with a String array, filled either directly or from a JSONArray of
 * category objects; rows come from the row_drawer layout, whose root is cast to TextView.
 */
package com.obnevo.utils;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import co.obnevo.fdc_gastro.R;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Drawer list: one text row per item, either the given names or each category's "menuname".
 */
public class NavDrawerListAdapter extends BaseAdapter {

	Activity activity;
	String[] items;

	public NavDrawerListAdapter(Activity activity, String[] items) {
		this.activity = activity;
		this.items = items;
	}

	/**
	 * A JSONException from any element ends construction, so an adapter with partly filled names
	 * is never made.
	 */
	public NavDrawerListAdapter(Activity activity, JSONArray jsonarray) throws JSONException {
		this.activity = activity;
		this.items = new String[jsonarray.length()];
		for (int i = 0; i < items.length; i++) {
			items[i] = jsonarray.getJSONObject(i).getString("menuname");
		}
	}

	@Override
	public int getCount() {
		return items.length;
	}

	@Override
	public Object getItem(int position) {
		return items[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as it is and only gets its text replaced.
		TextView row = (TextView) convertView;
		if (row == null) {
			row = (TextView) activity.getLayoutInflater().inflate(R.layout.row_drawer, parent, false);
		}
		row.setText(items[position]);
		return row;
	}
}
