/*
 * Tests the journal abstracts list. open starts the list with type list and opcode fdc_abstracts
 * and returns once rows are laid out. post records a read or like for a nid before the screen
 * opens, and the screen is expected to pick it up. The tests follow read tracking between the
 * server and the local database, the liked tab, the category drawer, the search bar, and push
 * extras that jump straight to one abstract.
 */
package co.obnevo.fdc_gastro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.widget.ListView;
import android.widget.TextView;

import com.obnevo.database.MyDBHandler;
import com.obnevo.database.ReadListBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JournalAbstractActivityTest extends AppTestSupport {

	private Journal_AbstractActivity open(Intent intent) {
		Journal_AbstractActivity journal = start(Journal_AbstractActivity.class,
				intent.putExtra("type", "list").putExtra("opcode", "fdc_abstracts"));
		ListView list = (ListView) journal.findViewById(R.id.listview);
		waitUntil(() -> list.getChildCount() > 0);
		return journal;
	}

	private static String title(ListView list, int row) {
		return ((TextView) list.getChildAt(row).findViewById(R.id.txt_title)).getText().toString();
	}

	@Test
	public void aTapOpensTheDetailsAndReportsTheReadOnce() throws Exception {
		post("abstract_read", "103");
		Journal_AbstractActivity journal = open(intent(Journal_AbstractActivity.class));
		ListView list = (ListView) journal.findViewById(R.id.listview);
		assertEquals(4, list.getAdapter().getCount());
		assertEquals("Beta blockers and variceal bleeding in compensated cirrhosis", title(list, 0));
		// The server's read list is synced (it may come after the list): abstract 103 is drawn read.
		waitUntil(() -> new MyDBHandler(app).getAllBooks().size() == 1);
		// Row 2 is built through getView and not taken from the laid-out children. Its grey marker
		// shows 103 as read, and the red marker on row 0 shows 101 as unread.
		assertEquals(Color.parseColor("#707070"), marker(list.getAdapter().getView(2, null, list)));
		assertEquals(Color.parseColor("#8A231C"), marker(list.getChildAt(0)));

		shadowOf(list).performItemClick(0);
		Intent details = next(journal);
		assertEquals(DetailsScreenActivity.class.getName(), details.getComponent().getClassName());
		assertEquals("101", details.getStringExtra("nid"));
		assertEquals("fdc_abstracts", details.getStringExtra("op_code"));
		// A tap marks the row as read at once, in a different grey from a read that was synced
		// from the server.
		assertEquals(Color.parseColor("#808080"), marker(list.getChildAt(0)));
		// The read is also reported to the server, whose read_list must come to include 101.
		waitUntil(() -> post("read_list", null).toString().contains("\"101\""));

		shadowOf(list).performItemClick(0);
		// A second tap on a row already read leaves MyDBHandler.flag false.
		assertFalse(MyDBHandler.flag);
	}

	@Test
	public void theLikedTabListsTheServersLikedAbstracts() throws Exception {
		post("abstract_like", "104");
		Journal_AbstractActivity journal = open(intent(Journal_AbstractActivity.class));
		ListView list = (ListView) journal.findViewById(R.id.listview);
		journal.findViewById(R.id.linear_fav).performClick();
		// The liked tab swaps in a LikedListAdapter, so the test waits for that adapter and its
		// first row. The one row must match abstract 104, which is also stored in the local liked
		// list.
		waitUntil(() -> list.getAdapter() instanceof LikedListAdapter && list.getChildCount() > 0);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Early endoscopy in upper gastrointestinal bleeding", title(list, 0));
		ReadListBean liked = new MyDBHandler(app).getAllLikedList().get(0);
		assertEquals("104", liked.getNid());
	}

	@Test
	public void theMenuOpensCategoriesAndTheSearchBarOpensSearch() {
		Journal_AbstractActivity journal = open(intent(Journal_AbstractActivity.class));
		ListView categories = (ListView) journal.findViewById(R.id.left_drawer);
		waitUntil(() -> categories.getAdapter() != null && categories.getChildCount() > 1);
		// Drawer row 1 shows the category and subcategory joined by a colon, and tapping it passes
		// them as two separate extras.
		assertEquals("Hepatology: Cirrhosis", ((TextView) categories.getChildAt(1)).getText().toString());
		shadowOf(categories).performItemClick(1);
		Intent category = next(journal);
		assertEquals(CategoryListingActivity.class.getName(), category.getComponent().getClassName());
		assertEquals("Hepatology", category.getStringExtra("category"));
		assertEquals("Cirrhosis", category.getStringExtra("subcategory"));

		journal.findViewById(R.id.rl).performClick();
		assertEquals(SearchAbstract.class.getName(), next(journal).getComponent().getClassName());
	}

	@Test
	public void aPushLinkOpensItsAbstract() {
		Journal_AbstractActivity journal = open(intent(Journal_AbstractActivity.class)
				.putExtra("push", "push").putExtra("nid", "102").putExtra("title", "Tenofovir"));
		Intent details = next(journal);
		assertEquals(DetailsScreenActivity.class.getName(), details.getComponent().getClassName());
		assertEquals("102", details.getStringExtra("nid"));
		assertTrue(journal.findViewById(R.id.listview).isShown());
	}
}
