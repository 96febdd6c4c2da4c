/*
 * Exercises the profile form in the three modes chosen by its "operation" extra. A requestcode
 * save is expected to store the profile under this device's imei in the profiles of stats() and
 * the email in SharedPrefMedi. The Home drawer's second entry then reopens the form in setting
 * mode, prefilled from that store, and a changed email must reach both places. Invalid input must
 * leave the form open and store nothing. A newuser_activation form, fed the profile an earlier
 * request stored, must go straight to Home_ScreenActivity.
 */
package co.obnevo.fdc_gastro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.obnevo.utils.SharedPrefMedi;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProfileScreenActivityTest extends AppTestSupport {

	/**
	 * The qualifications are seeded before the activity starts so the spinner has these two
	 * entries, and index 1 is "DM (Gastroenterology)", the one the tests select and read back.
	 */
	private ProfileScreenActivity open(String operation) {
		SharedPrefMedi.getInstance().saveQualification(app,
				"[{\"id\":\"1\",\"name\":\"MBBS\"},{\"id\":\"3\",\"name\":\"DM (Gastroenterology)\"}]");
		return start(ProfileScreenActivity.class, intent(ProfileScreenActivity.class).putExtra("operation", operation));
	}

	private static void fill(ProfileScreenActivity screen, String name, String email) {
		((EditText) screen.findViewById(R.id.edit_name)).setText(name);
		((EditText) screen.findViewById(R.id.edit_email)).setText(email);
	}

	/**
	 * optJSONObject gives null while this device has no profile, which the invalid-input test
	 * expects; getJSONObject("profiles") throws JSONException if that key itself is missing.
	 */
	private JSONObject storedProfile() throws Exception {
		return stats().getJSONObject("profiles").optJSONObject(imei);
	}

	@Test
	public void aCodeRequestIsStoredAndProfileManagementShowsIt() throws Exception {
		ProfileScreenActivity screen = open("requestcode");
		fill(screen, "Dr. Asha Rao", "asha.rao@clinic.example");
		((Spinner) screen.findViewById(R.id.spinner_qualification)).setSelection(1);
		screen.findViewById(R.id.btn_save).performClick();
		waitUntil(screen::isFinishing);
		// The confirmation toast must name the address entered.
		assertTrue(ShadowToast.getTextOfLatestToast().contains("asha.rao@clinic.example"));
		assertEquals("DM (Gastroenterology)", storedProfile().getString("qualification"));
		assertEquals("asha.rao@clinic.example", SharedPrefMedi.getInstance().getEmail(app));

		Home_ScreenActivity home = start(Home_ScreenActivity.class, intent(Home_ScreenActivity.class));
		ListView drawer = (ListView) home.findViewById(R.id.left_drawer);
		// Row 1 of the drawer is the entry expected to start the profile form in setting mode;
		// getChildAt(1) needs the drawer to be laid out already.
		drawer.performItemClick(drawer.getChildAt(1), 1, 1);
		Intent setting = next(home);
		assertEquals("setting", setting.getStringExtra("operation"));
		assertEquals("null", plainTypes());
		// Robolectric only records started activities, so the recorded intent is started here by
		// hand to open the form as the drawer asked.
		ProfileScreenActivity profile = start(ProfileScreenActivity.class, setting);
		assertEquals("Dr. Asha Rao", ((EditText) profile.findViewById(R.id.edit_name)).getText().toString());
		assertEquals("DM (Gastroenterology)",
				((Spinner) profile.findViewById(R.id.spinner_qualification)).getSelectedItem());

		((EditText) profile.findViewById(R.id.edit_email)).setText("asha@hospital.example");
		profile.findViewById(R.id.btn_save).performClick();
		waitUntil(profile::isFinishing);
		assertEquals("asha@hospital.example", storedProfile().getString("email"));
		assertEquals("asha@hospital.example", SharedPrefMedi.getInstance().getEmail(app));
	}

	@Test
	public void anEmptyNameOrABadEmailSendsNothing() throws Exception {
		ProfileScreenActivity screen = open("requestcode");
		fill(screen, "", "asha@clinic.example");
		screen.findViewById(R.id.btn_save).performClick();
		assertNotNull(((EditText) screen.findViewById(R.id.edit_name)).getError());

		fill(screen, "Dr. Asha Rao", "asha@clinic");
		screen.findViewById(R.id.btn_save).performClick();
		assertNotNull(((EditText) screen.findViewById(R.id.edit_email)).getError());
		// Waits, then lets pending work run, so that a request a bad form had wrongly sent would
		// have time to finish the screen or store a profile before the checks.
		Thread.sleep(300);
		waitUntil(() -> true);
		assertFalse(screen.isFinishing());
		assertEquals(null, storedProfile());
	}

	@Test
	public void anActivatedUserGoesHomeAfterSaving() throws Exception {
		// The profile an accepted code brings: the server made it for this device's code request.
		ProfileScreenActivity request = open("requestcode");
		fill(request, "Dr. Vikram Shah", "vikram@clinic.example");
		request.findViewById(R.id.btn_save).performClick();
		waitUntil(request::isFinishing);
		JSONObject profile = storedProfile();

		ProfileScreenActivity screen = start(ProfileScreenActivity.class, intent(ProfileScreenActivity.class)
				.putExtra("operation", "newuser_activation").putExtra("json", profile.toString()));
		assertEquals("Dr. Vikram Shah", ((EditText) screen.findViewById(R.id.edit_name)).getText().toString());
		// In activation mode the save is checked with no waiting, so the test expects the Home
		// intent and the finish to happen during the click itself.
		screen.findViewById(R.id.btn_save).performClick();
		assertEquals(Home_ScreenActivity.class.getName(), next(screen).getComponent().getClassName());
		assertTrue(screen.isFinishing());
	}
}
