/*
 * Renders each entry of a JSON array as a list row with alternating grey backgrounds, showing its
 * HTML title and journal. For each row, getView loads every record stored through MyDBHandler and
 * compares its nid with the row's "nid". A match gives the row a forward arrow and a darker marker
 * colour, which marks the item as already read.
 */
package co.obnevo.fdc_gastro;

import android.app.Activity;
import android.graphics.Color;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnevo.database.MyDBHandler;
import com.obnevo.database.ReadListBean;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LikedListAdapter extends BaseAdapter {

	Activity activity;
	JSONArray jsonarray, jsonarraylist;
	String op_code;
	MyDBHandler db;

	public LikedListAdapter(Activity activity, JSONArray jsonarray,
			String op_opcode) {
		this.activity = activity;
		this.jsonarray = jsonarray;
		this.op_code = op_opcode;
		db = new MyDBHandler(activity);
	}

	@Override
	public int getCount() {
		// The row count comes straight from the array passed in, so a null array makes this throw.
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
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call and convertView is not reused.
		View rowView = activity.getLayoutInflater().inflate(
				R.layout.row_list, null, true);
		// Odd positions get dark grey and even ones light grey, so row 0 is light, row 1 dark and
		// row 2 light.
		if (position % 2 != 0) {
			rowView.setBackgroundColor(activity.getResources().getColor(
					R.color.dark_grey));
		} else {
			rowView.setBackgroundColor(activity.getResources().getColor(
					R.color.light_grey));
		}

		TextView txtTitle = (TextView) rowView.findViewById(R.id.txt_title);
		LinearLayout img_point = (LinearLayout) rowView
				.findViewById(R.id.img_point);
		TextView textview = (TextView) rowView.findViewById(R.id.txtview);
		ImageView imageForward = (ImageView) rowView
				.findViewById(R.id.img_forward);

		// The whole stored list is read again for each row, and the loop below checks every record
		// against this row's nid.
		List<ReadListBean> list = db.getAllBooks();
		try {

			JSONObject obj = jsonarray.getJSONObject(position);

			for (ReadListBean cn : list) {
				// Only a matching row gets the forward icon and the #707070 marker; rows without a
				// match keep the layout's defaults for both.
				if (obj.getString("nid").equals(cn.getNid())) {
					Log.e("CustomListAdapter", "enter");
					imageForward.setImageResource(R.drawable.forward);
					txtTitle.setText(Html.fromHtml(obj.getString("title")));
					img_point.setBackgroundColor(Color.parseColor("#707070"));
					Log.e("journal1111", obj.getString("journal"));
					textview.setText(Html.fromHtml(obj.getString("journal")));
				}
			}

			// Title and journal are set for every row, matched or not, and any HTML markup in them
			// is rendered through Html.fromHtml.
			txtTitle.setText(Html.fromHtml(obj.getString("title")));
			textview.setText(Html.fromHtml(obj.getString("journal")));

		} catch (JSONException e) {
			// If "nid", "title" or "journal" is missing, filling stops at that key and the partly
			// filled row is still returned.
			e.printStackTrace();
		}

		return rowView;
	}

}
