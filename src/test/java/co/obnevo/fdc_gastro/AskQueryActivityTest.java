/*
 * Covers posting a question. The first test goes from the query list to the ask screen, checks
 * that an empty question is rejected on the device, posts a real one, then feeds the ask screen's
 * result back to the list, which must fetch again and show the new question as its only row. The
 * second checks that neither a server refusal nor an offline attempt leaves a wait dialog showing.
 */
package co.obnevo.fdc_gastro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obnevo.utils.SharedPrefMedi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AskQueryActivityTest extends AppTestSupport {

	@Test
	public void aPostedQuestionComesBackInMyQueries() {
		// The query list is opened with the saved status set to true.
		SharedPrefMedi.getInstance().saveStatus(app, true);
		PostQuery_Activity queries = start(PostQuery_Activity.class, intent(PostQuery_Activity.class));
		queries.findViewById(R.id.layout_ask).performClick();
		Intent ask = next(queries);
		AskQueryActivity screen = start(AskQueryActivity.class, ask);

		screen.findViewById(R.id.buttonAsk).performClick();
		assertEquals("Please type question!", ShadowToast.getTextOfLatestToast());
		assertFalse(screen.isFinishing());

		((EditText) screen.findViewById(R.id.text_question)).setText("Is fasting needed before a breath test?");
		screen.findViewById(R.id.buttonAsk).performClick();
		waitUntil(screen::isFinishing);
		assertEquals("Your query has been posted.", ShadowToast.getTextOfLatestToast());

		// Separately built activities do not pass results to each other here, so the ask screen's
		// result code and intent are handed to the list by hand.
		shadowOf(queries).receiveResult(ask, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		ListView list = (ListView) queries.findViewById(R.id.listview);
		waitUntil(() -> list.getChildCount() > 0);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Is fasting needed before a breath test?",
				((TextView) list.getChildAt(0).findViewById(R.id.txt_question)).getText().toString());
	}

	@Test
	public void aRefusedOrOfflinePostTakesTheWaitDialogDown() {
		AskQueryActivity screen = start(AskQueryActivity.class, intent(AskQueryActivity.class));
		EditText question = (EditText) screen.findViewById(R.id.text_question);
		// A blank question is not rejected on the device; it ends in the posting-failed toast, and
		// that path must still close the wait dialog.
		question.setText("   ");
		screen.findViewById(R.id.buttonAsk).performClick();
		waitUntil(() -> "Posting Failed.Some error occurred.".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// With no active network CheckInternetConnection reports offline, so the click must not
		// leave a progress dialog showing.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		question.setText("Is fasting needed before a breath test?");
		screen.findViewById(R.id.buttonAsk).performClick();
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			assertFalse(dialog instanceof ProgressDialog && dialog.isShowing());
		}
	}
}
