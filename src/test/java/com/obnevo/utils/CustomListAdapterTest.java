/*
 * Builds single rows with CustomListAdapter, each from a one-record JSONArray and getView with no
 * recycled view. It checks how the op code picks the subtitle field and how read state colours the
 * row marker. A nid stored through MyDBHandler.addProduct marks that record as read.
 */
package com.obnevo.utils;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnevo.database.MyDBHandler;
import com.obnevo.database.ReadListBean;

import co.obnevo.fdc_gastro.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CustomListAdapterTest {

	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	private View row(String opCode, JSONObject record) {
		return new CustomListAdapter(activity, new JSONArray().put(record), opCode).getView(0, null, null);
	}

	private static JSONObject record(String nid) throws Exception {
		return new JSONObject().put("nid", nid).put("title", "T").put("journal", "Gut").put("molecule", "M")
				.put("issuing_body", "Club").put("introduction", "Intro");
	}

	private static String subtitle(View row) {
		return ((TextView) row.findViewById(R.id.txtview)).getText().toString();
	}

	@Test
	public void theSubtitleFollowsTheOpCode() throws Exception {
		// Pairs of op code and expected subtitle: fdc_abstracts and search show journal, newdrug
		// molecule, guideline issuing_body, and equipment and kol introduction. The op code is
		// also the assert message, so a failure names its case.
		String[][] cases = {{"fdc_abstracts", "Gut"}, {"search", "Gut"}, {"newdrug", "M"},
				{"guideline", "Club"}, {"equipment", "Intro"}, {"kol", "Intro"}};
		for (String[] c : cases) {
			assertEquals(c[0], c[1], subtitle(row(c[0], record("1"))));
		}
	}

	@Test
	public void aReadRecordIsGreyedAndARecordWithoutItsSubtitleIsBlank() throws Exception {
		ReadListBean read = new ReadListBean();
		read.setImei("device-1");
		read.setNid("7");
		// Stored before the rows are built, since each row's colour is decided in getView.
		new MyDBHandler(activity).addProduct(read);
		View readRow = row("newdrug", record("7"));
		View unreadRow = row("newdrug", record("8"));
		// Read nid 7 must get the grey #707070 marker and unread nid 8 the #8A231C one.
		assertEquals(Color.parseColor("#707070"),
				((ColorDrawable) readRow.findViewById(R.id.img_point).getBackground()).getColor());
		assertEquals(Color.parseColor("#8A231C"),
				((ColorDrawable) unreadRow.findViewById(R.id.img_point).getBackground()).getColor());

		// JSONObject.put with a null value removes the key, so record 9 has no molecule, and its
		// newdrug row is expected to come back as a LinearLayout with no children.
		View blank = row("newdrug", record("9").put("molecule", null));
		assertEquals(0, ((LinearLayout) blank).getChildCount());
	}
}
