/*
 * Checks Utils.validateEmailID against one good address and a list of bad ones. The good address,
 * even with spaces around it, must return true and leave no error on the EditText. Each bad one
 * must return false and set an error there.
 */
package com.obnevo.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

	@Test
	public void validateEmailIDTakesAPlainAddressAndRejectsEachKindOfFault() {
		EditText field = new EditText(RuntimeEnvironment.getApplication());
		assertTrue(Utils.validateEmailID(" asha.rao@clinic.example ", field));
		assertNull(field.getError());

		String[] invalid = {"", "asha.clinic.example", "asha#rao@clinic.example", "asha..rao@clinic.example",
				"asha.@clinic.example", "asha@.clinic.example", "@clinic.example", "asha@", "asha@cli@nic.example",
				"asha@clinic.e"};
		for (String email : invalid) {
			// Clearing the error first makes assertNotNull prove that this address set it, not an
			// earlier case.
			field.setError(null);
			assertFalse(email, Utils.validateEmailID(email, field));
			assertNotNull(email, field.getError());
		}
	}
}
