/*
 * Checks the typed text against the stored master password and opens the entry list on a match. On
 * the entry button it reads the encrypted master from DbAdapter, makes sure KeyManager holds a key
 * and IV, and then decrypts the master with Crypto. A match that is not empty records the login in
 * Start and replaces this screen with ListActivity. An empty match or a mismatch shows an alert
 * and stays here. The other button swaps this screen for ChangeMasterPassword.
 */
package com.galdelix.lele.password;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.galdelix.lele.password.db.DbAdapter;
import com.galdelix.lele.password.db.encryptionDecryption.Crypto;
import com.galdelix.lele.password.db.encryptionDecryption.KeyManager;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * Login screen, opened by LoginActivityStart once a master password is stored. The right master
 * password opens ListActivity; the other button leads to ChangeMasterPassword.
 */
public class LoginActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		Button buttonEntry = (Button) findViewById(R.id.buttonEntry);
		Button buttonChange = (Button) findViewById(R.id.buttonChangeMasterPassword);
		buttonEntry.setOnClickListener(this);
		buttonChange.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.buttonEntry:
			EditText insertPassword = (EditText) findViewById(R.id.editTextInsertPassword);
			String typed = insertPassword.getText().toString();

			// The database is closed before decryption, so only the armored string is kept past
			// this point.
			DbAdapter db = new DbAdapter(getApplicationContext());
			db.open();
			String masterInDB = db.getMasterPassword();
			db.close();

			// Set-up must run before Crypto is built, because Crypto's constructor reads the key
			// and IV from KeyManager's preferences and has nothing to read on a fresh install.
			KeyManager keyManager = new KeyManager(getApplicationContext());
			keyManager.KeyManagerSetUp();
			// Stays null when decryption fails, so no typed password matches.
			String master = null;
			try {
				Crypto crypto = new Crypto(getApplicationContext());
				master = crypto.armorDecrypt(masterInDB);
			} catch (InvalidKeyException e) {
				Log.e("SE3", "Exception in StoreData: " + e.getMessage());
			} catch (NoSuchAlgorithmException e) {
				Log.e("SE3", "Exception in StoreData: " + e.getMessage());
			} catch (NoSuchPaddingException e) {
				Log.e("SE3", "Exception in StoreData: " + e.getMessage());
			} catch (IllegalBlockSizeException e) {
				Log.e("SE3", "Exception in StoreData: " + e.getMessage());
			} catch (BadPaddingException e) {
				Log.e("SE3", "Exception in StoreData: " + e.getMessage());
			} catch (InvalidAlgorithmParameterException e) {
				Log.e("SE3", "Exception in StoreData: " + e.getMessage());
			}

			// String.equals returns false for a null argument, so a failed decryption always lands
			// in the mismatch alert.
			if (typed.equals(master)) {
				// Even a stored master that decrypts to an empty string is refused here, with the
				// empty-password alert.
				if (!typed.isEmpty()) {
					Start.setStart(false);
					// The plain master is kept in Start for the screens opened after login.
					Start.setPasswordGlobal(typed);
					Intent intentList = new Intent(getApplicationContext(), ListActivity.class);
					// NEW_TASK with CLEAR_TOP, together with finish() below, leaves no login
					// screen to return to with Back.
					intentList.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intentList);
					finish();
				} else {
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
					alertDialogBuilder.setTitle(getString(R.string.alert_password));
					alertDialogBuilder
							.setMessage(getString(R.string.message_alert_null_password))
							.setCancelable(true)
							.setPositiveButton("OK", null);
					alertDialogBuilder.create().show();
				}
			} else {
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
				alertDialogBuilder.setTitle(getString(R.string.alert_password));
				alertDialogBuilder
						.setMessage(getString(R.string.message_alert_change_password))
						.setCancelable(true)
						.setPositiveButton("OK", null);
				alertDialogBuilder.create().show();
			}
			break;

		// This needs no password check; the login screen finishes, so the change screen decides
		// where to go next.
		case R.id.buttonChangeMasterPassword:
			Intent intentChange = new Intent(getApplicationContext(), ChangeMasterPassword.class);
			startActivity(intentChange);
			finish();
			break;

		default:
			break;
		}
	}
}
