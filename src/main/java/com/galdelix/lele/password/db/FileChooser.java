/*
 * Activity that browses external storage and returns a chosen file to the activity that started
 * it. onCreate picks a background from a saved preference, asks for storage write permission,
 * starts in the app folder if it exists or else at the storage root, and fill lists that folder.
 * Tapping a folder or the parent row lists that path; tapping a file returns its folder and name
 * as result extras and finishes. When the listed folder's name is empty, row 0 leads back to
 * MenuActivity instead; fill sets the menu flag that onListItemClick reads to tell these cases
 * apart.
 */
package com.galdelix.lele.password.db;

import android.Manifest;
import android.app.ListActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.galdelix.lele.password.MenuActivity;
import com.galdelix.lele.password.R;

import java.io.File;
import java.sql.Date;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FileChooser extends ListActivity {

	private File currentDir;
	private FileArrayAdapter adapter;
	/**
	 * True when row 0 of the current listing is the return-to-menu entry rather than a parent
	 * folder.
	 */
	private  Boolean menu = false;
	private String state = Environment.getExternalStorageState();

	@Override
	@RequiresApi(api = Build.VERSION_CODES.N)
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_file_chooser);

		// Any "grafica" value other than "Standard", in any letter case, selects the alternate
		// background.
		SharedPreferences prefGrafico = getSharedPreferences("Change", MODE_PRIVATE);
		String grafica = prefGrafico.getString("grafica", "Standard");

		//richiesta del permesso di scrittura sulla memoria esterna
		ActivityCompat.requestPermissions(this,
				new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
				23);

		if(grafica.equalsIgnoreCase("Standard")) {
			LinearLayout ll = (LinearLayout) findViewById(R.id.chooser);
			ll.setBackgroundResource(R.drawable.bkg_page);
		}
		else {

			LinearLayout ll2 = (LinearLayout) findViewById(R.id.chooser);
			ll2.setBackgroundResource(R.drawable.bkg_page1);
		}
		// The app folder is named by a string resource and sits at the external storage root.
		File fileObj = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+getString(R.string.directory)+"/");
		if(fileObj.exists()){
			currentDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+getString(R.string.directory)+"/");
		}else{
			currentDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath());
		}
		// The first listing runs while the permission request may still be pending.
		fill(currentDir);
	}

	//Lists the folder again once the storage permission has been answered.
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		fill(currentDir);
	}

	private void fill(File f){
		// listFiles returns null when f is unreadable or not a folder; the loop then throws inside
		// the try, the exception is swallowed, and the listing ends up with only row 0.
		File[]dirs = f.listFiles();
		this.setTitle("Current Dir: "+f.getName());
		List<Item>dir = new ArrayList<Item>();
		List<Item>fls = new ArrayList<Item>();
		try{
			for(File ff: dirs)	{

				Date lastModDate = new Date(ff.lastModified());
				DateFormat formater = DateFormat.getDateTimeInstance();
				String date_modify = formater.format(lastModDate);

				if(ff.isDirectory()){
					File[] fbuf = ff.listFiles();
					// A subfolder's subtitle is its entry count: 0 gives "0 item", 1 gives "1
					// items" and 3 gives "3 items", because only zero takes the singular.
					int buf = 0;
					if(fbuf != null){
						buf = fbuf.length;
					}else
						buf = 0;
					String num_item = String.valueOf(buf);
					if(buf == 0 ){
						num_item = num_item + " item";
					}else num_item = num_item + " items";
					dir.add(new Item(ff.getName(),num_item,date_modify,ff.getAbsolutePath(),"directory_icon"));
				}else {

					// A file's subtitle is its size, e.g. a 2048-byte file shows "2048 Byte".
					fls.add(new Item(ff.getName(),ff.length() + " Byte", date_modify, ff.getAbsolutePath(),"file_icon"));
				}
			}
					}catch(Exception e) {


		}

		// Each group is sorted by Item's own ordering, and then the files are appended after the
		// folders.
		Collections.sort(dir);
		Collections.sort(fls);
		dir.addAll(fls);
		// Only a path whose last name segment is empty, such as "/", gets the return-to-menu row;
		// anywhere else row 0 points to the parent folder.
		if(!f.getName().equalsIgnoreCase(""))
		{
			// The parent path serves as both the shown name and the path to open.
			dir.add(0,new Item(f.getParent(),"Parent Directory","",f.getParent(),"directory_up"));
			menu = false;
		}else {
			dir.add(0,new Item("","RETURN MENU LIST","","","directory_up"));
			menu=true;
		}
		adapter = new FileArrayAdapter(this,R.layout.item_search,dir);
		this.setListAdapter(adapter);

	}
	
	
	 @Override
	 protected void onListItemClick(ListView l, View v, int position, long id) {
	  super.onListItemClick(l, v, position, id);
	  Item o = adapter.getItem(position);

		// At such a top level, row 0 leaves for the menu; the flags clear any activities above an
		// existing MenuActivity.
		if (position == 0 && menu){
			Intent intent= new Intent(getApplicationContext(), MenuActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
					Intent.FLAG_ACTIVITY_NEW_TASK);
			FileChooser.this.finish();
			startActivity(intent);
			return;
		}

			  // Folder rows and the parent row are recognised by their icon name, not by checking
			  // the file system.
			  if(o.getImage().equalsIgnoreCase("directory_icon")||o.getImage().equalsIgnoreCase("directory_up")){
		    currentDir = new File(o.getPath());
		    fill(currentDir);
		   }
		   else
		   {
		    onFileClick(o);
		   }

		}

	/**
	 * The folder and the file name are returned as separate extras, so the caller has to join them
	 * into a full path.
	 */
	private void onFileClick(Item o)
	{
		Intent intent = new Intent();
		intent.putExtra("GetPath",currentDir.toString());
		intent.putExtra("GetFileName",o.getName());
		setResult(RESULT_OK, intent);
		finish();

	}

}
