/*
 * Opens a category listing through the three extras set by open. The first test checks the header
 * and rows, taps the second row and expects a details intent for its nid, the row's marker turned
 * grey and the server's read list to hold that nid. The second expects an empty category to show
 * the message and hide the list.
 */
package co.obnevo.fdc_gastro;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CategoryListingActivityTest extends AppTestSupport {

	private CategoryListingActivity open(String category, String subcategory, String menuname) {
		return start(CategoryListingActivity.class, intent(CategoryListingActivity.class)
				.putExtra("category", category).putExtra("subcategory", subcategory).putExtra("menuname", menuname));
	}

	@Test
	public void listsTheCategoryAndATapOpensTheDetails() {
		CategoryListingActivity screen = open("Hepatology", "All", "Hepatology");
		ListView list = (ListView) screen.findViewById(R.id.listview1);
		waitUntil(() -> list.getChildCount() > 0);
		assertEquals("Hepatology", ((TextView) screen.findViewById(R.id.txt_header)).getText().toString());
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Tenofovir in chronic hepatitis B",
				((TextView) list.getChildAt(1).findViewById(R.id.txt_title)).getText().toString());

		// Tapping a row both starts the details screen and marks the row read, on the device and
		// on the server.
		shadowOf(list).performItemClick(1);
		Intent details = next(screen);
		assertEquals(DetailsScreenActivity.class.getName(), details.getComponent().getClassName());
		assertEquals("102", details.getStringExtra("nid"));
		assertEquals(Color.parseColor("#808080"), marker(list.getChildAt(1)));
		// The read mark reaches the server asynchronously, so the read list is polled until it
		// holds the nid.
		waitUntil(() -> post("read_list", null).toString().contains("\"102\""));
	}

	@Test
	public void anEmptyCategoryShowsTheMessage() {
		CategoryListingActivity screen = open("Pancreas", "All", "Pancreas");
		View message = screen.findViewById(R.id.txt_msg);
		waitUntil(message::isShown);
		assertEquals(View.GONE, screen.findViewById(R.id.listview1).getVisibility());
	}
}
