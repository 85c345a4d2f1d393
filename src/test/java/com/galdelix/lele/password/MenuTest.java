/*
 * Tests the menu through clicks on its list rows: row 8 switches the page background of six
 * screens between two drawables, and rows 4 to 7 and 9 hand over to mail, market, share and
 * browser intents. The row helper starts a fresh menu for every click and returns the intent that
 * click started. Setting onlyRegisteredApps makes Robolectric refuse intents with no registered
 * handler, which is how the tests reach the no-mail-app and no-market fallbacks.
 */
package com.galdelix.lele.password;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.ListView;

import com.galdelix.lele.password.db.BrowserSearchActivity;
import com.galdelix.lele.password.db.FileChooser;
import com.galdelix.lele.password.miscellaneus.Share;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The menu, its theme switch and the rows that hand over to other apps. */
public class MenuTest extends AppTest {

	/**
	 * Holds the menu that row last started, so the share test can check that it finishes.
	 */
	private MenuActivity menu;
	/** Plays a device where only the registered apps take intents (set once the menu has started). */
	private boolean onlyRegisteredApps;

	private Intent row(int row) {
		menu = start(MenuActivity.class);
		// Called after the menu starts and before the click, so the intent returned below is the
		// one the click started.
		last();
		// checkActivities(true) makes starting an intent with no registered handler fail as on a
		// device; applying it after the menu has started lets the menu itself still open.
		shadowOf(app).checkActivities(onlyRegisteredApps);
		shadowOf((ListView) menu.findViewById(R.id.idListMenu)).performItemClick(row);
		return last();
	}

	/**
	 * Returns the resource id the view's background drawable was created from, which shows the
	 * theme a screen applied.
	 */
	private static int background(Activity screen, int id) {
		return shadowOf(screen.findViewById(id).getBackground()).getCreatedFromResId();
	}

	private void assertTheme(int page) {
		assertEquals(page, background(start(MenuActivity.class), R.id.menu));
		assertEquals(page, background(start(ListActivity.class), R.id.list));
		assertEquals(page, background(start(AddPasswordActivity.class), R.id.add));
		assertEquals(page, background(start(ChangeMasterPassword.class), R.id.changeMasterPassword));
		assertEquals(page, background(start(BrowserSearchActivity.class), R.id.browser));
		assertEquals(page, background(start(FileChooser.class), R.id.chooser));
	}

	@Test
	public void rowEightSwitchesTheThemeOfEveryScreen() throws Exception {
		firstRun("m");
		ListView rows = (ListView) start(MenuActivity.class).findViewById(R.id.idListMenu);
		assertEquals(Arrays.asList(app.getResources().getStringArray(R.array.list)).size(), rows.getCount());
		// R.array.list supplies ten rows, so rows 0 to 9 are valid positions.
		assertEquals(10, rows.getCount());
		assertTheme(R.drawable.bkg_page);

		// Row 8 restarts the menu and toasts the theme name; clicking it again switches back, so
		// the theme toggles between two states.
		assertEquals(MenuActivity.class.getName(), row(8).getComponent().getClassName());
		assertEquals("New", ShadowToast.getTextOfLatestToast());
		assertTheme(R.drawable.bkg_page1);
		row(8);
		assertEquals("Standard", ShadowToast.getTextOfLatestToast());
		assertTheme(R.drawable.bkg_page);
	}

	@Test
	public void returnAndBackGoToTheList() {
		menu = start(MenuActivity.class);
		click(menu, R.id.returnList);
		assertEquals(ListActivity.class.getName(), last().getComponent().getClassName());
		start(MenuActivity.class).onBackPressed();
		assertEquals(ListActivity.class.getName(), last().getComponent().getClassName());
	}

	@Test
	public void bugReportOpensAMailChooserOrSaysThereIsNoMailApp() {
		Intent chooser = row(4);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("message/rfc822", mail.getType());

		// With no registered mail client the chooser cannot start, and a toast is shown instead.
		onlyRegisteredApps = true;
		row(4);
		assertEquals("There are no email clients installed.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void rateOpensTheMarketOrElseTheWebPage() {
		Intent market = row(5);
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=com.galdelix.lele.password", market.getDataString());

		Intent web = new Intent(Intent.ACTION_VIEW,
				Uri.parse("http://play.google.com/store/apps/details?id=com.galdelix.lele.password"));
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = "browser";
		browser.activityInfo.name = "Browser";
		// Only the web page has a handler, so with checkActivities on the market intent cannot
		// start and the row falls back to the Play Store URL.
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, browser);
		onlyRegisteredApps = true;
		assertEquals(web.getData(), row(5).getData());
	}

	@Test
	public void shareAppOpensTheShareChooserThenTheMenu() throws Exception {
		assertEquals(Share.class.getName(), row(6).getComponent().getClassName());
		assertTrue(menu.isFinishing());
		Share share = start(Share.class);
		// Share starts its chooser for a result; RESULT_OK coming back must reopen the menu and
		// finish Share.
		Intent chooser = shadowOf(share).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent text = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, text.getAction());
		assertEquals("text/plain", text.getType());
		assertTrue(text.getStringExtra(Intent.EXTRA_TEXT).contains(app.getString(R.string.app_name)));
		assertTrue(text.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.galdelix.lele.password"));

		last();
		shadowOf(share).receiveResult(chooser, Activity.RESULT_OK, null);
		assertEquals(MenuActivity.class.getName(), last().getComponent().getClassName());
		assertTrue(share.isFinishing());
	}

	@Test
	public void openCsvAndAppPageRowsOpenTheBrowser() {
		Intent openCsv = row(7);
		assertEquals(Intent.ACTION_VIEW, openCsv.getAction());
		assertEquals("http://opencsv.sourceforge.net/", openCsv.getDataString());
		Intent page = row(9);
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertEquals("https://social.example/app-page/", page.getDataString());
	}
}
