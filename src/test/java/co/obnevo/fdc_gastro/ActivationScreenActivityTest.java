/*
 * Drives the activation screen against the stub server. The first test clicks save with an empty
 * code and expects a field error and no alert, then sends a code the server refuses and expects
 * its message, an emptied field and no next screen. The second checks that the request-code link
 * opens ProfileScreenActivity with the operation requestcode.
 */
package co.obnevo.fdc_gastro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ActivationScreenActivityTest extends AppTestSupport {

	@Test
	public void theLicenceServerRefusesEveryCode() {
		ActivationScreenActivity screen = start(ActivationScreenActivity.class, intent(ActivationScreenActivity.class));
		EditText code = screen.findViewById(R.id.edit_activation);

		// An empty code must be caught before any request, so no alert may appear.
		screen.findViewById(R.id.img_save).performClick();
		assertNotNull(code.getError());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		code.setText("123456");
		screen.findViewById(R.id.img_save).performClick();
		// The refusal arrives from the server asynchronously, so the looper is idled until the
		// alert shows.
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("please enter valid code", shadowOf(dialog).getMessage().toString());
		assertEquals("", code.getText().toString());
		assertNull(shadowOf(screen).getNextStartedActivity());
	}

	@Test
	public void requestCodeOpensTheProfileScreen() {
		ActivationScreenActivity screen = start(ActivationScreenActivity.class, intent(ActivationScreenActivity.class));
		screen.findViewById(R.id.txt_requestcode).performClick();
		Intent next = next(screen);
		assertEquals(ProfileScreenActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("requestcode", next.getStringExtra("operation"));
	}
}
