/*
 * Screen that lets the user pick a backup file and import it into the password database, styled by
 * the saved graphic theme. Picking goes through FileChooser started for a result, whose returned
 * folder and file name fill the text field and pathBackup. The import button then passes
 * pathBackup to ImportDb, while the return button and back key go to MenuActivity.
 */
package com.galdelix.lele.password.db;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galdelix.lele.password.MenuActivity;
import com.galdelix.lele.password.R;

import java.io.IOException;

public class BrowserSearchActivity extends Activity implements OnClickListener {
	
	/**
	 * Request code matched in onActivityResult so only FileChooser results update the path.
	 */
	static final private int REQUEST_PATH = 1;
	String curFileName;
	TextView edittext;
	/**
	 * Starts empty, and an empty value makes the import button report failure and finish instead
	 * of calling ImportDb.
	 */
	String pathBackup="";
	

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.browser_searchs);
		 // The Change preferences hold the chosen look, and a missing grafica key counts as
		 // Standard.
		 SharedPreferences setting = getSharedPreferences("Change", MODE_PRIVATE);
		 String sett= setting.getString("grafica", "Standard");
		 
		    // Standard uses drawable backgrounds for the three buttons, while any other value uses
		    // the alternate page background with transparent buttons.
		    if(sett.equalsIgnoreCase("Standard")){
		    	  LinearLayout layout = (LinearLayout) findViewById(R.id.browser);
		    	  layout.setBackgroundResource(R.drawable.bkg_page);
		    	  Button Refresh=(Button) findViewById(R.id.skipButton);
		    	  Refresh.setBackgroundDrawable(getResources().getDrawable(R.drawable.background_refresh));
		    	  Button newImport=(Button) findViewById(R.id.buttonImportDb);
		    	  newImport.setBackgroundDrawable(getResources().getDrawable(R.drawable.background));
		    	  Button returnMenuList=(Button) findViewById(R.id.returnMenuList);
		    	 returnMenuList.setBackgroundDrawable(getResources().getDrawable(R.drawable.background));
		    }
		    else {
		    	LinearLayout layout = (LinearLayout) findViewById(R.id.browser);
		    	layout.setBackgroundResource(R.drawable.bkg_page1);
		    	  Button Refresh=(Button) findViewById(R.id.skipButton);
		    	  Refresh.setBackgroundColor(Color.TRANSPARENT);
		    	  Button newImport=(Button) findViewById(R.id.buttonImportDb);
		    	  newImport.setBackgroundColor(Color.TRANSPARENT);
		    	  Button returnMenuList=(Button) findViewById(R.id.returnMenuList);
		    	 returnMenuList.setBackgroundColor(Color.TRANSPARENT);
		    	 
		        }

			edittext = (EditText) findViewById(R.id.editText);
			Button returnButton=(Button) findViewById(R.id.returnMenuList);
			Button importButton=(Button) findViewById(R.id.buttonImportDb);
			returnButton.setOnClickListener(this);
			importButton.setOnClickListener(this);
		
	}
	/**
	 * Has the View-argument signature of a click handler and is not registered by onCreate, so it
	 * is not reached through this class's onClick.
	 */
	public void getfile(View view) {
		  Intent intent = new Intent(this, FileChooser.class);
        startActivityForResult(intent, REQUEST_PATH);
    }
	
	@Override
	 protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	  if (requestCode == REQUEST_PATH) {
	   if (resultCode == RESULT_OK) { 
	    // Joins the returned folder and file name with a slash, for example folder /sdcard/backup
	    // and file db.bak give /sdcard/backup/db.bak.
	    curFileName = data.getStringExtra("GetPath") +"/"+ data.getStringExtra("GetFileName");
	    edittext.setText(curFileName);
	    // Copied back from the field so the import uses exactly the text shown.
	    pathBackup = edittext.getText().toString();

	   }
	  }
	 }
	 
	 @Override
	 public void onClick(View v) {
			switch (v.getId()) {
			
			case R.id.returnMenuList:
				 Intent iMenuList = (new Intent(getApplicationContext(), MenuActivity.class));
		          // CLEAR_TOP removes activities above an existing MenuActivity in the task, and
		          // this screen is finished before the menu is started.
		          iMenuList.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);   
		          finish();
		          startActivity(iMenuList);
				 break;
			case R.id.buttonImportDb:
				// Stays null if importControlDatabase throws IOException, which the check below
				// treats the same as false.
				Boolean import_db = null;
				Log.i("pathBachup", pathBackup);
			if(!pathBackup.equalsIgnoreCase("")){
				ImportDb importDb= new ImportDb();
				try {
					import_db = importDb.importControlDatabase(pathBackup,
			            		getApplicationContext());
							} catch (IOException e) {
								e.printStackTrace();
							}
				if(Boolean.TRUE.equals(import_db)){
					Toast.makeText(this,getString(R.string.Import_sucess), Toast.LENGTH_LONG).show();
				}
				else {
					Toast.makeText(this,getString(R.string.import_failed), Toast.LENGTH_LONG).show();
					 // Only the failure path finishes the activity, while a successful import
					 // leaves the user on this screen.
					 finish();
				}
			}
			else { Toast.makeText(this,getString(R.string.import_failed), Toast.LENGTH_LONG).show();
			 finish();}
			
			break;
	}
			
	}

	
	@Override
	public void onBackPressed() {
	     Intent iMenuList = (new Intent(getApplicationContext(), MenuActivity.class));
	     // NEW_TASK is added here as well because the intent is built with the application
	     // context.
	     iMenuList.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);   
	     finish();
	     startActivity(iMenuList);  
	    	  
  }    
    }
