/*
 * Base for the screen tests: device() runs before each test, after which tests start screens with
 * start and intent, wait for server answers with waitUntil or next, and read server-side state
 * back through post or stats. Every helper that waits idles the main looper itself, because
 * answers reach the screens as messages posted to it.
 */
package co.obnevo.fdc_gastro;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.obnevo.database.MyDBHandler;
import com.obnevo.utils.PostInitRequest;
import com.obnevo.utils.SharedPrefMedi;
import com.obnevo.utils.Utils;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * What the screen tests share: a device with its own IMEI (so the stub server's state is its own),
 * the main looper idled until the server's answer shows, and the server's /stats.
 */
public abstract class AppTestSupport {

	protected Application app;
	protected String imei;

	@Before
	public void device() {
		app = RuntimeEnvironment.getApplication();
		GoogleAnalytics.getInstance(app).setDryRun(true);
		// The IMEI is set both on the telephony shadow and in shared preferences, so screens see
		// the same value whichever source they read.
		imei = "test-" + UUID.randomUUID();
		shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(imei);
		SharedPrefMedi.getInstance().saveImei(app, imei);
		MyDBHandler.flag = false;
	}

	/** Runs the start-up screen, which saves the server's menus, banner list and version. */
	protected Splashpage_Screen startUp() {
		// Waits until all five preference entries are non-empty, since the splash screen fills
		// them only when the server's answers arrive.
		Splashpage_Screen splash = start(Splashpage_Screen.class, intent(Splashpage_Screen.class));
		SharedPrefMedi prefs = SharedPrefMedi.getInstance();
		waitUntil(() -> !prefs.getHome_Menu(app).isEmpty() && !prefs.getBanner(app).isEmpty()
				&& !prefs.getCategory(app).isEmpty() && !prefs.getQualification(app).isEmpty()
				&& !prefs.getUpdate(app).isEmpty());
		return splash;
	}

	/** Idles the main looper until the condition holds, for at most 10 s. */
	public static void waitUntil(BooleanSupplier condition) {
		// 400 passes of 25 ms make the 10 s limit; the looper is idled before each check so any
		// posted answer is handled before the condition is read.
		for (int i = 0; i < 400; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(25);
			} catch (InterruptedException e) {
				// An interrupt becomes a test failure instead of being swallowed.
				throw new AssertionError(e);
			}
		}
		fail("timed out");
	}

	protected static <T extends Activity> T start(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	protected Intent intent(Class<?> screen) {
		return new Intent(app, screen);
	}

	/** The intent of the next screen that the activity started, waiting for it. */
	protected static Intent next(Activity activity) {
		// peek leaves the intent queued, so the wait does not consume what the following get
		// returns.
		waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Posts a request as the app does, for what a user did earlier on another screen. */
	protected JSONArray post(String type, String nid) {
		try {
			JSONObject request = new JSONObject().put("type", type).put("imei", imei).put("nid", nid)
					.put(Utils.FIELD_APPLICATION, Utils.FIELD_APPLICATION_VALUE);
			// Runs on the test thread and blocks until the server answers, returning its JSON
			// array.
			return new PostInitRequest().OpenHttpConnection("http://www.app.example/mobileapi_profile.php", request);
		} catch (JSONException e) {
			throw new AssertionError(e);
		}
	}

	/** The colour of a row's read marker. */
	protected static int marker(View row) {
		return ((ColorDrawable) row.findViewById(R.id.img_point).getBackground()).getColor();
	}

	/** The types of the requests that this device sent over plain HTTP, as a JSON array. */
	protected String plainTypes() throws Exception {
		// optJSONArray gives null when the device sent nothing over plain HTTP, which
		// String.valueOf turns into the text "null".
		return String.valueOf(stats().getJSONObject("plain").optJSONArray(imei));
	}

	protected static JSONObject stats() throws Exception {
		try (InputStream in = new URL("http://localhost/stats").openStream()) {
			// The \\A delimiter makes the whole body one token, so next returns it in one piece.
			return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
		}
	}
}
