/*
 * Holds the three child views of one password row and looks each up lazily on first request, so
 * PasswordListAdapterWhitCache pays for findViewById only once per row view. Lookups always use
 * fixed ids; the int parameter is ignored. If a view is missing from the row, its getter returns
 * null and searches again on the next call.
 */
package com.galdelix.lele.password;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/*
 * Inside this class you can find all methods related to list view cache
 */
public class PasswordListViewCache {
	private View viewBase;

	private ImageView imagePassword;
	private TextView textTitlePassword;
	private TextView textPassword;

	public PasswordListViewCache(View base) {
		viewBase = base;
	}

	public View getViewBase() {
		return viewBase;
	}

	public TextView getTextTitlePassword(int resource) {
		if (textTitlePassword == null) {
			textTitlePassword = (TextView) viewBase
					.findViewById(R.id.idRowTitle);
		}
		return textTitlePassword;
	}

	public TextView getTextPassword(int resource) {
		if (textPassword == null) {
			textPassword = (TextView) viewBase.findViewById(R.id.idRowPassword);
		}
		return textPassword;
	}

	public ImageView getImagePassword(int resource) {
		if (imagePassword == null) {
			imagePassword = (ImageView) viewBase.findViewById(R.id.idImagePassword);
		}
		return imagePassword;
	}
}
