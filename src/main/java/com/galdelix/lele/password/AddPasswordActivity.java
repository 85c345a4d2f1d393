/*
 * Builds the screen for adding a new entry: text fields, a grid of icon names to choose from,
 * three random-password buttons, a save button, an icon search button and a retry button. onCreate
 * applies one of two looks taken from shared preferences, fills the grid and connects every button
 * to the shared onClick. Each click reads all the fields and tries to encrypt them with Crypto
 * before choosing what to do by button id. Save writes the encrypted values through DbAdapter and
 * goes back to ListActivity. Retry and Back also go back to ListActivity without saving.
 */
package com.galdelix.lele.password;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Toast;

import com.galdelix.lele.password.db.DbAdapter;
import com.galdelix.lele.password.db.encryptionDecryption.Crypto;
import com.galdelix.lele.password.db.encryptionDecryption.KeyManager;
import com.galdelix.lele.password.miscellaneus.SearchIcon;

import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class AddPasswordActivity extends Activity implements View.OnClickListener {
	
    /**
     * The icon name saved when no grid cell is tapped. A tap replaces it with that Row's name, and
     * every click encrypts the current value.
     */
    private String image = "lucked";
    private ExpandableHeightGridView gridViewPassword;
	private boolean createDB;
	/**
	 * Extras from the starting Intent. They are null when it carried none, and onClick checks for
	 * that before reading "title".
	 */
	Bundle datipassati;
	/**
	 * The Row from the most recent grid tap. It stays unset until the first tap.
	 */
	private Row titleImage;


	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_add_password);
        
        Intent i = getIntent();
		
		datipassati = i.getExtras();
		
		// The "grafica" entry in the "Change" preferences chooses the look. A missing entry counts
		// as "Standard", matched ignoring case. Any other value gives the bkg_page1 background and
		// transparent buttons.
		SharedPreferences prefs = getSharedPreferences("Change", Context.MODE_PRIVATE);
		String st = prefs.getString("grafica", "Standard");
		if (st.equalsIgnoreCase("Standard")) {
		      ScrollView swipeAdd = (ScrollView) findViewById(R.id.add);
		      swipeAdd.setBackgroundResource(R.drawable.bkg_page);
		      
		      Button add8 = (Button) findViewById(R.id.generateNewPassword8);
		      add8.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.background_refresh));
		      
		      Button add12 = (Button) findViewById(R.id.generateNewPassword12);
		      add12.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.background_refresh));
		      
		      Button add16 = (Button) findViewById(R.id.generateNewPassword16);
		      add16.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.background_refresh));
		      
		      Button add = (Button) findViewById(R.id.saveNewPassword);
		      add.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.background));
		      
		      Button addb = (Button) findViewById(R.id.buttonRetry);
		      addb.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.background));
		}else{
			   ScrollView swipeAdd = (ScrollView) findViewById(R.id.add);
			   swipeAdd.setBackgroundResource(R.drawable.bkg_page1);
			   
			   Button add8 = (Button) findViewById(R.id.generateNewPassword8);
			   add8.setBackgroundColor(Color.TRANSPARENT);
			   
			   Button add12 = (Button) findViewById(R.id.generateNewPassword12);
			   add12.setBackgroundColor(Color.TRANSPARENT);
			   
			   Button add16 = (Button) findViewById(R.id.generateNewPassword16);
			   add16.setBackgroundColor(Color.TRANSPARENT);
			   
			   Button add = (Button) findViewById(R.id.saveNewPassword);
			   add.setBackgroundColor(Color.TRANSPARENT);
		       
			   Button addb = (Button) findViewById(R.id.buttonRetry);
			   addb.setBackgroundColor(Color.TRANSPARENT);
			}
		
		// These are the same five buttons styled above, looked up again so listeners can be
		// attached.
		Button generate8 = (Button) findViewById(R.id.generateNewPassword8);
		Button generate12 = (Button) findViewById(R.id.generateNewPassword12);
		Button generate16 = (Button) findViewById(R.id.generateNewPassword16);

		Button save = (Button) findViewById(R.id.saveNewPassword);
		
		Button retry = (Button) findViewById(R.id.buttonRetry);
		
		generate8.setOnClickListener(this);
		generate12.setOnClickListener(this);
		generate16.setOnClickListener(this);
		save.setOnClickListener(this);
		retry.setOnClickListener(this);
		// The search-icon button shares the onClick handler but keeps its layout style in both
		// looks.
		findViewById(R.id.buttonSearchIcon).setOnClickListener(this);
        

		// Declared final so the anonymous click listener can read it. The grid adapter is built
		// from this same list, so a grid position is also an index into it.
		final List<Row> gridPassword = new ArrayList<Row>();
		
		// Each name added here is the value a tap stores in image, and later the value that gets
		// encrypted and saved. List order sets the grid order.
		gridPassword.add(new Row("bankicon_one"));
		gridPassword.add(new Row("bankicon_two"));
		gridPassword.add(new Row("doctor_briefcase_red_icon"));
		gridPassword.add(new Row("dollar_icon"));
		gridPassword.add(new Row("health_care_sperm_bank_icon"));
		gridPassword.add(new Row("master_card_icon"));
		gridPassword.add(new Row("name_card_icon"));
		gridPassword.add(new Row("news_icon"));
		gridPassword.add(new Row("piggy_bank_icon"));
		gridPassword.add(new Row("visa_card_icon"));
		gridPassword.add(new Row("bebo"));
		gridPassword.add(new Row("aim"));
		gridPassword.add(new Row("android"));
		gridPassword.add(new Row("apple"));
		gridPassword.add(new Row("ask"));
		gridPassword.add(new Row("behance"));
		gridPassword.add(new Row("designbump"));
		gridPassword.add(new Row("designfloat"));
		gridPassword.add(new Row("designmoo"));
		gridPassword.add(new Row("dribbble"));
		gridPassword.add(new Row("evernote"));
		gridPassword.add(new Row("foursquare"));
		gridPassword.add(new Row("github"));
		gridPassword.add(new Row("googletalk"));
		gridPassword.add(new Row("hackernews"));
		gridPassword.add(new Row("icq"));
		gridPassword.add(new Row("ios"));
		gridPassword.add(new Row("meetup"));
		gridPassword.add(new Row("mobileme"));
		gridPassword.add(new Row("netvibes"));
		gridPassword.add(new Row("picasa"));
		gridPassword.add(new Row("posterous"));
		gridPassword.add(new Row("sharethis"));
		gridPassword.add(new Row("skype"));
		gridPassword.add(new Row("slashdot"));
		gridPassword.add(new Row("slideshare"));
		gridPassword.add(new Row("squidoo"));
		gridPassword.add(new Row("windows"));
		gridPassword.add(new Row("yelp"));
		gridPassword.add(new Row("blogger"));
		gridPassword.add(new Row("delicious"));
		gridPassword.add(new Row("deviantart"));
		gridPassword.add(new Row("digg"));
		gridPassword.add(new Row("email"));
		gridPassword.add(new Row("facebook"));
		gridPassword.add(new Row("flickr"));
		gridPassword.add(new Row("friendfeed"));
		gridPassword.add(new Row("google"));
		gridPassword.add(new Row("gplus"));
		gridPassword.add(new Row("lastfm"));
		gridPassword.add(new Row("linkedin"));
		gridPassword.add(new Row("myspace"));
		gridPassword.add(new Row("newsvine"));
		gridPassword.add(new Row("ning"));
		gridPassword.add(new Row("orkut"));
		gridPassword.add(new Row("pinterest"));
		gridPassword.add(new Row("reddit"));
		gridPassword.add(new Row("rss"));
		gridPassword.add(new Row("stumbleupon"));
		gridPassword.add(new Row("technorati"));
		gridPassword.add(new Row("tumblr"));
		gridPassword.add(new Row("twitter"));
		gridPassword.add(new Row("vimeo"));
		gridPassword.add(new Row("wordpress"));
		gridPassword.add(new Row("yahoo"));
		gridPassword.add(new Row("youtube"));
		gridPassword.add(new Row("amazon"));
		gridPassword.add(new Row("badoo"));
		gridPassword.add(new Row("bbc_news"));
		gridPassword.add(new Row("bluetooth"));
		gridPassword.add(new Row("browser"));
		gridPassword.add(new Row("ccleaner"));
		gridPassword.add(new Row("chat"));
		gridPassword.add(new Row("chrome"));
		gridPassword.add(new Row("cnn"));
		gridPassword.add(new Row("computer"));
		gridPassword.add(new Row("ct_sport"));
		gridPassword.add(new Row("ct24"));
		gridPassword.add(new Row("cydia"));
		gridPassword.add(new Row("dolphin2"));
		gridPassword.add(new Row("dropbox"));
		gridPassword.add(new Row("drupal"));
		gridPassword.add(new Row("ebay"));
		gridPassword.add(new Row("ebuddy"));
		gridPassword.add(new Row("edomondo"));
		gridPassword.add(new Row("eurosport"));
		gridPassword.add(new Row("explorer"));
		gridPassword.add(new Row("facebook_pages"));
		gridPassword.add(new Row("facebook_messenger"));
		gridPassword.add(new Row("files"));
		gridPassword.add(new Row("filezilla"));
		gridPassword.add(new Row("firefox"));
		gridPassword.add(new Row("flash"));
		gridPassword.add(new Row("games"));
		gridPassword.add(new Row("google_docs"));
		gridPassword.add(new Row("google_drive"));
		gridPassword.add(new Row("google_earth"));
		gridPassword.add(new Row("google_hangouts"));
		gridPassword.add(new Row("google_keep"));
		gridPassword.add(new Row("google_play"));
		gridPassword.add(new Row("google_talk"));
		gridPassword.add(new Row("googleplus"));
		gridPassword.add(new Row("groupon"));
		gridPassword.add(new Row("guardian"));
		gridPassword.add(new Row("health"));
		gridPassword.add(new Row("hotspot"));
		gridPassword.add(new Row("ipad"));
		gridPassword.add(new Row("indesign"));
		gridPassword.add(new Row("instagram"));
		gridPassword.add(new Row("itunes"));
		gridPassword.add(new Row("joomla"));
		gridPassword.add(new Row("kindle"));
		gridPassword.add(new Row("linux"));
		gridPassword.add(new Row("meebo"));
		gridPassword.add(new Row("messages"));
		gridPassword.add(new Row("netflix"));
		gridPassword.add(new Row("new_york_times"));
		gridPassword.add(new Row("office"));
		gridPassword.add(new Row("opera"));
		gridPassword.add(new Row("outlook"));
		gridPassword.add(new Row("paint"));
		gridPassword.add(new Row("pandora"));
		gridPassword.add(new Row("paypal"));
		gridPassword.add(new Row("phone"));
		gridPassword.add(new Row("photoshop"));
		gridPassword.add(new Row("playstation"));
		gridPassword.add(new Row("quicktime"));
		gridPassword.add(new Row("real_player"));
		gridPassword.add(new Row("safari"));
		gridPassword.add(new Row("shazam"));
		gridPassword.add(new Row("sim"));
		gridPassword.add(new Row("skydrive"));
		gridPassword.add(new Row("soundscloud"));
		gridPassword.add(new Row("sportsnet"));
		gridPassword.add(new Row("spotifiy"));
		gridPassword.add(new Row("t_mobile"));
		gridPassword.add(new Row("tapatalk"));
		gridPassword.add(new Row("teamviewer"));
		gridPassword.add(new Row("ubuntu"));
		gridPassword.add(new Row("utorrent"));
		gridPassword.add(new Row("viber"));
		gridPassword.add(new Row("vlc"));
		gridPassword.add(new Row("vodafone"));
		gridPassword.add(new Row("whatsapp"));
		gridPassword.add(new Row("wifi"));
		gridPassword.add(new Row("wikipedia"));
		gridPassword.add(new Row("winamp"));
		gridPassword.add(new Row("wired"));
		gridPassword.add(new Row("xbox"));
		gridPassword.add(new Row("xchat"));
		
		//create custom adapter
		gridViewPassword = (ExpandableHeightGridView) findViewById(R.id.gridview);

		// Expanded GridView
		gridViewPassword.setExpanded(true);
		// Built from the same list and the single_grid_image layout. This keeps tap positions in
		// step with gridPassword.
		gridViewPassword.setAdapter(new PasswordListAdapterWhitCache(this, R.layout.single_grid_image, gridPassword));
		
		//set list item click listener
		gridViewPassword.setOnItemClickListener(new AdapterView.OnItemClickListener() {

		       @Override
			    public void onItemClick(AdapterView<?> parent, View view,
			            int position, long id) {

		    	   // The tapped position indexes gridPassword directly. A later tap overwrites the
		    	   // earlier choice, and the toast shows the chosen name.
		    	   titleImage = gridPassword.get(position);
		    	   image=titleImage.getImage();
		    	   Log.i("image", image);
			        Toast.makeText(getApplicationContext(),titleImage.getImage(), Toast.LENGTH_LONG).show();
			 
			    }
		    });
		
	}
	
	/**
	 * Every button lands here, and each click runs the field reads, the key setup and all seven
	 * encryptions before the switch, even when the button only fills in a password. Fields are
	 * read before the switch. So a password generated on this click is saved only by a later save
	 * click, which reads the field again.
	 */
	public void onClick(View v) {
		EditText title,password, account, user, site, note;
		// With extras, a non-null "title" fills the title field on a click while the field is empty.
		if(datipassati != null){
			
			String tit=datipassati.getString("title");
			
			title = (EditText) findViewById(R.id.editTitle);

        	if(tit!=null && title.length() == 0){ 
        		title.setText(tit);
        		}
        	
        	 // Both branches look up the same six views. The only difference is that the extras
        	 // branch may fill the title first.
        	 password = (EditText) findViewById(R.id.editPassword);
        	 account = (EditText) findViewById(R.id.editAccount);
        	 user = (EditText) findViewById(R.id.editUser);
        	 site = (EditText) findViewById(R.id.editSite);
        	 note = (EditText) findViewById(R.id.editDescription);
        	
        	

		}else{
		title = (EditText) findViewById(R.id.editTitle);
		password = (EditText) findViewById(R.id.editPassword);
		
		account = (EditText) findViewById(R.id.editAccount);
		user = (EditText) findViewById(R.id.editUser);
		site = (EditText) findViewById(R.id.editSite);
		note = (EditText) findViewById(R.id.editDescription);
		}
		
		
		// Read after the possible setText above, so a title filled in from the extras on this
		// click is already included here.
		String title_str=title.getText().toString();
		
		String password_str=password.getText().toString();
		
		String user_str=user.getText().toString();
		String accountNo_str=account.getText().toString();

		String site_str=site.getText().toString();
		String description_str=note.getText().toString();
		
		// Runs on every click, always before Crypto is created below.
		KeyManager km=new KeyManager(getApplicationContext());
		km.KeyManagerSetUp();


		// If armorEncrypt throws, this and every later field keeps "data", the exception is only
		// logged, and a save click stores nothing.
		String title_encry = "data";

		String password_encry = "data";
		String image_encry= "data";
		String UserEncry="data";
		String AccountNoEncry="data";

		String site_encry = "data";
		String description_encry = "data";
		boolean encrypted = false;

		
		try {
			Crypto crypto=new Crypto(getApplicationContext());
			// getBytes() takes the platform default charset, so non-ASCII text is encoded with it
			// before encryption.
			title_encry = crypto.armorEncrypt(title_str.getBytes());
			password_encry = crypto.armorEncrypt(password_str.getBytes());
			image_encry = crypto.armorEncrypt(image.getBytes());
			UserEncry=crypto.armorEncrypt(user_str.getBytes());
			AccountNoEncry=crypto.armorEncrypt(accountNo_str.getBytes());
			site_encry = crypto.armorEncrypt(site_str.getBytes());
			description_encry = crypto.armorEncrypt(description_str.getBytes());
			// Becomes true only when all seven encryptions finish. Save checks this flag.
			encrypted = true;

		} catch (InvalidKeyException e) {
			Log.e("SE3", "Exception in StoreData: " + e.getMessage());

		} catch (NoSuchAlgorithmException e) {
			Log.e("SE3", "Exception in StoreData: " + e.getMessage());

		} catch (NoSuchPaddingException e) {
			Log.e("SE3", "Exception in StoreData: " + e.getMessage());

		} catch (IllegalBlockSizeException e) {
			Log.e("SE3", "Exception in StoreData: " + e.getMessage());

		} catch (BadPaddingException e) {
			Log.e("SE3", "Exception in StoreData: " + e.getMessage());

		} catch (InvalidAlgorithmParameterException e) {
			Log.e("SE3", "Exception in StoreData: " + e.getMessage());

		}	
	
		
		switch(v.getId()){
		case R.id.generateNewPassword8: 
			
			SecureRandom random8 = new SecureRandom();
			// BigInteger(20, random) is uniform over 0 to 2^20 - 1, and 2^20 = 32^4, so
			// toString(32) gives at most 4 digits from 0-9 and a-v. Leading zeros are dropped, so
			// for example 1023 gives "vv". The second half is upper-cased and appended, which
			// gives at most 8 characters.
			String pass1=(new BigInteger(20, random8).toString(32));
			String pass2=(new BigInteger(20, random8).toString(32));
			password.setText(pass1.concat(pass2.toUpperCase()));
			break;
		case R.id.generateNewPassword12: 
			
			SecureRandom random12 = new SecureRandom();
			// 30 bits is 32^6, so each half has at most 6 base-32 digits and the password at most
			// 12 characters.
			String pass12a=(new BigInteger(30, random12).toString(32));
			String pass12b=(new BigInteger(30, random12).toString(32));
			password.setText(pass12a.concat(pass12b.toUpperCase()));
			break;
		case R.id.generateNewPassword16: 
			
			SecureRandom random16 = new SecureRandom();
			// 40 bits is 32^8, so each half has at most 8 base-32 digits and the password at most
			// 16 characters.
			String pass16a=(new BigInteger(40, random16).toString(32));
			String pass16b=(new BigInteger(40, random16).toString(32));
			password.setText(pass16a.concat(pass16b.toUpperCase()));
			break;
		case R.id.saveNewPassword:
			
			// The database is opened before the check below and closed after it, so it opens even
			// when nothing is saved.
			DbAdapter mDbHelper = new DbAdapter(getApplicationContext());
        	mDbHelper.open();
        	
        	
			// Saving needs a non-null icon name, a title of at least one character (a title of
			// only spaces passes) and the fields encrypted.
			if(image!= null && !title_str.isEmpty() && encrypted){
				// The arguments go in the order title, password, image, user, account,
				// description, site, with description ahead of site.
				mDbHelper.createItem(title_encry, password_encry,image_encry, UserEncry, AccountNoEncry, description_encry, site_encry);
				
				Intent intent=new Intent(getApplicationContext(),ListActivity.class);
				// CLEAR_TOP brings back an existing ListActivity in the task and removes the
				// screens above it, instead of stacking a second one.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			    finish();
			    mDbHelper.close();
			    startActivity(intent);
			}
			else{
				// The two checks are independent, so an empty title and a null image each show
				// their own dialog. When both pass and only encryption failed, no dialog appears.
				if (title_str.isEmpty()) {
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
					alertDialogBuilder.setTitle(getString(R.string.alert_change_password));
					alertDialogBuilder.setMessage(getString(R.string.message_alert_null_title));
					alertDialogBuilder.setCancelable(true);
					alertDialogBuilder.setPositiveButton("OK", null);
					alertDialogBuilder.create().show();
				  }
				
				if (image==null) {
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
					alertDialogBuilder.setTitle(getString(R.string.alert_change_password));
					alertDialogBuilder.setMessage(getString(R.string.message_alert_null_image));
					alertDialogBuilder.setPositiveButton("OK", null);
					alertDialogBuilder.setCancelable(true);
					alertDialogBuilder.create().show();
				  }
			}
			
        	mDbHelper.close();  
			break;
			
		// Hands the typed fields to SearchIcon, which gives them back with the picked icon file.
		case R.id.buttonSearchIcon:
			// Only the typed fields go along. The icon chosen in the grid is not sent, and
			// finish() closes this screen so it is not left underneath.
			Intent searchIcon = new Intent(getApplicationContext(), SearchIcon.class);
			searchIcon.putExtra("title", title_str);
			searchIcon.putExtra("password", password_str);
			searchIcon.putExtra("user", user_str);
			searchIcon.putExtra("account", accountNo_str);
			searchIcon.putExtra("site", site_str);
			searchIcon.putExtra("note", description_str);
			finish();
			startActivity(searchIcon);
			break;
		case R.id.buttonRetry:
// Goes back to the list without saving, using the same flags as a successful save.
Intent intent=new Intent(getApplicationContext(),ListActivity.class);
			
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		    finish();
			startActivity(intent);
			break;
		}
		
	}
	
	
	/**
	 * Back ends this screen the same way Retry does, opening ListActivity with CLEAR_TOP and
	 * discarding whatever was typed.
	 */
	public void onBackPressed() {
		Intent intent=new Intent(getApplicationContext(),ListActivity.class);
		
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    finish();
		startActivity(intent);
	}
	
}
