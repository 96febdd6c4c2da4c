/*
 * Tests the home screen: its menu list, the update prompt and the settings drawer. Each menu row
 * must show its label and an icon, and must open its target activity with the expected opcode
 * extra. The row after them shows a toast instead of opening a screen. A stored update record with
 * a higher version brings up a dialog whose positive button opens this app's store page, and the
 * settings button slides open the right drawer, whose first item starts the product tour.
 */
package co.obnevo.fdc_gastro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obnevo.producttour.ProductTour;
import com.obnevo.utils.SharedPrefMedi;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenActivityTest extends AppTestSupport {

	@Test
	public void eachMenuRowOpensItsScreen() {
		startUp();
		Home_ScreenActivity home = start(Home_ScreenActivity.class, intent(Home_ScreenActivity.class));
		// With no stored update record, no dialog appears on start.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		ListView list = (ListView) home.findViewById(R.id.fdc_listview);
		String[][] rows = {
				{"Journal Abstracts", "Journal_AbstractActivity", "fdc_abstracts"},
				{"New Drugs", "ListingCommonActivity", "newdrug"},
				{"Guidelines", "ListingCommonActivity", "guideline"},
				{"Equipment", "ListingCommonActivity", "equipment"},
				{"Presentations", "ListingCommonActivity", "kol"},
				{"Surgery Videos", "ListingCommonActivity", "fdc_surgeries"},
				{"Calendar", "CalendarActivity", "all_events"},
				{"Ask the Expert", "PostQuery_Activity", "post_query"}};
		// The adapter holds one more row than the table, and that last row only shows a toast.
		assertEquals(rows.length + 1, list.getAdapter().getCount());
		for (int i = 0; i < rows.length; i++) {
			View row = list.getAdapter().getView(i, null, list);
			assertEquals(rows[i][0], ((TextView) row.findViewById(R.id.textview)).getText().toString());
			assertNotNull(((ImageView) row.findViewById(R.id.img_icon)).getDrawable());
			// next is read right after each click, so each row's intent is checked before the
			// following row is clicked.
			shadowOf(list).performItemClick(i);
			Intent opened = next(home);
			assertEquals("co.obnevo.fdc_gastro." + rows[i][1], opened.getComponent().getClassName());
			assertEquals(rows[i][2], opened.getStringExtra("opcode"));
		}
		shadowOf(list).performItemClick(rows.length);
		assertEquals("Webinars", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aHigherServerVersionAsksForTheUpdateFromThisAppsStorePage() {
		// Update data is a JSON array of a version and a force flag. Version 1.0.1 with force 0
		// must count as newer than the installed app.
		SharedPrefMedi.getInstance().saveUpdate(app, "[{\"ver\":\"1.0.1\",\"force\":\"0\"}]");
		Home_ScreenActivity home = start(Home_ScreenActivity.class, intent(Home_ScreenActivity.class));
		AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(update).getMessage().toString().startsWith("A new version of the app is available."));
		update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The dialog button's click is handled through a message on the main looper, so idling
		// runs it before the started activity is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("https://play.google.com/store/apps/details?id=co.obnevo.fdc_gastro",
				shadowOf(home).getNextStartedActivity().getDataString());
	}

	@Test
	public void theSettingsDrawerOpensTheProductTour() {
		Home_ScreenActivity home = start(Home_ScreenActivity.class, intent(Home_ScreenActivity.class));
		DrawerLayout drawer = (DrawerLayout) home.findViewById(R.id.drawer_layout);
		home.findViewById(R.id.image_settings).performClick();
		// The drawer animates, so frames are stepped by hand: each frame is 16 ms of looper time
		// plus a computeScroll, for at most 120 frames, which is about two seconds.
		for (int f = 0; f < 120 && !drawer.isDrawerOpen(Gravity.RIGHT); f++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			drawer.computeScroll();
		}
		assertTrue(drawer.isDrawerOpen(Gravity.RIGHT));
		ListView items = (ListView) home.findViewById(R.id.left_drawer);
		assertEquals("Product Tour", ((TextView) items.getChildAt(0)).getText().toString());
		shadowOf(items).performItemClick(0);
		assertEquals(ProductTour.class.getName(), next(home).getComponent().getClassName());
	}
}
