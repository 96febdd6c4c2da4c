/*
 * Turns a JSON array of items into list rows that show the title and journal, and greys the row
 * marker for any item whose nid is stored in the local database. getView reads the row's object,
 * then scans every entry from db.getAllBooks() for a matching nid. If a JSONException occurs along
 * the way, the row is returned with all its child views removed.
 */
package co.obnevo.fdc_gastro;

import android.app.Activity;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnevo.database.MyDBHandler;
import com.obnevo.database.ReadListBean;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryListAdapter extends BaseAdapter
{
	JSONArray jsonarray;
	Activity activity;
	MyDBHandler db;

	public CategoryListAdapter(Activity activity,JSONArray jsonarray)
	{
		this.activity=activity;
		this.jsonarray=jsonarray;
		db = new MyDBHandler(activity);
	}
	
	@Override
	public int getCount() 
	{
		// One row per array element; getItem and getItemId return placeholder values.
		return jsonarray.length();
	}
	
	@Override
	public Object getItem(int arg0) 
	{
		return null;
	}

	@Override
	public long getItemId(int arg0) 
	{
		return 0;
	}
	
	@Override
	public View getView(int arg0, View arg1, ViewGroup arg2) 
	{
		LayoutInflater inflater = activity.getLayoutInflater();
		// A new row is inflated on every call; the recycled view arg1 is not reused.
		View rowView = inflater.inflate(R.layout.row_list, null, true);
		TextView txtTitle = (TextView)rowView.findViewById(R.id.txt_title);
		TextView textview=(TextView)rowView.findViewById(R.id.txtview);
		
		LinearLayout img_point=(LinearLayout)rowView.findViewById(R.id.img_point);
		
		try 
		{
			JSONObject jsonobject=jsonarray.getJSONObject(arg0);
			
			// The full list of stored entries is read again for each row drawn.
			List<ReadListBean> contacts = db.getAllBooks();   
			
			for (ReadListBean cn : contacts) 
			{	
				if(jsonobject.getString("nid").equals(cn.getNid()))
				{
					txtTitle.setText(Html.fromHtml(jsonobject.getString("title")));
					img_point.setBackgroundColor(Color.parseColor("#808080"));
	                textview.setText(Html.fromHtml(jsonobject.getString("journal")));
	                
				}
			}

			// Title and journal are set after the loop whether or not a match was found, so only
			// the grey marker depends on the database.
			txtTitle.setText(Html.fromHtml(jsonobject.getString("title")));
            textview.setText(Html.fromHtml(jsonobject.getString("journal")));

		}
		catch (JSONException e) 
		{
			((LinearLayout) rowView).removeAllViews();
		}
		return rowView;
	}


}
