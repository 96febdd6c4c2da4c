/*
 * Starts the splash screen online and offline. Online, startUp() must end with
 * ActivationScreenActivity as the next started activity. SharedPrefMedi must then hold the imei
 * and the home menu, banner, category, qualification and update arrays, each checked through its
 * first entry. Offline, a non-cancelable "No Internet Connection" dialog must appear, and no
 * activity may start even after a pause.
 */
package co.obnevo.fdc_gastro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;

import com.obnevo.utils.SharedPrefMedi;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SplashpageScreenTest extends AppTestSupport {

	@Test
	public void startUpSavesTheServersAnswersAndEndsOnActivation() throws Exception {
		Splashpage_Screen splash = startUp();
		SharedPrefMedi prefs = SharedPrefMedi.getInstance();

		assertEquals(ActivationScreenActivity.class.getName(), next(splash).getComponent().getClassName());
		assertEquals(imei, prefs.getImei(app));
		assertEquals("Journal Abstracts", new JSONArray(prefs.getHome_Menu(app)).getJSONObject(0).getString("name"));
		assertTrue(new JSONArray(prefs.getBanner(app)).getJSONObject(0).getString("banner_image").endsWith("banner1.png"));
		assertEquals("Hepatology", new JSONArray(prefs.getCategory(app)).getJSONObject(0).getString("menuname"));
		assertEquals("MBBS", new JSONArray(prefs.getQualification(app)).getJSONObject(0).getString("name"));
		assertEquals("1.0", new JSONArray(prefs.getUpdate(app)).getJSONObject(0).getString("ver"));
		assertEquals("[\"authenticate\"]", plainTypes());
	}

	@Test
	public void offlineTheConnectionDialogShowsAndNothingOpens() throws Exception {
		// A null active NetworkInfo is how the ConnectivityManager shadow reports no connection;
		// it is set before the splash screen is created so the screen sees it at start.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Splashpage_Screen splash = start(Splashpage_Screen.class, intent(Splashpage_Screen.class));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("No Internet Connection", shadowOf(dialog).getTitle().toString());
		assertEquals("Please check your internet connection and try again.", shadowOf(dialog).getMessage().toString());
		// Not cancelable, so the back key cannot dismiss it.
		assertFalse(shadowOf(dialog).isCancelable());
		// Waits and lets pending work run, so that a start delayed by a timer would have had its
		// chance before the check for no started activity.
		Thread.sleep(300);
		waitUntil(() -> true);
		assertNull(shadowOf(splash).getNextStartedActivity());
	}
}
