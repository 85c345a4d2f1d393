/*
 * Lets the user change the master password: it checks the current one and can generate a random
 * candidate. onCreate styles the page from the "grafica" value in the "Change" preferences and
 * routes all four buttons to onClick. onClick opens a DbAdapter on each click and closes it inside
 * the case it takes. The entry button decrypts the stored master password with KeyManager and
 * Crypto and compares it with the typed old password. On a non-empty match it finishes and starts
 * PasswordSave, passing the typed new password. The retry button and back both lead to
 * LoginActivity.
 */
package com.galdelix.lele.password;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.ScrollView;

import com.galdelix.lele.password.db.DbAdapter;
import com.galdelix.lele.password.db.encryptionDecryption.Crypto;
import com.galdelix.lele.password.db.encryptionDecryption.KeyManager;

import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class ChangeMasterPassword extends Activity implements View.OnClickListener,
		GestureDetector.OnGestureListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_master_password);

		String pref = "Change";
		// "grafica" defaults to "Standard", so with no saved theme the drawable-based look is
		// used; the comparison ignores case.
		SharedPreferences prefs = getSharedPreferences(pref, Context.MODE_PRIVATE);
		String tema_app = prefs.getString("grafica", "Standard");
		// Any other theme value gets the alternate page background and transparent buttons instead
		// of the shared background drawable.
		if (tema_app.equalsIgnoreCase("Standard")) {
			((ScrollView) findViewById(R.id.changeMasterPassword)).setBackgroundResource(R.drawable.bkg_page);
			((Button) findViewById(R.id.button)).setBackgroundDrawable(getResources().getDrawable(
					R.drawable.background));
			((Button) findViewById(R.id.buttonInsertMasterPassword)).setBackgroundDrawable(getResources().getDrawable(
					R.drawable.background));
			((Button) findViewById(R.id.buttonEntry)).setBackgroundDrawable(getResources().getDrawable(
					R.drawable.background));
			((Button) findViewById(R.id.buttonRetry)).setBackgroundDrawable(getResources().getDrawable(
					R.drawable.background));
		}
		else {
			((ScrollView) findViewById(R.id.changeMasterPassword)).setBackgroundResource(R.drawable.bkg_page1);
			((Button) findViewById(R.id.button)).setBackgroundColor(Color.TRANSPARENT);
			((Button) findViewById(R.id.buttonInsertMasterPassword)).setBackgroundColor(Color.TRANSPARENT);
			((Button) findViewById(R.id.buttonEntry)).setBackgroundColor(Color.TRANSPARENT);
			((Button) findViewById(R.id.buttonRetry)).setBackgroundColor(Color.TRANSPARENT);
		}

		getResources();

		Button buttonRetry = (Button) findViewById(R.id.buttonRetry);
		Button buttonAdd = (Button) findViewById(R.id.buttonInsertMasterPassword);
		Button buttonEntry = (Button) findViewById(R.id.buttonEntry);
		Button button = (Button) findViewById(R.id.button);
		// All four buttons share this activity's onClick, which tells them apart by view id.
		buttonRetry.setOnClickListener(this);
		button.setOnClickListener(this);
		buttonEntry.setOnClickListener(this);
		buttonAdd.setOnClickListener(this);

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	@SuppressLint("CutPasteId")
	@TargetApi(3)
	public void onClick(View v) {

		// The fields are looked up again on every click, so each case reads their current text.
		EditText newPassword = (EditText) findViewById(R.id.editTextNewPassword);
		EditText oldPassword = (EditText) findViewById(R.id.editTextInsertOldPassword);
		EditText editTextGeneratePassword = (EditText) findViewById(R.id.editTextGeneratePassword);

		DbAdapter dbAdapter = new DbAdapter(getApplicationContext());

		// Each handled case closes this adapter before its break, so a connection is opened and
		// closed once per click.
		dbAdapter.open();

		switch (v.getId()) {
		case R.id.buttonInsertMasterPassword:
			EditText editTextGeneratePasswordS = (EditText) findViewById(R.id.editTextGeneratePassword);

			// Copies whatever the generate field holds, even empty text, into the new-password
			// field, then hides the soft keyboard.
			newPassword.setText(editTextGeneratePasswordS.getText().toString());

			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(editTextGeneratePasswordS.getWindowToken(), 0);

			dbAdapter.close();
			
			break;

		case R.id.buttonEntry:

			Bundle bundle = new Bundle();

			// The caller name goes in under "name_class" and the new password under "password";
			// both bundles are merged into the same intent before it is started.
			bundle.putString("name_class", "ChangeMasterPassword");

			Bundle bundleNewPassword = new Bundle();
			bundleNewPassword.putString("password", newPassword.getText().toString());


			// The master password is read in its stored form and only compared after armorDecrypt
			// turns it back into text.
			String oldPassWordInDB = dbAdapter.getMasterPassword();

			KeyManager keyManager = new KeyManager(getApplicationContext());

			// The key manager is set up before Crypto is constructed and used to decrypt.
			keyManager.KeyManagerSetUp();

			// Stays null when decryption fails, so no entered password matches
			String oldPassword_db = null;

			try {

				Crypto crypto = new Crypto(getApplicationContext());
				oldPassword_db = crypto.armorDecrypt(oldPassWordInDB);

			}

			catch (InvalidKeyException e) {

				Log.e("SE3", "Exception in StoreData: " + e.getMessage());

			}

			catch (NoSuchAlgorithmException e) {

				Log.e("SE3", "Exception in StoreData: " + e.getMessage());

			}

			catch (NoSuchPaddingException e) {

				Log.e("SE3", "Exception in StoreData: " + e.getMessage());

			}

			catch (IllegalBlockSizeException e) {

				Log.e("SE3", "Exception in StoreData: " + e.getMessage());

			}

			catch (BadPaddingException e) {

				Log.e("SE3", "Exception in StoreData: " + e.getMessage());

			}

			catch (InvalidAlgorithmParameterException e) {

				Log.e("SE3", "Exception in StoreData: " + e.getMessage());

			}

			// String.equals(null) returns false, so when decryption failed the typed text never
			// matches and the mismatch alert is shown.
			if (oldPassword.getText().toString().equals(oldPassword_db)) {

				// Reached only on a match, so an empty entry here means the decrypted stored
				// password is empty too; that case gets its own alert rather than moving on.
				if (oldPassword.getText().toString().isEmpty() == false) {

					Intent singleIntent = new Intent(getApplicationContext(), PasswordSave.class);
					singleIntent.putExtras(bundle);
					// CLEAR_TOP with NEW_TASK because the intent is started from the application
					// context.
					singleIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);

					// finish only marks this activity to close, so extras can still be added and
					// the intent started afterwards.
					finish();
					singleIntent.putExtras(bundleNewPassword);
					startActivity(singleIntent);

				}

				else {
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setTitle(getString(R.string.alert_change_password));
					builder.setMessage(getString(R.string.message_alert_null_password));
					builder.setCancelable(true);
					builder.setPositiveButton("OK", null);

					builder.setIcon(android.R.drawable.ic_dialog_alert);

					AlertDialog alert = builder.create();
					alert.show();
				}

			}

			else {

				// Shown when the typed old password differs from the decrypted one.
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(getString(R.string.alert_change_password));
				builder.setMessage(getString(R.string.message_alert_change_password));
				builder.setCancelable(true);
				builder.setPositiveButton("OK", null);

				builder.setIcon(android.R.drawable.ic_dialog_alert);

				AlertDialog alert = builder.create();
				alert.show();

			}

			dbAdapter.close();

			break;

		case R.id.button:

			RadioGroup radioGroup = (RadioGroup) findViewById(R.id.radioGroup);

			// With no radio button checked, no case runs and the field is left unchanged.
			switch (radioGroup.getCheckedRadioButtonId()) {
				case R.id.radioButton8: {
					SecureRandom random = new SecureRandom();
					// Each BigInteger has 20 random bits, and base 32 holds 5 bits per digit, so
					// each half has at most 4 digits (2^20-1 prints as "vvvv"). That makes at most
					// 8 characters, fewer when leading bits are zero; the second half is
					// upper-cased.
					String result = new BigInteger(20, random).toString(32) + new BigInteger(20, random).toString(32).toUpperCase();
					editTextGeneratePassword.setText(result);
					break;
				}
				case R.id.radioButton12: {
					SecureRandom random = new SecureRandom();
					// 30 bits per half gives up to 6 base-32 digits each, so at most 12
					// characters.
					String result = new BigInteger(30, random).toString(32) + new BigInteger(30, random).toString(32).toUpperCase();
					editTextGeneratePassword.setText(result);
					break;
				}
				case R.id.radioButton16: {
					SecureRandom random = new SecureRandom();
					// 40 bits per half gives up to 8 base-32 digits each, so at most 16
					// characters.
					String result = new BigInteger(40, random).toString(32) + new BigInteger(40, random).toString(32).toUpperCase();
					editTextGeneratePassword.setText(result);
					break;
				}
			}
			dbAdapter.close();
			break;

		case R.id.buttonRetry:
			Intent singleIntent = new Intent(getApplicationContext(), LoginActivity.class);

			// Retry finishes this screen and returns to LoginActivity.
			singleIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
			finish();
			startActivity(singleIntent);

			dbAdapter.close();
			break;

		}
	}

	@Override
	public void onBackPressed() {

		// super.onBackPressed is not called, so back does not finish this activity itself. It only
		// starts LoginActivity; with CLEAR_TOP, if an existing LoginActivity is in the task, the
		// activities above it are cleared.
		Intent singleIntent = new Intent(getApplicationContext(), LoginActivity.class);

		singleIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);

		startActivity(singleIntent);

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning true marks every touch that reaches the activity as consumed.
		return true;
	}

	@Override
	public boolean onDown(MotionEvent e) {

		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return false;
	}

	@Override
	@TargetApi(11)
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
}
