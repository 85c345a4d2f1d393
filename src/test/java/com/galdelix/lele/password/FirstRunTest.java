/*
 * Drives the first-run screen LoginActivityStart: one test generates a password, copies it into
 * both entry fields and checks the intent handed to PasswordSave, and the other checks the alerts
 * for mismatched and empty entries.
 */
package com.galdelix.lele.password;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.RadioButton;

import org.junit.Test;

/** The launcher's first-run screen. */
public class FirstRunTest extends AppTest {

	@Test
	public void generateCopyAndEnterOpenPasswordSave() {
		LoginActivityStart login = start(LoginActivityStart.class);
		((RadioButton) login.findViewById(R.id.radioButton16)).setChecked(true);
		click(login, R.id.button);
		String generated = text(login, R.id.editTextGeneratePassword);
		// Accepts one to eight characters from 0-9a-v followed by one to eight from 0-9A-V, at
		// least nine in all; "0123abcdVV" passes, while "abcV" fails on length.
		assertTrue(generated, generated.matches("[0-9a-v]{1,8}[0-9A-V]{1,8}") && generated.length() > 8);

		click(login, R.id.buttonInsertMasterPassword);
		assertEquals(generated, text(login, R.id.editTextInsertPassword));
		assertEquals(generated, text(login, R.id.editTextReinsertPassword));

		click(login, R.id.buttonEntry);
		Intent save = last();
		assertEquals(PasswordSave.class.getName(), save.getComponent().getClassName());
		assertEquals(generated, save.getStringExtra("password"));
		// start=true marks the first-run save, the same flag MasterPasswordTest sends when retry
		// should lead back to LoginActivityStart.
		assertTrue(save.getBooleanExtra("start", false));
	}

	@Test
	public void mismatchAndEmptyFieldsShowTheirAlerts() {
		LoginActivityStart login = start(LoginActivityStart.class);
		type(login, R.id.editTextInsertPassword, "one");
		type(login, R.id.editTextReinsertPassword, "two");
		click(login, R.id.buttonEntry);
		assertEquals(login.getString(R.string.message_alert_password), alert());

		type(login, R.id.editTextInsertPassword, "");
		type(login, R.id.editTextReinsertPassword, "");
		click(login, R.id.buttonEntry);
		assertEquals(login.getString(R.string.message_alert_null_password), alert());
		// Neither failed entry may start another screen.
		assertNull(last());
	}
}
