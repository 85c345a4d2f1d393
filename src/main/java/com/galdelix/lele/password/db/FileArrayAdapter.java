/*
 * Shows a list of Item objects in a ListView. Each row inflates the given layout once, reuses it
 * when recycled, and fills its icon, name, data and date from the item at that position. The
 * adapter keeps its own reference to the list and reads from it in getItem and getView.
 */
package com.galdelix.lele.password.db;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdelix.lele.password.R;

import java.util.List;

public class FileArrayAdapter extends ArrayAdapter<Item>{

	private Context context;
	private int listItemLayout;
	private List<Item> listItemList;
	/**
	 * The layout resource inflated for each row that has no recycled view.
	 */
	public FileArrayAdapter(Context context, int SimpleListItem1, List<Item> listItemList) {
		super(context, SimpleListItem1, listItemList);
		this.context = context;
		this.listItemLayout = SimpleListItem1;
		this.listItemList = listItemList;
	}
	
	
	/**
	 * Reads from the same list object the caller passed in, not from a copy.
	 */
	public Item getItem(int i)
	 {
		 return listItemList.get(i);
	 }

	 @Override
	 public View getView(int position, View convertView, ViewGroup parent) {
		  View v = convertView;
		  // Recycled rows skip inflation; new rows are inflated without a parent view.
		  if (v == null) {
		     LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		      v = vi.inflate(listItemLayout, null);
		  }
		  final Item i = listItemList.get(position);
		  if (i != null) {
			   TextView t1 = (TextView) v.findViewById(R.id.TextView01);
			   TextView t2 = (TextView) v.findViewById(R.id.TextView02);
			   TextView t3 = (TextView) v.findViewById(R.id.TextViewDate);
			   final ImageView iconImage = (ImageView) v.findViewById(R.id.fd_Icon1);

			   // The item's image is a drawable name such as "directory_icon", resolved at
			   // runtime. getIdentifier returns 0 for an unknown name, and getDrawable then throws
			   // Resources.NotFoundException.
			   String uri = "drawable/"+i.getImage();
			   int imageResource = context.getResources().getIdentifier(uri, null, context.getPackageName());
			   Drawable image = context.getResources().getDrawable(imageResource);
			   iconImage.setImageDrawable(image);

			   // These null checks let a layout that lacks one of the text views still bind.
			   if(t1!=null) {
				   t1.setText(i.getName());
			   }
			   if(t2!=null){
			    t2.setText(i.getData());
			   }
			   if(t3!=null){
			    t3.setText(i.getDate());
			   }
			  }
		  return v;
	 }
}
