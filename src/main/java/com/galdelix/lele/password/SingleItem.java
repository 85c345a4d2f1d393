/*
 * Shows one stored entry, chosen by the id in the launching intent's extras. It reads each
 * encrypted column through the database adapter and decrypts it with Crypto after a KeyManager
 * setup. The plain values go into the even-numbered text views, and an optional field whose value
 * is empty is hidden together with its label. Three buttons return to the list, open the editor
 * for the same id, or delete the entry after confirmation. The adapter is opened at the start of
 * onCreate and of every onClick, then closed on each exit path.
 */
package com.galdelix.lele.password;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.galdelix.lele.password.db.DbAdapter;
import com.galdelix.lele.password.db.encryptionDecryption.Crypto;
import com.galdelix.lele.password.db.encryptionDecryption.KeyManager;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class SingleItem extends Activity implements View.OnClickListener {

	/**
	 * Built with this activity as context. It is opened and closed within onCreate and within each
	 * onClick, so no connection is kept between them.
	 */
	private DbAdapter db = new DbAdapter(this);
	private Bundle bundle;
	/**
	 * Read once in onCreate from the "idPass" extra, then reused by the edit and delete branches
	 * of onClick.
	 */
	private int id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_single_item);
		// The "grafica" key in the private "Change" preferences picks the theme and defaults to
		// "Standard" when absent. Any other value, compared case-insensitively, takes the else
		// branch with transparent buttons.
		SharedPreferences settings = getSharedPreferences("Change", MODE_PRIVATE);
		String grafica = settings.getString(
				"grafica", "Standard");
		if(grafica.equalsIgnoreCase("Standard")){
			ScrollView sv=(ScrollView)findViewById(R.id.item);
			sv.setBackgroundResource(R.drawable.bkg_page);
			((Button)(findViewById(R.id.button))).setBackgroundDrawable(getResources().getDrawable(R.drawable.background));
			((Button)(findViewById(R.id.button1))).setBackgroundDrawable(getResources().getDrawable(R.drawable.background));
			((Button)(findViewById(R.id.button2))).setBackgroundDrawable(getResources().getDrawable(R.drawable.background));
		}else{
			ScrollView sv=(ScrollView)findViewById(R.id.item);
			sv.setBackgroundResource(R.drawable.bkg_page1);
			((Button)(findViewById(R.id.button))).setBackgroundColor(Color.TRANSPARENT);
			((Button)(findViewById(R.id.button2))).setBackgroundColor(Color.TRANSPARENT);
			((Button)(findViewById(R.id.button1))).setBackgroundColor(Color.TRANSPARENT);
		}
		// The odd-numbered views are only ever hidden, and only together with the even-numbered
		// value view that follows them.
		TextView t1 = (TextView) findViewById(R.id.textView);
		TextView t3 = (TextView) findViewById(R.id.textView3);
		TextView t5 = (TextView) findViewById(R.id.textView5);
		TextView t7 = (TextView) findViewById(R.id.textView7);
		TextView t9 = (TextView) findViewById(R.id.textView9);
		TextView t11 = (TextView) findViewById(R.id.textView11);
		final TextView t2 = (TextView) findViewById(R.id.textView2);
		final TextView t4 = (TextView) findViewById(R.id.textView4);
		final TextView t6 = (TextView) findViewById(R.id.textView6);
		final TextView t8 = (TextView) findViewById(R.id.textView8);
		final TextView t10 = (TextView) findViewById(R.id.textView10);
		final TextView t12 = (TextView) findViewById(R.id.textView12);
		// Lets links in the last value view be tapped; this view also gets no clipboard listener
		// below.
		t12.setMovementMethod(LinkMovementMethod.getInstance());
		db.open();

		// The launching intent must carry extras, or getInt is called on null. A missing "idPass"
		// key yields 0.
		bundle = getIntent().getExtras();
		id = bundle.getInt("idPass");
		// The image name is stored encrypted like the text fields.
		String image = db.getImageforId(id);
		    // Key setup runs before any Crypto instance is created in either try block.
		    KeyManager mgr= new KeyManager(this.getApplicationContext());
			mgr.KeyManagerSetUp();
			Crypto crypto;
			// Stays "data" if decryption throws, because each catch only logs.
			String decImage = "data";
			try {
				crypto = new Crypto(this.getApplicationContext());
				decImage = crypto.armorDecrypt(image);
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
		   // Resolves "drawable/<name>" in this package and yields 0 when no drawable has that
		   // name.
		   int myImgId = getResources().
				    getIdentifier("drawable/"+decImage , 
				    null, getPackageName()); 
	       ((ImageView)findViewById(R.id.imageView)).setImageResource(myImgId);
		// These are still the encrypted column values for the same id.
		String resultT1 = db.getTitleforId(id);
		String resultT3 = db.getPasswordforId(id);
		String resultT5 = db.getUserforId(id);
		String resultT7 = db.getAccountforId(id);
		String resultT9 = db.getDescriptionforId(id);
		String resultT11 = db.getWwwforId(id);
		// All six decryptions share one try block, so the first failure leaves every later
		// placeholder in place. For example, a failure on the password keeps password, user,
		// account, www and description at "data" while the title is already decrypted.
		String decTitle = "data";
		String decPassword = "data";
		String decUser = "data";
		String decAccount = "data";
		String decWww = "data";
		String decDescription = "data";

		try {
			crypto = new Crypto(this.getApplicationContext());
			decTitle = crypto.armorDecrypt(resultT1);
			decPassword = crypto.armorDecrypt(resultT3);
			decUser = crypto.armorDecrypt(resultT5);
			decAccount = crypto.armorDecrypt(resultT7);
			decWww = crypto.armorDecrypt(resultT11);
			decDescription = crypto.armorDecrypt(resultT9);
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
		
		// Title and password are always shown. The four fields below are hidden when their
		// decrypted text is empty.
		t2.setText(decTitle);

		t4.setText(decPassword);

		t6.setText(decUser);

		t8.setText(decAccount);

		t10.setText(decDescription);

		t12.setText(decWww);

		// length() is the length of the text just set, so an empty decrypted value hides both the
		// label and the value.
		if (t6.length() == 0) {
			t5.setVisibility(View.GONE);
			t6.setVisibility(View.GONE);
		}
		if (t8.length() == 0) {
			t7.setVisibility(View.GONE);
			t8.setVisibility(View.GONE);
		}
		if (t10.length() == 0) {
			t9.setVisibility(View.GONE);
			t10.setVisibility(View.GONE);
		}
		if (t12.length() == 0) {
			t11.setVisibility(View.GONE);
			t12.setVisibility(View.GONE);
		}

		// Copy-on-tap is only wired below API level 12, using the legacy text ClipboardManager. On
		// newer versions these views get no listeners. The toast repeats the copied text.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR1) {
			t2.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					ClipboardManager clipboard = (ClipboardManager) getApplicationContext()
							.getSystemService(CLIPBOARD_SERVICE);
					clipboard.setText(t2.getText());
					Toast.makeText(getApplicationContext(),
							"Copied to clipboard " + t2.getText().toString(),
							Toast.LENGTH_SHORT).show();
				}

			});
			t4.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					ClipboardManager clipboard = (ClipboardManager) getApplicationContext()
							.getSystemService(CLIPBOARD_SERVICE);
					clipboard.setText(t4.getText());
					Toast.makeText(getApplicationContext(),
							"Copied to clipboard " + t4.getText().toString(),
							Toast.LENGTH_SHORT).show();
				}
			});
			t6.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					ClipboardManager clipboard = (ClipboardManager) getApplicationContext()
							.getSystemService(CLIPBOARD_SERVICE);
					clipboard.setText(t6.getText());
					Toast.makeText(getApplicationContext(),
							"Copied to clipboard " + t6.getText().toString(),
							Toast.LENGTH_SHORT).show();
				}

			});

			t8.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					ClipboardManager clipboard = (ClipboardManager) getApplicationContext()
							.getSystemService(CLIPBOARD_SERVICE);
					clipboard.setText(t8.getText());
					Toast.makeText(getApplicationContext(),
							"Copied to clipboard " + t8.getText().toString(),
							Toast.LENGTH_SHORT).show();
				}

			});

			t10.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					ClipboardManager clipboard = (ClipboardManager) getApplicationContext()
							.getSystemService(CLIPBOARD_SERVICE);
					clipboard.setText(t10.getText());
					Toast.makeText(getApplicationContext(),
							"Copied to clipboard " + t10.getText().toString(),
							Toast.LENGTH_SHORT).show();
				}

			});

		}

		// button is back, button2 is edit and button1 is delete. All three go to this activity's
		// onClick(View).
		final Button b2 = (Button) findViewById(R.id.button2);
		final Button b1 = (Button) findViewById(R.id.button);
		Button b3 = (Button) findViewById(R.id.button1);

		b3.setOnClickListener(this);
		b2.setOnClickListener(this);
		b1.setOnClickListener(this);

		// Every read is done by this point, so the adapter opened above can be released.
		db.close();

	}

	/**
	 * The back and edit branches close the adapter straight away. The delete branch leaves it open
	 * until the dialog's confirm handler has deleted the entry, or until the dialog is dismissed.
	 */
	public void onClick(View v) {
		// Reopened on every click, whatever the branch.
		db.open();
		Intent intent;

		switch (v.getId()) {
		case R.id.button:
			// CLEAR_TOP brings an existing ListActivity to the front and drops the activities
			// above it.
			intent = new Intent(this.getApplicationContext(), ListActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			db.close();
			finish();
			startActivity(intent);

			break;

		case R.id.button2:

			// Passes the id under the same "idPass" key this activity reads.
			Bundle bundle1 = new Bundle();
			bundle1.putInt("idPass", id);

			// This activity is not finished here, so it stays under the editor in the back stack.
			db.close();

			intent = new Intent(this.getApplicationContext(), EditPassword.class);
			intent.putExtras(bundle1);
			startActivity(intent);

			break;

		case R.id.button1:

			// show() returns at once, so the break runs before the user answers. The adapter stays
			// open until a handler below closes it.
			new AlertDialog.Builder(this)
					.setTitle(getString(R.string.titleDeleteSelect))
					.setMessage(getString(R.string.messageConfirmDeleteSelect))
					.setPositiveButton(android.R.string.yes,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									// The row is removed only on the positive button.
									db.deleteItem(id);
									db.close();
									Intent intentList = new Intent(getApplicationContext(),
											ListActivity.class);
									intentList.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
									startActivity(intentList);
									finish();
									startActivity(intentList);
								}
							})
					.setNegativeButton(android.R.string.no,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									// do nothing
								}
							}).setIcon(android.R.drawable.ic_dialog_alert)
					.setOnDismissListener(new DialogInterface.OnDismissListener() {
						// Also runs after either button, because the dialog dismisses itself after
						// a button click. So close() can follow the one in the positive handler.
						public void onDismiss(DialogInterface dialog) {
							db.close();
						}
					})
					.show();

			break;
		}

	}

	/**
	 * System back goes to the list with the same flags as the back button, instead of simply
	 * finishing.
	 */
	@Override
	public void onBackPressed() {
		Intent intent = new Intent(this.getApplicationContext(),
				ListActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		db.close();
		startActivity(intent);
		finish();
	}

}
