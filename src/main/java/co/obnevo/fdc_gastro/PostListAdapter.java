/*
 * Shows question-and-answer pairs, one row per list element, with alternating backgrounds and a
 * forward arrow in each row.
 */
package co.obnevo.fdc_gastro;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class PostListAdapter extends BaseAdapter{

	Activity activity;
	ArrayList<QuestionsWithAnswers> list;

	public PostListAdapter(Activity activity,
			ArrayList<QuestionsWithAnswers> list) {
		this.activity = activity;
		this.list = list;

	
	}

	@Override
	public int getCount() {
		// The row count equals the list size, and a null list makes this throw.
		return list.size();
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
		// A new row is inflated on every call and convertView is not reused.
		View rowView = activity.getLayoutInflater().inflate(
				R.layout.row_post_list, null, true);
		// Odd positions get light grey and even ones dark grey, so row 0 is dark, row 1 light and
		// row 2 dark.
		if (position % 2 != 0) {
			rowView.setBackgroundColor(activity.getResources().getColor(
					R.color.light_grey));
		} else {
			rowView.setBackgroundColor(activity.getResources().getColor(
					R.color.dark_grey));
		}

		TextView txtQuestion = (TextView) rowView
				.findViewById(R.id.txt_question);
		TextView txtAnswer = (TextView) rowView.findViewById(R.id.txt_answer);
		ImageView fwd = (ImageView) rowView.findViewById(R.id.img_forward);
	
		// Question and answer text are taken from the element at this position and set as plain
		// text.
		txtQuestion.setText(list.get(position).getQuestion());
		txtAnswer.setText(list.get(position).getAnswer());
		fwd.setImageResource(R.drawable.forward);

		return rowView;
	}

}
