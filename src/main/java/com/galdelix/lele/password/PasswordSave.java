/*
 * Confirmation screen for a new or changed master password. onCreate applies the theme from the
 * "Change" preferences and shows the password passed in the intent extras. Entry encrypts that
 * password with Crypto after KeyManager setup, then creates or updates the master record depending
 * on the database flag. It then sets the Start globals and opens ListActivity. Retry and the back
 * key return either to LoginActivityStart or to ChangeMasterPassword, depending on the "start" and
 * "name_class" extras.
 */
package com.galdelix.lele.password;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galdelix.lele.password.db.DbAdapter;
import com.galdelix.lele.password.db.encryptionDecryption.Crypto;
import com.galdelix.lele.password.db.encryptionDecryption.KeyManager;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class PasswordSave extends Activity implements View.OnClickListener {
	/**
	 * passwordLocal is the plaintext from the extras and is what gets passed to
	 * Start.setPasswordGlobal, not the encrypted form.
	 */
	String passwordLocal;
	boolean startLocal;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.password_save);

		SharedPreferences sp = getSharedPreferences("Change",
				Context.MODE_PRIVATE);
		if (sp.getString("grafica", "Standard").equalsIgnoreCase("Standard")) {
			ScrollView layMenu = (ScrollView) findViewById(R.id.confirm);
			layMenu.setBackgroundResource(R.drawable.bkg_page);
			Button retButton = (Button) findViewById(R.id.buttonEntry);
			retButton.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.background));
			Button retButton1 = (Button) findViewById(R.id.buttonRetry);
			retButton1.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.background));
		} else {
			ScrollView layMenu = (ScrollView) findViewById(R.id.confirm);
			layMenu.setBackgroundResource(R.drawable.bkg_page1);
			Button retButton = (Button) findViewById(R.id.buttonEntry);
			retButton.setBackgroundColor(Color.TRANSPARENT);
			Button retButton1 = (Button) findViewById(R.id.buttonRetry);
			retButton1.setBackgroundColor(Color.TRANSPARENT);

		}

		TextView password = (TextView) findViewById(R.id.password);
		Button buttonEntry = (Button) findViewById(R.id.buttonEntry);
		Button buttonRetry = (Button) findViewById(R.id.buttonRetry);
		buttonEntry.setOnClickListener(this);
		buttonRetry.setOnClickListener(this);
		Bundle bundle = getIntent().getExtras();
		// The activity needs extras carrying "password"; if it is started without extras,
		// getExtras returns null and this call throws.
		passwordLocal = bundle.getString("password");
		bundle.getBoolean("start");
		password.setText(bundle.getString("password"));
		bundle.getString("password");

	}

	public void onClick(View v) {

		EditText insertPassword = (EditText) findViewById(R.id.editTextInsertPassword);
		TextView text = (TextView) findViewById(R.id.password);
		Bundle bundle = getIntent().getExtras();
		Boolean start = bundle.getBoolean("start");
		String password = bundle.getString("password");
		text.setText(bundle.getString(getString(R.string.password)));
		switch (v.getId()) {
		case (R.id.buttonEntry):
			DbAdapter db = new DbAdapter(getApplicationContext());
			db.open();
			// A flag of 0 creates the first master record; any other value overwrites the record
			// with the highest id.
			if (db.getIsMaster() == 0) {
				// An empty password skips encryption and storage, but the code still falls through
				// to set the globals and open ListActivity.
				if (!password.isEmpty()) {

					// Set up key manager for encryption
					KeyManager keyManager = new KeyManager(
							getApplicationContext());
					// KeyManagerSetUp runs before the Crypto instance is built in both branches.
					keyManager.KeyManagerSetUp();
					String dataEnc = null;

					// Encrypt the data and save it
					try {
						Crypto cryptography = new Crypto(getApplicationContext());
						// getBytes uses the platform default charset, so decrypting must use the
						// same encoding to get back the same text.
						byte[] dataBuffer = password.getBytes();
						dataEnc = cryptography.armorEncrypt(dataBuffer);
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

					// Nothing is stored and the screen stays when encryption failed.
					if (dataEnc == null) {
						db.close();
						break;
					}
					// The database stays open here and is closed by the shared close call before
					// ListActivity starts.
					db.createMasterPassword(dataEnc);

				}
			}
			else {

				if (!password.isEmpty()) {

					// Set up key manager for encryption
					KeyManager keyManager = new KeyManager(
							getApplicationContext());
					keyManager.KeyManagerSetUp();
					String dataEnc = null;

					// Encrypt the data and save it
					try {
						Crypto cryptography = new Crypto(getApplicationContext());
						byte[] dataBuffer = password.getBytes();
						dataEnc = cryptography.armorEncrypt(dataBuffer);
						// The database is closed inside the try and reopened below for the update.
						db.close();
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

					// On failure the screen stays and nothing is written; closing again is
					// harmless, because the successful path already closed the database inside the
					// try.
					if (dataEnc == null) {
						db.close();
						break;
					}
					// The reopen is needed because the try block closed the connection after
					// encrypting.
					db.open();
					db.updateMasterPassword(db.getMaxIdMaster(), dataEnc);
					db.close();
				}
			}

			// The static Start state records that the first-run flow is over and holds the
			// plaintext master password for later screens.
			Start.setStart(false);
			Start.setPasswordGlobal(passwordLocal);
			Intent i = new Intent(getApplicationContext(), ListActivity.class);
			// CLEAR_TOP removes any activities above an existing ListActivity in the task, so
			// going back does not return to this confirmation.
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// This close covers the create branch and the empty-password path, where the database
			// is still open.
			db.close();
			startActivity(i);
			finish();
			break;



		case R.id.buttonRetry:
			// start is true only when LoginActivityStart sent the password; if the key is missing,
			// getBoolean returns false and Retry goes to ChangeMasterPassword.
			if (start) {
				Intent intentRetry = new Intent(getApplicationContext(),
						LoginActivityStart.class);
				intentRetry.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intentRetry);
				finish();
			} else {
				Intent intentRetry = new Intent(getApplicationContext(),
						ChangeMasterPassword.class);
				intentRetry.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intentRetry);
				finish();
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		Bundle bundle = getIntent().getExtras();
		// Only the exact value "ChangeMasterPassword" returns there; a missing or different
		// "name_class" goes to LoginActivityStart.
		String s = bundle.getString("name_class");
		if ("ChangeMasterPassword".equals(s)) {
			Intent i = new Intent(getApplicationContext(),
					ChangeMasterPassword.class);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
			finish();
		} else {
			Intent i = new Intent(getApplicationContext(),
					LoginActivityStart.class);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
			finish();
		}
	}
}
