/*
 * Exercises the abstract and guideline detail screen against the test server's data. open launches
 * the screen with an op_code and nid and returns only once content has loaded, so every assertion
 * reads filled-in views. The tests cover which fields are shown or hidden, the like toggle and its
 * dialog, and the share menu's email intent with the server-side email count. They also check a
 * guideline rendered as HTML and sharing before any content exists.
 */
package co.obnevo.fdc_gastro;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.obnevo.database.MyDBHandler;
import com.obnevo.utils.SharedPrefMedi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;

@RunWith(RobolectricTestRunner.class)
public class DetailsScreenActivityTest extends AppTestSupport {

	private DetailsScreenActivity open(String opCode, String nid) {
		DetailsScreenActivity details = start(DetailsScreenActivity.class,
				intent(DetailsScreenActivity.class).putExtra("op_code", opCode).putExtra("nid", nid));
		// Waiting on a non-empty str_content as well as a hidden progress bar means callers only
		// get the screen after the detail text has arrived.
		waitUntil(() -> details.findViewById(R.id.progressBar111).getVisibility() == View.GONE
				&& details.str_content.length() > 0);
		return details;
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private String likeAnswer(DetailsScreenActivity details) {
		// The dialogs already shown are counted first, so the wait ends on the dialog this tap
		// produces and not on one left from an earlier like; each call returns the newest dialog's
		// message.
		int shown = ShadowAlertDialog.getShownDialogs().size();
		details.findViewById(R.id.img_like).performClick();
		waitUntil(() -> ShadowAlertDialog.getShownDialogs().size() > shown);
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void showsTheFieldsAndHidesTheEmptyOnes() {
		DetailsScreenActivity details = open("fdc_abstracts", "102");
		assertEquals("Tenofovir in chronic hepatitis B", text(details, R.id.txt_title));
		assertEquals("Hepatology Reports, p. 45, issue 2", text(details, R.id.txt_journalvalue));
		assertEquals("Viral suppression in 97% of patients.", text(details, R.id.txt_resultvalue));
		assertEquals(View.GONE, details.findViewById(R.id.txt_authorvalue).getVisibility());
		assertEquals(View.GONE, details.findViewById(R.id.txt_introductionvalue).getVisibility());
		assertEquals(View.VISIBLE, details.findViewById(R.id.txt_abstractvalue).getVisibility());

		details.findViewById(R.id.img_fontbig).performClick();
		assertEquals(17f, ((TextView) details.findViewById(R.id.txt_title)).getTextSize()
				/ details.getResources().getDisplayMetrics().density, 0.01);
	}

	@Test
	public void likeThenUnlike() {
		DetailsScreenActivity details = open("fdc_abstracts", "101");
		MyDBHandler db = new MyDBHandler(app);
		// The background drawable of img_unlike records the like state: fav after liking and fav1
		// after unliking.
		View heart = details.findViewById(R.id.img_unlike);

		// The same img_like tap toggles. The first tap puts nid 101 in the local liked list, and
		// the second removes it and leaves the list empty.
		assertEquals("Added to your liked abstracts.", likeAnswer(details));
		assertEquals("101", db.getAllLikedList().get(0).getNid());
		assertEquals(R.drawable.fav, shadowOf(heart.getBackground()).getCreatedFromResId());

		assertEquals("Removed from your liked abstracts.", likeAnswer(details));
		assertTrue(db.getAllLikedList().isEmpty());
		assertEquals(R.drawable.fav1, shadowOf(heart.getBackground()).getCreatedFromResId());
	}

	@Test
	public void shareSendsTheAbstractByEmailAndCountsIt() throws Exception {
		// A saved email gives the share intent a recipient that the test can check.
		SharedPrefMedi.getInstance().saveEmail(app, "asha@clinic.example");
		DetailsScreenActivity details = open("fdc_abstracts", "103");
		details.findViewById(R.id.img_share).performClick();
		PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
		// Menu item one is picked through the popup's listener. The chooser that results wraps the
		// ACTION_SEND intent in EXTRA_INTENT, which carries the saved address and the abstract's
		// title in its text.
		shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.one));

		Intent chooser = next(details);
		Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, email.getAction());
		assertArrayEquals(new String[] {"asha@clinic.example"}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertTrue(email.getCharSequenceExtra(Intent.EXTRA_TEXT).toString()
				.contains("Split-dose bowel preparation before colonoscopy"));

		// The count is read before the result comes back, so the test holds for any starting
		// value: returning RESULT_OK from the chooser must raise the count for 103 by exactly one,
		// for example from 4 to 5.
		int before = stats().getJSONObject("email_counts").optInt("103");
		shadowOf(details).receiveResult(chooser, Activity.RESULT_OK, null);
		waitUntil(() -> {
			try {
				return stats().getJSONObject("email_counts").optInt("103") == before + 1;
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
	}

	@Test
	public void aGuidelineIsShownAsHtml() {
		DetailsScreenActivity details = open("guideline", "301");
		WebView web = (WebView) details.findViewById(R.id.webView1);
		assertEquals(View.VISIBLE, web.getVisibility());
		assertEquals("Guidelines", text(details, R.id.txt_subcategory));
		String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
		// The guideline body is expected as HTML, with the label and number in bold, then a line
		// break, then the text.
		assertTrue(html.contains("<b>Guideline :</b><b>3</b><br>Do not give prophylactic antibiotics."));
		assertTrue(html.contains("Pancreas Club"));
		assertTrue(html.contains("About 80% of attacks"));
		assertFalse(web.getSettings().getJavaScriptEnabled());
	}

	@Test
	public void sharingBeforeTheAbstractArrivesSendsAnEmptyMail() {
		// With no active network the abstract never loads, so nothing is awaited here. Share item
		// two is used while no content exists, and the email text must come out empty.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		DetailsScreenActivity details = start(DetailsScreenActivity.class,
				intent(DetailsScreenActivity.class).putExtra("op_code", "fdc_abstracts").putExtra("nid", "103"));
		details.findViewById(R.id.img_share).performClick();
		PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
		shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.two));
		Intent email = next(details).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("", email.getCharSequenceExtra(Intent.EXTRA_TEXT).toString());
	}
}
