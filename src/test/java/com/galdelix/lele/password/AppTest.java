package com.galdelix.lele.password;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.galdelix.lele.password.db.DbAdapter;
import com.galdelix.lele.password.db.FileChooser;
import com.galdelix.lele.password.db.Item;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The host plays a device with storage; helpers drive the app through its own screens. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	protected Application app;

	@Before
	public void playDevice() throws Exception {
		app = RuntimeEnvironment.getApplication();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
		// As on a device, <data directory>/data/<package> is the app's data folder.
		File link = new File(Environment.getDataDirectory(), "data/" + app.getPackageName());
		link.getParentFile().mkdirs();
		Files.deleteIfExists(link.toPath());
		Files.createSymbolicLink(link.toPath(), app.getDataDir().toPath());
	}

	protected static <T extends Activity> T start(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	protected <T extends Activity> T start(Class<T> type) {
		return start(type, new Intent(app, type));
	}

	/** The last intent the app started since the previous call. */
	protected Intent last() {
		Intent last = shadowOf(app).getNextStartedActivity();
		shadowOf(app).clearNextStartedActivities();
		return last;
	}

	/** Starts the screen that the app opened last. */
	protected Activity follow() throws ClassNotFoundException {
		Intent intent = last();
		return start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
	}

	/** Answers the FileChooser that the screen started by picking a file of the folder it opens. */
	protected void pick(Activity from, String fileName) {
		Intent request = shadowOf(from).getNextStartedActivityForResult().intent;
		FileChooser chooser = start(FileChooser.class, request);
		clickItem(chooser, fileName);
		shadowOf(from).receiveResult(request, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
	}

	protected static void clickItem(FileChooser chooser, String name) {
		ListAdapter items = chooser.getListAdapter();
		for (int i = 0; i < items.getCount(); i++) {
			if (((Item) items.getItem(i)).getName().equals(name)) {
				shadowOf(chooser.getListView()).performItemClick(i);
				return;
			}
		}
		throw new AssertionError(name + " not listed");
	}

	protected static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	protected static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	protected static String alert() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog == null ? null : shadowOf(dialog).getMessage().toString();
	}

	/** Presses the button of the alert dialog shown last. */
	protected static void answer(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Clicks {@code id} while the install's AES key is too short to use, then puts the key back. */
	protected void clickWithBrokenKey(Activity a, int id) {
		SharedPreferences keys = app.getSharedPreferences("KeyManager", Context.MODE_PRIVATE);
		String key = keys.getString("key", null);
		keys.edit().putString("key", "AAAA").commit();
		click(a, id);
		keys.edit().putString("key", key).commit();
	}

	/** How many entries the database holds. */
	protected int entries() throws Exception {
		DbAdapter db = new DbAdapter(app).open();
		try {
			return db.getCount();
		} finally {
			db.close();
		}
	}

	/** Chooses and confirms the master password; returns the list it opens. */
	protected ListActivity firstRun(String master) throws Exception {
		LoginActivityStart login = start(LoginActivityStart.class);
		type(login, R.id.editTextInsertPassword, master);
		type(login, R.id.editTextReinsertPassword, master);
		click(login, R.id.buttonEntry);
		PasswordSave save = (PasswordSave) follow();
		click(save, R.id.buttonEntry);
		return (ListActivity) follow();
	}

	/** Adds an entry through the add screen. */
	protected void addEntry(String title, String password, String user, String account, String site,
			String note) {
		AddPasswordActivity add = start(AddPasswordActivity.class);
		type(add, R.id.editTitle, title);
		type(add, R.id.editPassword, password);
		type(add, R.id.editUser, user);
		type(add, R.id.editAccount, account);
		type(add, R.id.editSite, site);
		type(add, R.id.editDescription, note);
		click(add, R.id.saveNewPassword);
		last();
	}
}
