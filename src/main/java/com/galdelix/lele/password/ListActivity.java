/*
 * Shows every stored password entry, decrypted, in a searchable list. onCreate re-queries
 * DbAdapter for each row index and decrypts each field with Crypto. It collects the entries as Row
 * objects in listPassword, keeps them sorted, and binds them through PasswordListAdapterWhitCache.
 * A TextWatcher on the search field rebuilds the adapter as text changes, using listPassword as
 * the unfiltered source. Tapping an entry opens SingleItem with the row id under "idPass". The
 * buttons open the add and menu screens, clear the search, or leave to the home screen and end the
 * process.
 */
package com.galdelix.lele.password;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.galdelix.lele.password.db.DbAdapter;
import com.galdelix.lele.password.db.encryptionDecryption.Crypto;
import com.galdelix.lele.password.db.encryptionDecryption.KeyManager;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class ListActivity extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener {

	/**
	 * The search field whose text drives the filtering in the TextWatcher.
	 */
	private EditText search;
	/**
	 * Holds whichever adapter is currently on the list; the filter replaces it with new instances.
	 */
	private PasswordListAdapterWhitCache passLAWC;
	private ArrayAdapter<String> adapter;
	private ProgressDialog dialog;
	private ArrayList<Row> listaOrdinata = new ArrayList<Row>();
	private ListView listViewPassword;
	private Context ctx = this;
	/**
	 * The full decrypted list, filled once in onCreate and never filtered in place, so an empty
	 * search can always restore it.
	 */
	private ArrayList<Row> listPassword = new ArrayList<Row>();
	private DbAdapter db;
	private String textSearch = "";
	private DbAdapter dbData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);
		String pref = "Change";
		SharedPreferences prefs = getSharedPreferences(pref, Context.MODE_PRIVATE);
		String tema_app = prefs.getString("grafica", "Standard");
		if (tema_app.equalsIgnoreCase("Standard")) {
			((LinearLayout) findViewById(R.id.list)).setBackgroundResource(R.drawable.bkg_page);
			((Button) findViewById(R.id.buttonAdd)).setBackgroundDrawable(getResources().getDrawable(
					R.drawable.background));
			((Button) findViewById(R.id.buttonExit)).setBackgroundDrawable(getResources().getDrawable(
					R.drawable.background));
			((Button) findViewById(R.id.buttonMenu)).setBackgroundDrawable(getResources().getDrawable(
					R.drawable.background));
			((Button) findViewById(R.id.buttonRefresh)).setBackgroundDrawable(getResources().getDrawable(
					R.drawable.background_refresh));
		}
		else {
			((LinearLayout) findViewById(R.id.list)).setBackgroundResource(R.drawable.bkg_page1);
			((Button) findViewById(R.id.buttonAdd)).setBackgroundColor(Color.TRANSPARENT);
			((Button) findViewById(R.id.buttonExit)).setBackgroundColor(Color.TRANSPARENT);
			((Button) findViewById(R.id.buttonMenu)).setBackgroundColor(Color.TRANSPARENT);
			((Button) findViewById(R.id.buttonRefresh)).setBackgroundColor(Color.TRANSPARENT);
		}

		Button buttonAdd = (Button) findViewById(R.id.buttonAdd);
		Button buttonRefresh = (Button) findViewById(R.id.buttonRefresh);
		Button buttonMenu = (Button) findViewById(R.id.buttonMenu);
		Button buttonExit = (Button) findViewById(R.id.buttonExit);
		listViewPassword = (ListView) findViewById(R.id.listview);
		
		buttonExit.setOnClickListener(this);
		buttonRefresh.setOnClickListener(this);
		buttonAdd.setOnClickListener(this);
		buttonMenu.setOnClickListener(this);

		search = (EditText) findViewById(R.id.filter);
		// Keeps the soft keyboard hidden when the screen opens, even though the search field is
		// present.
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		db = new DbAdapter(this);

		if (db != null) {

			db.open();

			try {

				// getCount is checked again on every pass of the loop.
				if (db.getCount() != 0) {

					for (int i = 0; i < db.getCount(); i++) {

						// A fresh cursor is fetched for each index, moved to row i, read and
						// closed at once, so no cursor stays open across passes.
						Cursor cursor = db.getListPassword();

						cursor.moveToPosition(i);

						int id = cursor.getInt(0);

						String image_db = cursor.getString(3);
						String title_db = cursor.getString(1);
						String password_db = cursor.getString(2);
						String user_db = cursor.getString(4);
						String account_db = cursor.getString(5);
						String description_db = cursor.getString(6);
						String www_db = cursor.getString(7);
						cursor.close();

						// The key manager is set up for every row, before Crypto decrypts that
						// row's fields.
						KeyManager keyManager = new KeyManager(getApplicationContext());

						keyManager.KeyManagerSetUp();

						// Fields not decrypted before a failure keep this placeholder
						String password_decrypt = "data";
						String title_decrypt = "data";
						String image_decrypt = "data";
						String user_decrypt = "data";
						String account_decrypt = "data";
						String description_decrypt = "data";
						String www_decrypt = "data";

						try {

							Crypto crypto = new Crypto(getApplicationContext());
							// Fields are decrypted in this order and an exception stops the rest.
							// For example, if image fails, title and password hold real text while
							// image, user, account, www and description keep the placeholder.
							title_decrypt = crypto.armorDecrypt(title_db);
							password_decrypt = crypto.armorDecrypt(password_db);
							image_decrypt = crypto.armorDecrypt(image_db);
							user_decrypt = crypto.armorDecrypt(user_db);
							account_decrypt = crypto.armorDecrypt(account_db);
							www_decrypt = crypto.armorDecrypt(www_db);
							description_decrypt = crypto.armorDecrypt(description_db);
							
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

						listPassword.add(new Row(id, title_decrypt, password_decrypt, image_decrypt, user_decrypt,
								account_decrypt, description_decrypt, www_decrypt));
						// Sorting by Row's natural order after every add leaves the list sorted
						// once the loop ends.
						Collections.sort(listPassword);
						
					}

				}

			}

			catch (Exception e) {
				// Any other exception stops the loading loop. Rows added before it stay in the
				// list, and the database is still closed below because the catch does not rethrow.
				e.printStackTrace();
			}

			db.close();

		}

		listViewPassword = (ListView) findViewById(R.id.listview);
		// The list starts out bound to the full sorted list.
		passLAWC = new PasswordListAdapterWhitCache(this, R.layout.row, R.id.idRowTitle, listPassword);
		listViewPassword.setAdapter(passLAWC);
		adapter = passLAWC;

		search.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable arg0) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				// Called on every edit. With an empty listPassword the loop does nothing and the
				// adapter is left as it is.
				textSearch = search.getText().toString();

				textSearch.length();
				ArrayList<Row> listPasswordRow = new ArrayList<Row>();

				for (int i = 0; i < listPassword.size(); i++) {

					Row row1 = ListActivity.this.listPassword.get(i);

					if ((search.getText().length() > 0)
							&& ((row1.getTitle().toLowerCase().lastIndexOf(textSearch.toLowerCase()) > -1)
									|| (row1.getPassword().toLowerCase().lastIndexOf(textSearch.toLowerCase()) > -1)
									|| (row1.getUser().toLowerCase().lastIndexOf(textSearch.toLowerCase()) > -1)
									|| (row1.getAccount().toLowerCase().lastIndexOf(textSearch.toLowerCase()) > -1)
									|| (row1.getDescription().toLowerCase().lastIndexOf(textSearch.toLowerCase()) > -1) || (row1
									.getWww().toLowerCase().lastIndexOf(textSearch.toLowerCase()) > -1))) {
						listPasswordRow.add(new Row(row1.get_id(), row1.getTitle(), row1.getPassword(), row1.getImage(), row1.getUser(),
								row1.getAccount(), row1.getDescription(), row1.getWww()));

						// Each time a row matches, a new adapter is bound to the matches gathered
						// so far, so after the loop the list shows every match.
						passLAWC = new PasswordListAdapterWhitCache(ctx, R.layout.row, R.id.idRowTitle,
								listPasswordRow);

						listViewPassword.setAdapter(passLAWC);

					}
					else {

						// When the search text is empty every row comes here, and the full list is
						// rebound.
						if (search.getText().length() <= 0) {

							passLAWC = new PasswordListAdapterWhitCache(ctx, R.layout.row, R.id.idRowTitle,
									listPassword);

							listViewPassword.setAdapter(passLAWC);

						}

						// This second check is case-sensitive. With an empty search indexOf("")
						// returns 0, so it does not fire and the full list stays. With search
						// "Mail", a "Bank" row after a "gmail" match rebinds the list to [gmail].
						if ((row1.getTitle().indexOf(textSearch) == -1)
								&& (row1.getPassword().lastIndexOf(textSearch) == -1)
								&& (row1.getUser().lastIndexOf(textSearch) == -1)
								&& (row1.getAccount().lastIndexOf(textSearch) == -1)
								&& (row1.getDescription().lastIndexOf(textSearch) == -1) && (row1.getWww().lastIndexOf(textSearch) == -1)) {

							passLAWC = new PasswordListAdapterWhitCache(ctx, R.layout.row, R.id.idRowTitle,
									listPasswordRow);

							listViewPassword.setAdapter(passLAWC);

						}

					}

				}

			}

		});

		listViewPassword.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapter, View view, int position, long arg) {

				// The row comes from whichever adapter is bound now, so a tap on a filtered list
				// opens the filtered row's id.
				Row obj = (Row) adapter.getItemAtPosition(position);

				int id = obj.get_id();

				Bundle bundle = new Bundle();

				bundle.putInt("idPass", id);

				Intent singleIntent = new Intent(getApplicationContext(), SingleItem.class);

				singleIntent.putExtras(bundle);

				startActivity(singleIntent);

			}
		});

	}

	@Override
	public void onItemClick(AdapterView<?> a, View v, int position, long id) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		// This list closes before the add screen opens.
		case R.id.buttonAdd:
			Intent singleIntent = new Intent(getApplicationContext(), AddPasswordActivity.class);

			finish();
			startActivity(singleIntent);
			break;

		case R.id.buttonExit:
			// Brings up the home screen, finishes this activity, then ends the whole process with
			// System.exit.
			Intent home = new Intent(Intent.ACTION_MAIN);
			home.addCategory(Intent.CATEGORY_HOME);
			home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(home);
			finish();
			System.exit(0);
			break;
			
		case R.id.buttonRefresh:
			// Clearing the field fires onTextChanged, which rebinds the full list.
			search.setText("", null);

			break;
		case R.id.buttonMenu:
			// The menu screen opens and this list finishes.
			Intent singleIntent1 = new Intent(this, MenuActivity.class);
			startActivity(singleIntent1);
			finish();
			break;
			
		}
	}

	@TargetApi(16)
	@Override
	public void onBackPressed() {

		// Back does the same as the exit button: home screen, finish, and process exit.
		Intent home = new Intent(Intent.ACTION_MAIN);
		home.addCategory(Intent.CATEGORY_HOME);
		home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(home);
		finish();
		System.exit(0);
	}

}
