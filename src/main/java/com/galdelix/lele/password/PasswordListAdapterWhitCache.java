/*
 * Adapter that turns Row items into list rows. Each row is inflated from the stored layout
 * resource the first time, and a PasswordListViewCache stored in the row's tag holds its child
 * views; recycled rows reuse that cache, so child lookups happen once per row view. Each row shows
 * the item's title and password, plus an icon found by drawable name.
 */
package com.galdelix.lele.password;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

/*Inside this class you can find all methods related to listAdapter
 * 
 */
public class PasswordListAdapterWhitCache extends ArrayAdapter {
	private Context context;

	private int resource;
	private LayoutInflater inflater;

	public PasswordListAdapterWhitCache(Context ctx, int resourceId,
			List objects) {
		super(ctx, resourceId, objects);

		// resource is kept because getView inflates its own rows instead of using the superclass's
		// layout handling.
		resource = resourceId;
		inflater = LayoutInflater.from(ctx);
		context = ctx;
	}

	public PasswordListAdapterWhitCache(Context context, int resource,
			int textViewResourceId, List objects) {
		super(context, resource, textViewResourceId, objects);

		this.resource = resource;
		inflater = LayoutInflater.from(context);
		this.context = context;
	}

	/*
	 * @see android.widget.Adapter#getView(int, android.view.View,
	 * android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Row rwPassword;
		PasswordListViewCache viewCache;

		// getItem is cast to Row, so the backing list must contain only Row objects or this throws
		// ClassCastException.
		rwPassword = (Row) getItem(position);

		RelativeLayout relativeRow;

		if (convertView == null) {
			// New rows are inflated without a parent, and the cache goes into the tag so a
			// recycled convertView can get it back with getTag.
			relativeRow = (RelativeLayout) inflater.inflate(resource, null);

			viewCache = new PasswordListViewCache(relativeRow);
			relativeRow.setTag(viewCache);
		} else {
			relativeRow = (RelativeLayout) convertView;
			viewCache = (PasswordListViewCache) relativeRow.getTag();
		}

		ImageView imgPassword;
		TextView txtTitlePassword;
		TextView txtPassword;

		// The resource argument is passed along, but the cache looks views up by fixed ids; a null
		// result just leaves that text unset.
		txtTitlePassword = viewCache.getTextTitlePassword(resource);
		if (txtTitlePassword != null) {
			txtTitlePassword.setText(rwPassword.getTitle());
		}
		txtPassword = viewCache.getTextPassword(resource);
		if (txtPassword != null) {
			txtPassword.setText(rwPassword.getPassword());
		}
		imgPassword = viewCache.getImagePassword(resource);
		// Checks the icons

		String path = "drawable/" + rwPassword.getImage();
		int id = context.getResources().getIdentifier(path, null,
				context.getPackageName());

		try {
			imgPassword.setImageDrawable(context.getResources().getDrawable(id));
			// Retry once if there was not enough memory
		} catch (OutOfMemoryError outMem) {
			try {

				imgPassword.setImageDrawable(context.getResources().getDrawable(
						id));

			} catch (OutOfMemoryError outMemory) {
				outMemory.printStackTrace();
			}
		}

		return relativeRow;
	}

	// only refreshes the adapter, no filtering is applied
	public void filter(String charText) {
		// Only the local copy is lower-cased; the list contents are left as they are.
		charText = charText.toLowerCase();
		notifyDataSetChanged();
	}
}
