/*
 * First-run screen for setting the master password. At creation it reads the master flag from
 * DbAdapter. If a master password already exists it finishes and starts LoginActivity; otherwise
 * the user can generate a random password, copy it into both entry fields and confirm it. A
 * confirmed password goes to PasswordSave in a bundle with "start" set to true. The gesture
 * listener methods all return false or do nothing, so touches have no visible effect.
 */
package com.galdelix.lele.password;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.galdelix.lele.password.db.DbAdapter;

import java.math.BigInteger;
import java.security.SecureRandom;

public class LoginActivityStart extends Activity implements View.OnClickListener,
		GestureDetector.OnGestureListener {
	private GestureDetector detector;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// An intent carrying EXIT=true finishes the activity and ends the process before the
		// database is opened, so other screens can close the app by starting this one with that
		// extra.
		if (getIntent().getBooleanExtra("EXIT", false)) {
			finish();
			System.exit(0);
		}

		// The database is opened before super.onCreate and closed straight after the flag check; a
		// flag of 0 means no master password has been stored yet.
		DbAdapter db1 = new DbAdapter(getApplicationContext());
		db1.open();
		super.onCreate(savedInstanceState);
		//il campo di isMaster è nel database con 0 o 1
		if (db1.getIsMaster()==0) {
			setContentView(R.layout.activity_login_start);
		}
		else{
			// The layout is still set on the finishing path because the findViewById calls below
			// would otherwise return null and the setOnClickListener calls would throw.
			setContentView(R.layout.activity_login_start);
			Intent intent = new Intent(getApplicationContext(),LoginActivity.class);
			finish();
			startActivity(intent); 
		}
		db1.close();


		// The detector only receives events through onTouchEvent below, and every callback it
		// reaches here ignores them.
		detector = new GestureDetector(this, this);
		getResources();


		Button buttonDB = (Button) findViewById(R.id.buttonInsertMasterPassword);
		Button buttonEntry = (Button) findViewById(R.id.buttonEntry);

		Button buttonGenerate = (Button) findViewById(R.id.button);


		buttonGenerate.setOnClickListener(this);
		buttonEntry.setOnClickListener(this);
		buttonDB.setOnClickListener(this);

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@SuppressLint("CutPasteId")
	@TargetApi(3)
	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {
		// The three fields are looked up again on every click, so their current text is always
		// read fresh.
		EditText reinsertPassword = (EditText) findViewById(R.id.editTextReinsertPassword);
		EditText insertPassword = (EditText) findViewById(R.id.editTextInsertPassword);
		EditText generatePassword = (EditText) findViewById(R.id.editTextGeneratePassword);
		switch (v.getId()) {
		case R.id.buttonEntry:
			EditText editTextInsertMasterPassword = (EditText) findViewById(R.id.editTextInsertPassword);
			// The "start" flag tells PasswordSave that its Retry button should come back to this
			// screen rather than to ChangeMasterPassword.
			Bundle bundleEntry = new Bundle();
			bundleEntry.putBoolean("start", true);
			bundleEntry.putString("password", editTextInsertMasterPassword
					.getText().toString());

			// Equality is checked before emptiness, so two empty fields count as matching and get
			// the empty-password alert, while two different values get the mismatch alert.
			if (insertPassword.getText().toString()
					.equals(reinsertPassword.getText().toString())) {
				if (!insertPassword.getText().toString().isEmpty()) {
					Intent intentSave = new Intent(getApplicationContext(),
							PasswordSave.class);
					intentSave.putExtras(bundleEntry);
					intentSave.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intentSave);
				}
				else {
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
					alertDialogBuilder.setTitle(getString(R.string.alert_change_password));
					alertDialogBuilder
							.setMessage(getString(R.string.message_alert_null_password))
							.setCancelable(true)
							.setPositiveButton("OK", null);
					AlertDialog alertDialog = alertDialogBuilder.create();
					alertDialog.show();
				}
			}

			else {
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
						this);
				alertDialogBuilder.setTitle(getString(R.string.alert_password));
				alertDialogBuilder
						.setMessage(getString(R.string.message_alert_password))
						.setCancelable(true).setPositiveButton("OK", null);
				AlertDialog alertDialogForNewPassword = alertDialogBuilder
						.create();
				alertDialogForNewPassword.show();

			}
			break;
		// Copying the generated text into both fields makes them match, so the next Entry press
		// passes the equality check.
		case R.id.buttonInsertMasterPassword:
			EditText editTextGeneratePassword = (EditText) findViewById(R.id.editTextGeneratePassword);
			insertPassword.setText(editTextGeneratePassword.getText()
					.toString());
			reinsertPassword.setText(editTextGeneratePassword.getText()
					.toString());
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(
					editTextGeneratePassword.getWindowToken(), 0);
			break;

		case R.id.button:
			RadioGroup radios = (RadioGroup) findViewById(R.id.radioGroup);
			// The checked radio button picks how many random bits each half of the password gets:
			// 20, 30 or 40.
			switch (radios.getCheckedRadioButtonId()) {
			case R.id.radioButton8:
				SecureRandom random = new SecureRandom();
				// A 20-bit value printed in base 32 has at most 4 digits, because 32^4 = 2^20, so
				// this half is 1 to 4 lowercase characters from 0-9 and a-v; leading zeros are
				// dropped, which can make it shorter.
				String r1 = new BigInteger(20, random).toString(32);
				String r3 = new BigInteger(20, random).toString(32);
				// Upper-casing the second half mixes cases, for example "k3q9" + "0T7V" gives
				// "k3q90T7V"; the 30-bit and 40-bit branches work the same way, giving up to 12
				// and up to 16 characters.
				r3 = r3.toUpperCase();
				r1 = r1.concat(r3);
				generatePassword.setText(r1);
				break;
			case R.id.radioButton12:
				SecureRandom random1 = new SecureRandom();
				String r11 = new BigInteger(30, random1).toString(32);
				String r13 = new BigInteger(30, random1).toString(32);
				r13 = r13.toUpperCase();
				r11 = r11.concat(r13);
				generatePassword.setText(r11);
				break;
			case R.id.radioButton16:
				SecureRandom random12 = new SecureRandom();
				String r12 = new BigInteger(40, random12).toString(32);
				String r14 = new BigInteger(40, random12).toString(32);
				r14 = r14.toUpperCase();
				r12 = r12.concat(r14);
				generatePassword.setText(r12);
				break;
			// With no radio button checked, getCheckedRadioButtonId returns -1 and nothing is
			// generated.
			default:
				break;

			}
			break;
		default:
			break;
		}

	}

	/**
	 * Returning true marks every touch on the activity as consumed after the detector has seen it.
	 */
	public boolean onTouchEvent(MotionEvent me) {
		detector.onTouchEvent(me);
		return true;
	}

	@Override
	public boolean onDown(MotionEvent arg0) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent me1, MotionEvent me2, float arg2,
			float arg3) {
		return false;
	}

	@TargetApi(11)
	@Override
	public void onLongPress(MotionEvent me) {

	}

	@Override
	public boolean onScroll(MotionEvent me1, MotionEvent me2, float arg2,
			float arg3) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent me) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent me) {
		return false;
	}

}
