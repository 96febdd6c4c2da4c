/*
 * Drives the query list screen through its two tabs. Under the default "All Queries" header it
 * expects one answered question, and a tap on it starts DetailsScreenQuestions with the answer
 * text. The My button switches to a list that shows the no-item view. The second start then
 * expects to open on "My Queries", so the steps must keep this order: it checks what the first
 * screen left behind.
 */
package co.obnevo.fdc_gastro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PostQueryActivityTest extends AppTestSupport {

	/**
	 * Reads a row that the list has already laid out. getChildAt only counts views that exist, so
	 * a caller that has not first waited for a child count above zero gets null here.
	 */
	private static String question(ListView list, int row) {
		return ((TextView) list.getChildAt(row).findViewById(R.id.txt_question)).getText().toString();
	}

	@Test
	public void allShowsAnsweredQueriesAndMyOnlyThisDevicesAndTheChoiceIsKept() throws Exception {
		PostQuery_Activity queries = start(PostQuery_Activity.class, intent(PostQuery_Activity.class));
		ListView list = (ListView) queries.findViewById(R.id.listview);
		waitUntil(() -> list.getChildCount() > 0);
		assertEquals("All Queries", ((TextView) queries.findViewById(R.id.txt_header)).getText().toString());
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Is PPI therapy safe for years?", question(list, 0));
		assertEquals("null", plainTypes());

		shadowOf(list).performItemClick(0);
		Intent details = next(queries);
		assertEquals(DetailsScreenQuestions.class.getName(), details.getComponent().getClassName());
		assertTrue(details.getStringExtra("answer").startsWith("Long-term use is safe"));

		queries.findViewById(R.id.button_my).performClick();
		View none = queries.findViewById(R.id.no_item_found);
		waitUntil(none::isShown);

		PostQuery_Activity again = start(PostQuery_Activity.class, intent(PostQuery_Activity.class));
		assertEquals("My Queries", ((TextView) again.findViewById(R.id.txt_header)).getText().toString());
		waitUntil(again.findViewById(R.id.no_item_found)::isShown);
	}
}
