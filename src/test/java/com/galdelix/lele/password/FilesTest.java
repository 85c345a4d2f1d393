/*
 * Robolectric tests of the menu's file features: database backup, backup import, CSV export and
 * zip sharing. menuRow clicks a menu row and starts the screen it opened. In these tests row 0
 * backs up, row 1 imports, row 2 exports CSV and row 3 shares a zip. Backups and CSV files land in
 * the external folder named by R.string.directory. Imports pick a file through
 * BrowserSearchActivity and FileChooser, and the outcome is read from the last toast.
 */
package com.galdelix.lele.password;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.widget.ListView;

import com.galdelix.lele.password.csv.SaveCSV;
import com.galdelix.lele.password.db.BrowserSearchActivity;
import com.galdelix.lele.password.db.FileChooser;
import com.galdelix.lele.password.db.Item;
import com.galdelix.lele.password.db.SaveDB;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Back up, import, export and share the data from the menu. */
public class FilesTest extends AppTest {

	private File folder() {
		return new File(Environment.getExternalStorageDirectory(), app.getString(R.string.directory));
	}

	/** Runs menu row {@code row}; returns the screen it opens. */
	private Activity menuRow(int row) throws Exception {
		MenuActivity menu = start(MenuActivity.class);
		ListView rows = (ListView) menu.findViewById(R.id.idListMenu);
		shadowOf(rows).performItemClick(row);
		return follow();
	}

	private File backUp() throws Exception {
		// The folder starts empty, so exactly one file means SaveDB wrote a single backup.
		assertTrue(menuRow(0) instanceof SaveDB);
		File[] backups = folder().listFiles();
		assertEquals(1, backups.length);
		return backups[0];
	}

	@Test
	public void backupCopiesTheDatabase() throws Exception {
		firstRun("m");
		addEntry("Bank", "1234", "", "", "", "");
		File backup = backUp();
		// The name is "password", then four digits, five "_" plus two-digit groups, and ".db". The
		// content is a byte-for-byte copy of the app's database file.
		assertTrue(backup.getName(), backup.getName().matches("password\\d{4}(_\\d\\d){5}\\.db"));
		assertArrayEquals(Files.readAllBytes(app.getDatabasePath("myDBnew3.db").toPath()),
				Files.readAllBytes(backup.toPath()));
		assertEquals("Database saved in " + backup, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void backupWithoutStorageFails() throws Exception {
		firstRun("m");
		// With external storage reported as removed, backup stops with the insertSdCard toast.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		menuRow(0);
		assertEquals(app.getString(R.string.insertSdCard), ShadowToast.getTextOfLatestToast());
	}

	/** Opens the import screen and picks {@code backup} with its browse button. */
	private BrowserSearchActivity browse(File backup) throws Exception {
		BrowserSearchActivity browser = (BrowserSearchActivity) menuRow(1);
		// The skip button opens the FileChooser. The picked file's full path then appears in the
		// path field.
		click(browser, R.id.skipButton);
		pick(browser, backup.getName());
		assertEquals(backup.getPath(), text(browser, R.id.editText));
		return browser;
	}

	private Boolean importBackup(File backup) throws Exception {
		click(browse(backup), R.id.buttonImportDb);
		String toast = ShadowToast.getTextOfLatestToast();
		// A toast that is neither success nor failure gives null, so an unexpected message fails
		// the caller's assertEquals.
		return toast.equals(app.getString(R.string.Import_sucess)) ? Boolean.TRUE
				: toast.equals(app.getString(R.string.import_failed)) ? Boolean.FALSE : null;
	}

	@Test
	public void importOfTheSameMasterReplacesTheData() throws Exception {
		firstRun("m");
		addEntry("Bank", "1234", "", "", "", "");
		File backup = backUp();
		addEntry("Mail", "abcd", "", "", "", "");
		assertEquals(2, entries());
		// The import replaces the data: the entry added after the backup disappears, and the count
		// goes from 2 to 1.
		assertEquals(Boolean.TRUE, importBackup(backup));
		assertEquals(1, entries());
	}

	@Test
	public void importOfAnotherMasterIsRefusedAndTheDataRestored() throws Exception {
		firstRun("m");
		File backup = backUp();
		// The master becomes "other", so the backup made under "m" no longer matches.
		ChangeMasterPassword change = start(ChangeMasterPassword.class);
		type(change, R.id.editTextInsertOldPassword, "m");
		type(change, R.id.editTextNewPassword, "other");
		click(change, R.id.buttonEntry);
		click(follow(), R.id.buttonEntry);
		addEntry("Mail", "abcd", "", "", "", "");
		// Open databases are counted before the import, so a refused import is shown to leave none
		// open.
		int open = openDatabases();
		assertEquals(Boolean.FALSE, importBackup(backup));
		assertEquals(open, openDatabases());
		// The refused import keeps the current entry. Logging in with "other" still reaches the
		// list, so the current master was restored.
		assertEquals(1, entries());
		start(LoginActivityStart.class);
		LoginActivity login = (LoginActivity) follow();
		type(login, R.id.editTextInsertPassword, "other");
		click(login, R.id.buttonEntry);
		assertEquals(ListActivity.class.getName(), last().getComponent().getClassName());
	}

	@Test
	public void importWithAnEmptyPathOrAMissingBackupFails() throws Exception {
		// Before any set-up, importing with an empty path fails.
		BrowserSearchActivity browser = (BrowserSearchActivity) menuRow(1);
		click(browser, R.id.buttonImportDb);
		assertEquals(app.getString(R.string.import_failed), ShadowToast.getTextOfLatestToast());

		firstRun("m");
		File backup = backUp();
		browser = browse(backup);
		// The backup is deleted after it was chosen, so the import finds no file and fails.
		backup.delete();
		click(browser, R.id.buttonImportDb);
		assertEquals(app.getString(R.string.import_failed), ShadowToast.getTextOfLatestToast());
	}

	private static int openDatabases() {
		// Reflection reaches SQLiteDatabase's list of active databases, whose size is the open
		// count.
		return ReflectionHelpers.<List<?>>callStaticMethod(SQLiteDatabase.class, "getActiveDatabases").size();
	}

	private static List<String> names(FileChooser chooser) {
		List<String> names = new ArrayList<>();
		for (int i = 0; i < chooser.getListAdapter().getCount(); i++) {
			names.add(((Item) chooser.getListAdapter().getItem(i)).getName());
		}
		return names;
	}

	@Test
	public void fileChooserWalksUpAndDown() throws Exception {
		File inner = new File(folder(), "inner");
		inner.mkdirs();
		new File(inner, "b.db").createNewFile();
		new File(folder(), "a.db").createNewFile();
		FileChooser chooser = start(FileChooser.class);
		// The first item is the way up, named by the parent's path. The folder "inner" comes
		// before "a.db" although "a" sorts first, so folders precede files.
		assertEquals(Arrays.asList(folder().getParent(), "inner", "a.db"), names(chooser));

		clickItem(chooser, "inner");
		// Inside "inner", the way up is named by the backup folder's path.
		assertEquals(Arrays.asList(folder().getPath(), "b.db"), names(chooser));
		clickItem(chooser, folder().getPath());
		clickItem(chooser, folder().getParent());
		assertTrue(names(chooser).contains(folder().getName()));
		clickItem(chooser, folder().getName());
		clickItem(chooser, "a.db");
		// Picking a file returns its folder as "GetPath" and its name as "GetFileName".
		assertEquals(folder().getPath(), shadowOf(chooser).getResultIntent().getStringExtra("GetPath"));
		assertEquals("a.db", shadowOf(chooser).getResultIntent().getStringExtra("GetFileName"));
	}

	@Test
	public void csvHoldsTheHeaderAndOneDecryptedRowPerEntry() throws Exception {
		firstRun("m");
		addEntry("Bank", "1234", "me", "acc", "bank.example", "note");
		assertTrue(menuRow(2) instanceof SaveCSV);
		File[] csv = folder().listFiles();
		assertEquals(1, csv.length);
		assertTrue(csv[0].getName(), csv[0].getName().matches("password\\d{4}(_\\d\\d){5}\\.csv"));
		// The header is fixed, and each field is quoted and decrypted. The description column
		// comes before the site.
		assertEquals(Arrays.asList("\"TITOLO\",\"PASSWORD\",\"USER\",\"ACCOUNT\",\"DESCRIZIONE\",\"SITO\"",
				"\"Bank\",\"1234\",\"me\",\"acc\",\"note\",\"bank.example\""), Files.readAllLines(csv[0].toPath()));
	}

	@Test
	public void shareZipSharesTheBackupFolder() throws Exception {
		firstRun("m");
		backUp();
		MenuActivity menu = start(MenuActivity.class);
		shadowOf((ListView) menu.findViewById(R.id.idListMenu)).performItemClick(3);
		// The zip share asks for confirmation first. The screen it opens then starts a system
		// chooser.
		answer(AlertDialog.BUTTON_POSITIVE);
		follow();
		Intent chooser = last();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Uri uri = chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableExtra(Intent.EXTRA_STREAM);
		// The shared stream is a content URI of the app's file provider, read back here through
		// the content resolver.
		assertEquals("com.galdelix.lele.password.fileprovider", uri.getAuthority());
		List<String> zipped = new ArrayList<>();
		try (ZipInputStream zip = new ZipInputStream(app.getContentResolver().openInputStream(uri))) {
			for (ZipEntry e = zip.getNextEntry(); e != null; e = zip.getNextEntry()) {
				zipped.add(e.getName());
			}
		}
		// The zip holds a single entry: the backup file under a leading "/" and the folder's name.
		assertEquals(Arrays.asList("/" + folder().getName() + "/" + folder().listFiles()[0].getName()), zipped);
	}
}
