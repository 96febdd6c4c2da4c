/*
 * Supplies one list row per element of a JSON array, filling the title, introduction and from/to
 * date texts from each object's fields; the row count is the array length.
 */
package co.obnevo.fdc_gastro;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class calendarListAdapter extends BaseAdapter {

	Activity activity;
	JSONArray jsonarray;

	public calendarListAdapter(Activity activity, JSONArray jsonarray) {
		this.activity = activity;
		this.jsonarray = jsonarray;
	}

	@Override
	public int getCount() {
		return jsonarray.length();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View arg1, ViewGroup arg2) {
		LayoutInflater layoutInflator = activity.getLayoutInflater();
		// A new row is inflated on every call, and the recycled view arg1 is never reused.
		View rowView = layoutInflator.inflate(R.layout.calendar_row_list, null);
		TextView txtTitle = (TextView) rowView.findViewById(R.id.txt_title);
		TextView txtDateFrom = (TextView) rowView.findViewById(R.id.txt_dt_from);
		TextView txtDateTo = (TextView) rowView.findViewById(R.id.txt_dt_to);
		TextView txtIntro = (TextView) rowView.findViewById(R.id.txt_intro);
		String strFromdate,strTodate;
		// If a key is missing, getString throws and the row is still returned, so fields set after
		// the failing one keep their layout text.
		try {
			JSONObject jsonobject = jsonarray.getJSONObject(position);
			txtTitle.setText(jsonobject.getString("title"));
			txtIntro.setText(jsonobject.getString("introduction").trim());
			// keep only the date part, dropping any time after whitespace
			strFromdate = jsonobject.getString("from_date").split("\\s+")[0];
			// A value that begins with whitespace splits into an empty first element, so " a b"
			// gives an empty string.
			strTodate = jsonobject.getString("to_date").split("\\s+")[0];
			txtDateFrom.setText(strFromdate);
			txtDateTo.setText(strTodate);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return rowView;
	}
}
