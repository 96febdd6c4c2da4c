/*
 * Covers the abstract search screen. Keywords are sent when the search image is clicked, a hit
 * fills listview1, and a tap on a row starts the details intent with the abstract's nid and
 * op_code "search". A miss shows a "No search result found" alert. Empty keywords must be refused
 * before anything is sent, so no progress bar and no dialog appear. The second test also checks
 * the clear mark of ClearableEditText.
 */
package co.obnevo.fdc_gastro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obnevo.utils.ClearableEditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SearchAbstractTest extends AppTestSupport {

	@Test
	public void keywordsFindAbstractsAndATapOpensTheDetails() {
		SearchAbstract search = start(SearchAbstract.class, intent(SearchAbstract.class));
		((TextView) search.findViewById(R.id.edittextbox)).setText("COLONOSCOPY preparation");
		search.findViewById(R.id.img_search).performClick();
		ListView list = (ListView) search.findViewById(R.id.listview1);
		waitUntil(() -> list.getChildCount() > 0);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Gastrointestinal Endoscopy",
				((TextView) list.getChildAt(0).findViewById(R.id.txtview)).getText().toString());

		shadowOf(list).performItemClick(0);
		Intent details = next(search);
		assertEquals("103", details.getStringExtra("nid"));
		assertEquals("search", details.getStringExtra("op_code"));
	}

	@Test
	public void noHitSaysSoAndEmptyKeywordsSendNothing() {
		SearchAbstract search = start(SearchAbstract.class, intent(SearchAbstract.class));
		ClearableEditText keywords = (ClearableEditText) search.findViewById(R.id.edittextbox);
		View progress = search.findViewById(R.id.progressBar11);

		keywords.setText("");
		search.findViewById(R.id.img_search).performClick();
		// Checked right after the click with no wait, so the empty-keyword refusal must happen
		// during the click itself.
		assertEquals(View.GONE, progress.getVisibility());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		keywords.setText("pancreatic cyst");
		search.findViewById(R.id.img_search).performClick();
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("No search result found",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		// The clear mark shows while the field holds text, and a touch on it empties the field.
		keywords.layout(0, 0, 600, 80);
		// With a 600-pixel width, the right compound drawable ends where the right padding begins,
		// so x = 600 - paddingRight - 5 falls 5 pixels inside the clear mark, and y = 40 is the
		// middle of the 80-pixel height.
		float x = 600 - keywords.getPaddingRight() - 5;
		long now = SystemClock.uptimeMillis();
		keywords.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 40, 0));
		keywords.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 40, 0));
		assertEquals("", keywords.getText().toString());
		// Index 2 of getCompoundDrawables is the right drawable; null shows the clear mark hides
		// once the text is gone.
		assertNull(keywords.getCompoundDrawables()[2]);
	}
}
