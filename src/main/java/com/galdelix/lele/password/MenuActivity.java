/*
 * Menu screen for the app's options. On creation it applies one of two themes according to the
 * "grafica" value in the "Change" preferences, asks for external-storage write permission and
 * fills a list from the R.array.list resource. Each list position starts an activity, opens an
 * intent or toggles the theme and restarts the menu. The return button and the back key both lead
 * to ListActivity.
 */
package com.galdelix.lele.password;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.galdelix.lele.password.csv.SaveCSV;
import com.galdelix.lele.password.db.BrowserSearchActivity;
import com.galdelix.lele.password.db.DbAdapter;
import com.galdelix.lele.password.db.SaveDB;
import com.galdelix.lele.password.miscellaneus.Share;
import com.galdelix.lele.password.miscellaneus.ShareZip;

import java.util.ArrayList;

/**
 * This activity show the menu and in particular aPasswordForAll's options and
 * launch the corresponding Activity
 */
public class MenuActivity extends Activity implements View.OnClickListener {
	private ListView listViewMenu;
	private ArrayList<String> list;
	private ListAdapter adapter;
	private DbAdapter db = new DbAdapter(this);
	String adapterString;
	/**
	 * The anonymous list listener uses ctx to build its dialog, because inside that listener
	 * "this" refers to the listener and not to the activity.
	 */
	public Context ctx = this;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menu);

		// A missing "grafica" key defaults to "Standard", and the comparison ignores case, so any
		// value other than "standard" selects the new theme.
		SharedPreferences sp = getSharedPreferences("Change",
				Context.MODE_PRIVATE);
		// checks what background is set (standard or new)
		if (sp.getString("grafica", "Standard").equalsIgnoreCase("Standard")) {
			RelativeLayout layMenu = (RelativeLayout) findViewById(R.id.menu);
			layMenu.setBackgroundResource(R.drawable.bkg_page);
			Button retButton = (Button) findViewById(R.id.returnList);
			retButton.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.background));
		} else {
			RelativeLayout layMenu = (RelativeLayout) findViewById(R.id.menu);
			layMenu.setBackgroundResource(R.drawable.bkg_page1);
			Button retButton = (Button) findViewById(R.id.returnList);
			retButton.setBackgroundColor(Color.TRANSPARENT);
		}
		// The write-storage permission is requested on every creation of the menu, with 23 as the
		// request code that Android hands back to a result callback.
		ActivityCompat.requestPermissions(this,
				new String[] { android.Manifest.permission.WRITE_EXTERNAL_STORAGE },
				23);

		listViewMenu = (ListView) findViewById(R.id.idListMenu);
		Button returnButton = (Button) findViewById(R.id.returnList);
		returnButton.setOnClickListener(this);
		// List positions follow the item order in R.array.list, so reordering that array changes
		// which case of the switch below each item runs.
		adapter = ArrayAdapter.createFromResource(this, R.array.list,
				android.R.layout.simple_list_item_1);

		listViewMenu.setAdapter(adapter);
		listViewMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> adapterView, View view,
									int position, long row) {
				// Positions 1, 6 and 8 finish the menu after starting their target; the others
				// leave it on the back stack.
				switch (position) {
				case 0:

					Intent in = new Intent(getApplicationContext(),
							SaveDB.class);
					startActivity(in);
					break;
				case 1:

					Intent i1 = new Intent(getApplicationContext(),
							BrowserSearchActivity.class);
					startActivity(i1);
					finish();

					break;

				case 2:
					Intent io = new Intent(getApplicationContext(),
							SaveCSV.class);
					startActivity(io);
					Log.i("ciao", "ciao");
					break;

				case 3:
					// The intent is final so that the dialog's anonymous OK listener can capture
					// it; ShareZip starts only after the user accepts the warning.
					final Intent s1 = new Intent(getApplicationContext(),
							ShareZip.class);

					AlertDialog.Builder builder = new AlertDialog.Builder(
							ctx);
					builder.setTitle(R.string.warning);
					builder.setMessage(R.string.textWarning);
					builder.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									startActivity(s1);

									dialog.dismiss();
								}
							})

							.setNegativeButton("cancel",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int whichButton) {
											dialog.dismiss();
										}
									}).create();
					// builder.show() builds and shows its own dialog, separate from the one
					// returned by create() above.
					builder.show();

					break;
				case 4:
					// The message/rfc822 type limits the chooser to mail apps; if none is
					// installed, the ActivityNotFoundException is caught and a toast is shown.
					Intent bug = new Intent(Intent.ACTION_SEND);
					bug.setType("message/rfc822");
					bug.putExtra(Intent.EXTRA_EMAIL, new String[] { "bugs@app-support.example"});
					bug.putExtra(Intent.EXTRA_SUBJECT,
							"Bug aPasswordForAll");
					bug.putExtra(Intent.EXTRA_TEXT, "Write the problem");
					try {
						startActivity(Intent.createChooser(bug, "Send mail..."));
					} catch (android.content.ActivityNotFoundException ex) {
						Toast.makeText(MenuActivity.this,
								"There are no email clients installed.",
								Toast.LENGTH_SHORT).show();
					}
					break;

				case 5:
					// The market: URI needs a store app; when no app handles it, the catch opens
					// the same listing over http in a browser.
					Uri uri = Uri.parse("market://details?id="
							+ getApplicationContext().getPackageName());
					Intent rateApp = new Intent(Intent.ACTION_VIEW, uri);

					try {
						startActivity(rateApp);
					} catch (ActivityNotFoundException e) {
						startActivity(new Intent(
								Intent.ACTION_VIEW,
								Uri.parse("http://play.google.com/store/apps/details?id="
										+ getApplicationContext()
												.getPackageName())));
					}
					break;

				case 6:
					Intent share = new Intent(getApplicationContext(), Share.class);
					startActivity(share);
					finish();
					break;

				case 7:
					Intent browser = new Intent(Intent.ACTION_VIEW);
					browser.setData(Uri.parse("http://opencsv.sourceforge.net/"));
					startActivity(browser);
					break;

					case 8:

						// The theme toggles: "Standard" (or a missing key) becomes "New", and any
						// other value becomes "Standard".
						SharedPreferences sp2 = getSharedPreferences("Change",
						Context.MODE_PRIVATE);
						String grafic;
						if (sp2.getString("grafica", "Standard").equalsIgnoreCase(
						"Standard")) {

						SharedPreferences.Editor editor = sp2.edit();
						editor.putString("grafica", "New");
						// finish() only marks the activity to close, so the commit and the code
						// after it still run.
						finish();
						editor.commit();
						// commit writes synchronously, so this read returns the new value; for
						// example, a stored "Standard" is rewritten and the toast shows "New".
						grafic = sp2.getString("grafica", "Standard");
						} else {

						SharedPreferences.Editor editor = sp2.edit();
						editor.putString("grafica", "Standard");
						finish();
						editor.commit();
						grafic = sp2.getString("grafica", "Standard");
						}
						Toast.makeText(MenuActivity.this, grafic, Toast.LENGTH_SHORT)
						.show();
						// The menu restarts itself so that onCreate runs again with the newly
						// stored theme.
						Intent refreshMenu = new Intent(getApplicationContext(),
						MenuActivity.class);
						startActivity(refreshMenu);
						finish();

						break;
					case 9:
						// Opens a fixed web page with whatever app handles ACTION_VIEW.
						Intent facebookpg = new Intent(Intent.ACTION_VIEW);
						facebookpg.setData(Uri.parse("https://social.example/app-page/"));
						startActivity(facebookpg);
						break;

				default:
					break;
				}
			}
		});

	}

	/*
	 * Method override from OnClickListener Override with button that return to
	 * the list
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.returnList:
			Intent intentReturn = new Intent(this, ListActivity.class);
			startActivity(intentReturn);
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {

		Intent pres = new Intent(this, ListActivity.class);
		// NEW_TASK together with CLEAR_TASK removes every activity in the task, so ListActivity is
		// left as the only screen.
		pres.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
				Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(pres);
		finish();

	}

}
