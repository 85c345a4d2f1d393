/*
 * Robolectric tests, built on AppTest's helpers, for the entry list, the add, single-item and edit
 * screens, and the icon file pick. Each test first sets a master with firstRun and adds entries
 * through the add screen. It then checks what the screens show and navigate to. It also checks
 * what the database holds, by decrypting the stored fields with Crypto, which uses the same
 * install key and IV as the app.
 */
package com.galdelix.lele.password;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.galdelix.lele.password.db.DbAdapter;
import com.galdelix.lele.password.db.encryptionDecryption.Crypto;
import com.galdelix.lele.password.miscellaneus.SearchIcon;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The list of entries and the screens that add, show and edit one, and the icon file pick. */
public class EntriesTest extends AppTest {

	/**
	 * Reads the titles in adapter order, so the result reflects both the sorting and any active
	 * filter.
	 */
	private static List<String> titles(ListActivity list) {
		ListView rows = (ListView) list.findViewById(R.id.listview);
		List<String> titles = new ArrayList<>();
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			titles.add(((Row) rows.getAdapter().getItem(i)).getTitle());
		}
		return titles;
	}

	/** The stored entry {@code id}, decrypted: title, password, image, user, account, description, www. */
	private List<String> stored(int id) throws Exception {
		// The database is closed in the finally block even when a decryption throws.
		DbAdapter db = new DbAdapter(app).open();
		Crypto crypto = new Crypto(app);
		try {
			List<String> fields = new ArrayList<>();
			// Every field is stored armored, so each one is decrypted. The result follows the
			// getter order (title, password, image, user, account, description, www), not the
			// order the add screen shows.
			for (String field : new String[] { db.getTitleforId(id), db.getPasswordforId(id), db.getImageforId(id),
					db.getUserforId(id), db.getAccountforId(id), db.getDescriptionforId(id), db.getWwwforId(id) }) {
				fields.add(crypto.armorDecrypt(field));
			}
			return fields;
		} finally {
			db.close();
		}
	}

	@Test
	public void listShowsSortedRowsAndOpensOne() throws Exception {
		firstRun("m");
		// The entries are inserted in reverse title order, so the expected order proves the list
		// sorts them.
		addEntry("beta", "pw2", "", "", "", "");
		addEntry("Alpha", "pw1", "", "", "", "");
		ListActivity list = start(ListActivity.class);
		assertEquals(Arrays.asList("Alpha", "beta"), titles(list));

		ListView rows = (ListView) list.findViewById(R.id.listview);
		View row = rows.getAdapter().getView(0, null, rows);
		assertEquals("Alpha", ((android.widget.TextView) row.findViewById(R.id.idRowTitle)).getText().toString());
		assertEquals("pw1", ((android.widget.TextView) row.findViewById(R.id.idRowPassword)).getText().toString());
		assertNotNull(((ImageView) row.findViewById(R.id.idImagePassword)).getDrawable());

		// Row 1 is "beta", which was added first and got database id 1. The extra therefore
		// carries the stored id, not the list position.
		shadowOf(rows).performItemClick(1);
		Intent single = last();
		assertEquals(SingleItem.class.getName(), single.getComponent().getClassName());
		assertEquals(1, single.getIntExtra("idPass", 0));

		click(list, R.id.buttonAdd);
		assertEquals(AddPasswordActivity.class.getName(), last().getComponent().getClassName());
		// A fresh list screen is started for the menu button rather than reusing the one the add
		// click left.
		click(start(ListActivity.class), R.id.buttonMenu);
		assertEquals(MenuActivity.class.getName(), last().getComponent().getClassName());
	}

	@Test
	public void filterIgnoresCaseSearchesEveryFieldButTheIconAndRefreshClearsIt() throws Exception {
		firstRun("m");
		addEntry("Bank", "pin", "", "", "", "");
		addEntry("Mail", "x", "Abba", "", "", "");
		addEntry("Shop", "y", "", "acc", "shop.example", "gifts");
		addEntry("Club", "z", "", "", "", "");
		ListActivity list = start(ListActivity.class);

		// "BA" matches "Bank" by its title and "Mail" through its user "Abba", ignoring case.
		// "Club" and "Shop" have no such text in any field.
		type(list, R.id.filter, "BA");
		assertEquals(Arrays.asList("Bank", "Mail"), titles(list));
		// Each search hits one field of one entry: the password, the account, the site and the
		// description.
		for (String[] search : new String[][] { { "PIN", "Bank" }, { "ACC", "Shop" }, { "Example", "Shop" },
				{ "gift", "Shop" } }) {
			type(list, R.id.filter, search[0]);
			assertEquals(search[0], Arrays.asList(search[1]), titles(list));
		}
		// No icon was picked, so each entry has the default icon, shown as R.drawable.lucked. Its
		// name matching nothing shows that the icon field is not searched.
		type(list, R.id.filter, "lucked");
		assertEquals(Arrays.asList(), titles(list));

		// Refresh empties the filter text, and all four rows come back sorted.
		click(list, R.id.buttonRefresh);
		assertEquals("", text(list, R.id.filter));
		assertEquals(Arrays.asList("Bank", "Club", "Mail", "Shop"), titles(list));
	}

	@Test
	public void addStoresEveryFieldEncryptedWithThePickedIcon() throws Exception {
		firstRun("m");
		AddPasswordActivity add = start(AddPasswordActivity.class);
		GridView grid = (GridView) add.findViewById(R.id.gridview);
		// The grid offers 150 icons. Clicking position 44 chooses the icon whose name is asserted
		// below as the stored image.
		assertEquals(150, grid.getAdapter().getCount());
		shadowOf(grid).performItemClick(44);

		click(add, R.id.generateNewPassword12);
		String generated = text(add, R.id.editPassword);
		// The generated password is 1 to 6 characters from 0-9 and a-v, followed by 1 to 6 from
		// 0-9 and A-V.
		assertTrue(generated, generated.matches("[0-9a-v]{1,6}[0-9A-V]{1,6}"));
		type(add, R.id.editTitle, "Social");
		type(add, R.id.editUser, "me");
		type(add, R.id.editAccount, "acc");
		type(add, R.id.editSite, "social.example");
		type(add, R.id.editDescription, "note");
		click(add, R.id.saveNewPassword);
		assertEquals(ListActivity.class.getName(), last().getComponent().getClassName());
		// The description is stored before the site, although the site is typed first.
		assertEquals(Arrays.asList("Social", generated, "facebook", "me", "acc", "note", "social.example"), stored(1));

		// Retry and Back both return to the list without saving, so the count stays at the single
		// saved entry.
		click(start(AddPasswordActivity.class), R.id.buttonRetry);
		assertEquals(ListActivity.class.getName(), last().getComponent().getClassName());
		start(AddPasswordActivity.class).onBackPressed();
		assertEquals(ListActivity.class.getName(), last().getComponent().getClassName());
		assertEquals(1, entries());
	}

	@Test
	public void addWithAnEmptyTitleShowsItsAlertAndStoresNothing() throws Exception {
		firstRun("m");
		AddPasswordActivity add = start(AddPasswordActivity.class);
		type(add, R.id.editPassword, "pw");
		click(add, R.id.saveNewPassword);
		// The empty-title alert appears, and no screen is started.
		assertEquals(add.getString(R.string.message_alert_null_title), alert());
		assertNull(last());
		assertEquals(0, entries());

		type(add, R.id.editTitle, "Bank");
		// With an unusable key, encryption fails during save. The screen starts nothing and no row
		// is written.
		clickWithBrokenKey(add, R.id.saveNewPassword);
		assertNull(last());
		assertEquals(0, entries());
	}

	private SingleItem single(int id) {
		// Passes the id under the same "idPass" extra that the list puts on its intent.
		return start(SingleItem.class, new Intent(app, SingleItem.class).putExtra("idPass", id));
	}

	@Test
	public void singleItemShowsTheEntryAndDeletesIt() throws Exception {
		firstRun("m");
		addEntry("Bank", "1234", "", "acc", "", "");
		SingleItem item = single(1);
		assertEquals("Bank", text(item, R.id.textView2));
		assertEquals("1234", text(item, R.id.textView4));
		assertEquals("acc", text(item, R.id.textView8));
		// The user and site were left empty, so their views are hidden, while the filled account
		// stays visible.
		assertEquals(View.GONE, item.findViewById(R.id.textView6).getVisibility());
		assertEquals(View.GONE, item.findViewById(R.id.textView5).getVisibility());
		assertEquals(View.VISIBLE, item.findViewById(R.id.textView8).getVisibility());
		assertEquals(R.drawable.lucked,
				shadowOf(((ImageView) item.findViewById(R.id.imageView)).getDrawable()).getCreatedFromResId());

		// Edit is started with the same id. The other button goes back to the list.
		click(item, R.id.button2);
		Intent edit = last();
		assertEquals(EditPassword.class.getName(), edit.getComponent().getClassName());
		assertEquals(1, edit.getIntExtra("idPass", 0));
		click(item, R.id.button);
		assertEquals(ListActivity.class.getName(), last().getComponent().getClassName());

		// Delete asks first. The negative answer keeps the entry, and the positive one removes it
		// and returns to the list.
		click(item, R.id.button1);
		answer(AlertDialog.BUTTON_NEGATIVE);
		assertEquals(1, entries());
		click(item, R.id.button1);
		answer(AlertDialog.BUTTON_POSITIVE);
		assertEquals(0, entries());
		assertEquals(ListActivity.class.getName(), last().getComponent().getClassName());
	}

	@Test
	public void editUpdatesTheSameEntryAndCancelSavesNothing() throws Exception {
		firstRun("m");
		addEntry("Bank", "1234", "me", "acc", "bank.example", "note");
		Intent intent = new Intent(app, EditPassword.class).putExtra("idPass", 1);
		EditPassword edit = start(EditPassword.class, intent);
		assertEquals("Bank", text(edit, R.id.textView2));
		assertEquals("1234", text(edit, R.id.textView4));
		// The edit screen uses different view ids from SingleItem: here textView6 holds the
		// account and textView8 the user.
		assertEquals("acc", text(edit, R.id.textView6));
		assertEquals("me", text(edit, R.id.textView8));
		assertEquals("note", text(edit, R.id.textView10));
		assertEquals("bank.example", text(edit, R.id.textView12));

		type(edit, R.id.textView2, "Cancelled");
		// Cancel returns to SingleItem, and the screen is started again for each following case.
		click(edit, R.id.button1);
		assertEquals(SingleItem.class.getName(), last().getComponent().getClassName());
		edit = start(EditPassword.class, intent);
		type(edit, R.id.textView2, "");
		click(edit, R.id.button);
		// An empty title shows the alert, keeps the screen open and leaves the stored title
		// unchanged.
		assertEquals(app.getString(R.string.message_alert_null_title), alert());
		assertNull(last());
		assertFalse(edit.isFinishing());
		assertEquals("Bank", stored(1).get(0));
		edit = start(EditPassword.class, intent);
		type(edit, R.id.textView2, "Unkeyed");
		clickWithBrokenKey(edit, R.id.button);
		assertNull(last());
		assertEquals("Bank", stored(1).get(0));
		edit = start(EditPassword.class, intent);
		type(edit, R.id.textView2, "Backed");
		// Back discards the typed title.
		edit.onBackPressed();
		assertEquals("Bank", stored(1).get(0));

		edit = start(EditPassword.class, intent);
		// Position 0 of the grid gives the icon stored as "bankicon_one" below.
		shadowOf((GridView) edit.findViewById(R.id.gridview)).performItemClick(0);
		click(edit, R.id.generateNewPassword8);
		String generated = text(edit, R.id.textView4);
		// The 8-character button gives 1 to 4 characters from 0-9 and a-v, then 1 to 4 from 0-9
		// and A-V.
		assertTrue(generated, generated.matches("[0-9a-v]{1,4}[0-9A-V]{1,4}"));
		type(edit, R.id.textView2, "Bank 2");
		click(edit, R.id.button);
		// Saving returns to SingleItem with the same id, and row 1 is updated in place, so the
		// count stays 1.
		Intent back = last();
		assertEquals(SingleItem.class.getName(), back.getComponent().getClassName());
		assertEquals(1, back.getIntExtra("idPass", 0));
		assertEquals(Arrays.asList("Bank 2", generated, "bankicon_one", "me", "acc", "note", "bank.example"), stored(1));
		assertEquals(1, entries());
	}

	@Test
	public void searchIconPicksAFileAndReturnsTheTypedFields() throws Exception {
		firstRun("m");
		// The file sits in the external folder named by R.string.directory, which is where the
		// chooser opens.
		File folder = new File(Environment.getExternalStorageDirectory(), app.getString(R.string.directory));
		folder.mkdirs();
		new File(folder, "icon.png").createNewFile();
		AddPasswordActivity add = start(AddPasswordActivity.class);
		type(add, R.id.editTitle, "Typed");
		click(add, R.id.buttonSearchIcon);
		SearchIcon search = (SearchIcon) follow();

		// Importing before any file is chosen shows the import_failed toast.
		click(search, R.id.buttonImportIcon);
		assertEquals(app.getString(R.string.import_failed), ShadowToast.getTextOfLatestToast());
		// The search screen is started again with the same intent, which still carries the typed
		// title.
		search = start(SearchIcon.class, search.getIntent());
		click(search, R.id.returnAddPassword);
		assertEquals(AddPasswordActivity.class.getName(), last().getComponent().getClassName());

		search = start(SearchIcon.class, search.getIntent());
		click(search, R.id.skipButtonIcon);
		// The skip button starts the FileChooser, and picking fills the path field with the file's
		// full path.
		pick(search, "icon.png");
		assertEquals(new File(folder, "icon.png").getPath(), text(search, R.id.editText));
		click(search, R.id.buttonImportIcon);
		// The import returns an intent to the add screen. Saving from it stores "Typed", so the
		// typed fields survive the round trip through the search screen.
		Intent back = last();
		click(start(AddPasswordActivity.class, back), R.id.saveNewPassword);
		assertEquals("Typed", stored(1).get(0));
		// The same returned intent can be edited before saving, and that save becomes entry 2.
		add = start(AddPasswordActivity.class, back);
		type(add, R.id.editTitle, "Edited");
		click(add, R.id.saveNewPassword);
		assertEquals("Edited", stored(2).get(0));
	}
}
