package com.galdelix.lele.password.miscellaneus;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.galdelix.lele.password.MenuActivity;
import com.galdelix.lele.password.R;

/**
 * Shares the app through the system share chooser: a text naming the app and its store address.
 * When the chooser returns, it goes back to MenuActivity.
 */
public class Share extends Activity {

	private static final int REQUEST_SHARE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("text/plain");
		share.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
		share.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_text)
				+ "http://play.google.com/store/apps/details?id="
				+ getApplicationContext().getPackageName());
		startActivityForResult(Intent.createChooser(share, getString(R.string.share_app)), REQUEST_SHARE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_SHARE) {
			startActivity(new Intent(getApplicationContext(), MenuActivity.class));
			finish();
		}
	}
}
