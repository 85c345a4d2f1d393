/*
 * Follows the master password through PasswordSave storing it encrypted, LoginActivity checking it
 * and ChangeMasterPassword replacing it, plus the screen each one returns to. storedMaster reads
 * the value back through DbAdapter and Crypto.armorDecrypt, so each check covers both the stored
 * flag and the encryption round trip. The start extra and the static Start flag tell a first-run
 * save from a change, so tests set Start before asserting on it.
 */
package com.galdelix.lele.password;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.galdelix.lele.password.db.DbAdapter;
import com.galdelix.lele.password.db.encryptionDecryption.Crypto;
import com.galdelix.lele.password.db.encryptionDecryption.KeyManager;

import org.junit.Test;

/** Storing, logging in with and changing the master password. */
public class MasterPasswordTest extends AppTest {

	/**
	 * Fails unless getIsMaster reports 1, then decrypts the stored value; the adapter is closed
	 * even when the assertion fails.
	 */
	private String storedMaster() throws Exception {
		DbAdapter db = new DbAdapter(app).open();
		try {
			assertEquals(1, db.getIsMaster());
			return new Crypto(app).armorDecrypt(db.getMasterPassword());
		} finally {
			db.close();
		}
	}

	/**
	 * Builds the extras these tests pass to PasswordSave: the fixed password "pw", the start flag
	 * and, only when nameClass is non-null, a "name_class" naming the screen it came from.
	 */
	private static Intent saveIntent(boolean start, String nameClass) {
		Intent intent = new Intent().putExtra("password", "pw").putExtra("start", start);
		return nameClass == null ? intent : intent.putExtra("name_class", nameClass);
	}

	@Test
	public void confirmStoresTheMasterEncryptedAndOpensTheList() throws Exception {
		Start.setStart(true);
		firstRun("secret");
		assertEquals("secret", storedMaster());
		assertFalse(Start.getStart());
		assertEquals("secret", Start.getPasswordGlobal());
	}

	@Test
	public void retryAndBackFollowWhereTheMasterCameFrom() {
		// With start=true retry leads to LoginActivityStart; with start=false and name_class
		// "ChangeMasterPassword" it leads to that screen, and back follows the same rule.
		click(start(PasswordSave.class, saveIntent(true, null)), R.id.buttonRetry);
		assertEquals(LoginActivityStart.class.getName(), last().getComponent().getClassName());
		click(start(PasswordSave.class, saveIntent(false, "ChangeMasterPassword")), R.id.buttonRetry);
		assertEquals(ChangeMasterPassword.class.getName(), last().getComponent().getClassName());

		start(PasswordSave.class, saveIntent(false, "ChangeMasterPassword")).onBackPressed();
		assertEquals(ChangeMasterPassword.class.getName(), last().getComponent().getClassName());
		start(PasswordSave.class, saveIntent(true, null)).onBackPressed();
		assertEquals(LoginActivityStart.class.getName(), last().getComponent().getClassName());
	}

	@Test
	public void launcherOpensLoginWhichChecksTheMaster() throws Exception {
		firstRun("secret");
		Start.setStart(true);
		start(LoginActivityStart.class);
		LoginActivity login = (LoginActivity) follow();

		type(login, R.id.editTextInsertPassword, "wrong");
		click(login, R.id.buttonEntry);
		// A wrong entry and an empty one give the same alert, start nothing and leave Start set.
		assertEquals(login.getString(R.string.message_alert_change_password), alert());
		type(login, R.id.editTextInsertPassword, "");
		click(login, R.id.buttonEntry);
		assertEquals(login.getString(R.string.message_alert_change_password), alert());
		assertNull(last());
		assertTrue(Start.getStart());

		type(login, R.id.editTextInsertPassword, "secret");
		click(login, R.id.buttonEntry);
		assertEquals(ListActivity.class.getName(), last().getComponent().getClassName());
		assertFalse(Start.getStart());

		click(login, R.id.buttonChangeMasterPassword);
		assertEquals(ChangeMasterPassword.class.getName(), last().getComponent().getClassName());
	}

	@Test
	public void changeMasterGoesThroughPasswordSaveAndUpdatesIt() throws Exception {
		firstRun("old");
		ChangeMasterPassword change = start(ChangeMasterPassword.class);
		click(change, R.id.button);
		click(change, R.id.buttonInsertMasterPassword);
		// Generate then copy fills the new-password field with the generated value.
		assertEquals(text(change, R.id.editTextGeneratePassword), text(change, R.id.editTextNewPassword));

		type(change, R.id.editTextInsertOldPassword, "new");
		click(change, R.id.buttonEntry);
		// An old password that differs from the stored "old" is refused before PasswordSave is
		// reached.
		assertEquals(change.getString(R.string.message_alert_change_password), alert());
		assertNull(last());

		type(change, R.id.editTextInsertOldPassword, "old");
		type(change, R.id.editTextNewPassword, "new");
		click(change, R.id.buttonEntry);
		PasswordSave save = (PasswordSave) follow();
		click(save, R.id.buttonEntry);
		assertEquals(ListActivity.class.getName(), last().getComponent().getClassName());
		assertEquals("new", storedMaster());

		// Retry and back on ChangeMasterPassword both lead to LoginActivity, not to the first-run
		// screen.
		click(start(ChangeMasterPassword.class), R.id.buttonRetry);
		assertEquals(LoginActivity.class.getName(), last().getComponent().getClassName());
		start(ChangeMasterPassword.class).onBackPressed();
		assertEquals(LoginActivity.class.getName(), last().getComponent().getClassName());
	}

	@Test
	public void aMasterThatCannotBeEncryptedIsNotStored() throws Exception {
		Start.setStart(true);
		// Keys are set up before the click; with encryption failing, the first-run save must start
		// nothing, keep Start set and store no master.
		new KeyManager(app).KeyManagerSetUp();
		clickWithBrokenKey(start(PasswordSave.class, saveIntent(true, null)), R.id.buttonEntry);
		assertNull(last());
		assertTrue(Start.getStart());
		DbAdapter db = new DbAdapter(app).open();
		assertEquals(0, db.getIsMaster());
		db.close();

		firstRun("old");
		// On the change path a failed encryption must keep the earlier master.
		clickWithBrokenKey(start(PasswordSave.class, saveIntent(false, "ChangeMasterPassword")), R.id.buttonEntry);
		assertNull(last());
		assertEquals("old", storedMaster());
	}
}
