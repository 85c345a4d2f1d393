/*
 * Shows a list of Row items where each item view holds just an image, loaded from the drawable
 * resource whose name the Row carries. Item views are inflated from the layout id given to the
 * constructor, and each new view stores a PasswordListViewCache in its tag. That cache is reused
 * whenever the list hands back a recycled view.
 */
package com.galdelix.lele.password;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class AdapterSelectImage extends ArrayAdapter {
	private Context context;
	private int resource;
	private LayoutInflater inflater;
	
	public AdapterSelectImage(Context context, int resource, Object[] arr) {
		super(context, resource, arr);
		this.context = context;
		this.resource = resource;
		inflater = LayoutInflater.from(context);
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		RelativeLayout pwd_detail = null;
		Row row = (Row) getItem(position);
		
		//if row is not paint
		if(convertView == null) {
			//creation of view row in list mode
			pwd_detail = (RelativeLayout)inflater.inflate(resource, null);
			//ViewHolder class, for caching view
			PasswordListViewCache holder = new PasswordListViewCache(pwd_detail);
			// The holder rides in the tag so a recycled convertView needs no new inflate and no
			// new view lookups.
			pwd_detail.setTag(holder);
		} else {
			// A recycled view must be one this adapter inflated, because the tag read below is
			// cast to PasswordListViewCache.
			pwd_detail = (RelativeLayout)convertView;
		}
		
		//fill view and return
		PasswordListViewCache cacheHolder = (PasswordListViewCache)pwd_detail.getTag();
		ImageView image = cacheHolder.getImagePassword(resource);

		String uri = "drawable/"+row.getImage();
		// With a null type, the "drawable/" prefix picks the resource type. If no drawable has
		// that name, getIdentifier returns 0 and getDrawable(0) throws
		// Resources.NotFoundException.
		int imageResource = context.getResources().getIdentifier(uri, null, context.getPackageName());
		Drawable res=context.getResources().getDrawable(imageResource);
		image.setImageDrawable(res);
		return pwd_detail;
		
	}
}
