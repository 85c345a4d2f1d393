/*
 * Lets the user edit one stored password entry. It reads the row named by the "idPass" extra from
 * the database, decrypts each column into the form fields and an icon name, and on save encrypts
 * every value again and writes the row back. onCreate fills the form and the icon grid. The grid
 * click listener replaces the shared image field, and onClick reads the form back, using image as
 * the icon to store. The theme preference only changes backgrounds. Save, cancel and back each
 * leave through an intent to SingleItem carrying the same id, while the three generate buttons
 * only fill the password field.
 */
package com.galdelix.lele.password;

import android.app.Activity;
import android.app.AlertDialog;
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

/**
 * The activity is the click listener for all five buttons, so onClick tells them apart by view id.
 */
public class EditPassword extends Activity implements View.OnClickListener{
    private ExpandableHeightGridView gridViewPassword;
    /**
     * Row of the icon last picked in the grid; it stays null until a grid item is clicked.
     */
    Row titleImage;
    /**
     * Icon name to store. It starts as the decrypted stored name in onCreate, is replaced on each
     * grid click, and is encrypted by onClick whichever button was pressed.
     */
    String image;
    /**
     * Database row being edited, taken from the "idPass" extra; getInt gives 0 when that key is
     * absent. Every exit passes it back to SingleItem so the same entry is shown.
     */
    private int id;
    /**
     * Builds the form from the stored row. The database adapter is opened before the reads and
     * closed at the end, and each column is decrypted before it reaches a field. A decryption
     * failure is only logged, so the form can open partly filled with placeholder text.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        DbAdapter mDbHelper = new DbAdapter(getApplicationContext());


        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_password);
        // The "grafica" value in the "Change" preferences picks the look. A missing value counts
        // as "Standard", and any other value, compared ignoring case, takes the second branch.
        SharedPreferences prefs = getSharedPreferences("Change", MODE_PRIVATE);
        String grafica = prefs.getString("grafica", "Standard");
        if(grafica.equalsIgnoreCase("Standard")){
            ScrollView layEdit = (ScrollView) findViewById(R.id.edit);
            layEdit.setBackgroundResource(R.drawable.bkg_page);
            Button generate8 = (Button) findViewById(R.id.generateNewPassword8);
            generate8.setBackgroundDrawable(getResources().getDrawable(R.drawable.background_refresh));
            Button generate12 = (Button) findViewById(R.id.generateNewPassword12);
            generate12.setBackgroundDrawable(getResources().getDrawable(R.drawable.background_refresh));
            Button generate16 = (Button) findViewById(R.id.generateNewPassword16);
            generate16.setBackgroundDrawable(getResources().getDrawable(R.drawable.background_refresh));
            Button save = (Button) findViewById(R.id.button);
            save.setBackgroundDrawable(getResources().getDrawable(R.drawable.background));
            Button cancel = (Button) findViewById(R.id.button1);
            cancel.setBackgroundDrawable(getResources().getDrawable(R.drawable.background));

        } else {
            // Non-standard look: a different page background and transparent button backgrounds
            // instead of drawables.
            ScrollView layEdit = (ScrollView) findViewById(R.id.edit);
            layEdit.setBackgroundResource(R.drawable.bkg_page1);
            Button generate8 = (Button) findViewById(R.id.generateNewPassword8);
            generate8.setBackgroundColor(Color.TRANSPARENT);
            Button generate12 = (Button) findViewById(R.id.generateNewPassword12);
            generate12.setBackgroundColor(Color.TRANSPARENT);
            Button generate16 = (Button) findViewById(R.id.generateNewPassword16);
            generate16.setBackgroundColor(Color.TRANSPARENT);
            Button save = (Button) findViewById(R.id.button);
            save.setBackgroundColor(Color.TRANSPARENT);
            Button cancel = (Button) findViewById(R.id.button1);
            cancel.setBackgroundColor(Color.TRANSPARENT);
        }

        // Must be open before the getXforId reads below; it is closed again at the end of
        // onCreate.
        mDbHelper.open();

        Button btnGenerate8 = (Button) findViewById(R.id.generateNewPassword8);
        Button btnGenerate12 = (Button) findViewById(R.id.generateNewPassword12);
        Button btnGenerate16 = (Button) findViewById(R.id.generateNewPassword16);
        Button btnChangePassword = (Button) findViewById(R.id.button);
        Button btnCancelar = (Button) findViewById(R.id.button1);

        // All five buttons share onClick, which branches on the view id.
        btnGenerate8.setOnClickListener(this);
        btnGenerate12.setOnClickListener(this);
        btnGenerate16.setOnClickListener(this);
        btnChangePassword.setOnClickListener(this);
        btnCancelar.setOnClickListener(this);

        Bundle extras = getIntent().getExtras();
        id = extras.getInt("idPass");

        // These values are passed to armorDecrypt below, so they are the stored armored forms, not
        // display text.
        String editTitle = mDbHelper.getTitleforId(id);
        String editPassword = mDbHelper.getPasswordforId(id);
        String editUser =mDbHelper.getUserforId(id);
        String editAccount =mDbHelper.getAccountforId(id);
        String editWww =mDbHelper.getWwwforId(id);
        String editDescription =mDbHelper.getDescriptionforId(id);

        // Key setup runs before any Crypto is built; onClick keeps the same order.
        KeyManager keyManager = new KeyManager(getApplicationContext());
        keyManager.KeyManagerSetUp();

        // Placeholder kept by any value whose decryption is not reached. image gets it too, so
        // after a failed load a later save encrypts "data" as the icon name unless a grid item is
        // picked first.
        String dtitle = "data";
        String dpsswrd = "data";
        image = "data";
        String duser = "data";
        String daccount = "data";
        String dwww = "data";
        String ddescription = "data";


        // Reads the same extra again; id already holds this value from the first read.
        id = extras.getInt("idPass");
        String editImage = mDbHelper.getImageforId(id);
        try {
            // The calls run in order and the first exception ends the block, so values decrypted
            // before it keep their real text and the rest stay "data". For example, a failure on
            // the image column leaves title and password filled, while user, account, www and
            // description show "data".
            Crypto c = new Crypto(getApplicationContext());
            dtitle = c.armorDecrypt(editTitle);
            dpsswrd = c.armorDecrypt(editPassword);
            image = c.armorDecrypt(editImage);
            duser = c.armorDecrypt(editUser);
            daccount = c.armorDecrypt(editAccount);
            dwww = c.armorDecrypt(editWww);
            ddescription = c.armorDecrypt(editDescription);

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

        // The ids do not follow the field order: textView6 holds the account, textView8 the user,
        // textView10 the description and textView12 the www value. onClick reads them back with
        // the same mapping, so both places must change together.
        EditText titleField = (EditText) findViewById(R.id.textView2);
        EditText passwordField = (EditText) findViewById(R.id.textView4);
        EditText accountField = (EditText) findViewById(R.id.textView6);
        EditText userField = (EditText) findViewById(R.id.textView8);
        EditText wwwField = (EditText) findViewById(R.id.textView12);
        EditText descriptionField = (EditText) findViewById(R.id.textView10);
        titleField.setText(dtitle);
        passwordField.setText(dpsswrd);
        userField.setText(duser);
        accountField.setText(daccount);
        wwwField.setText(dwww);
        descriptionField.setText(ddescription);
        // Each Row wraps an icon name. The click listener receives a list position, so the order
        // here decides which name each grid cell stands for.
        final List<Row> gridPassword = new ArrayList<Row>();
        gridPassword.add(new Row("bankicon_one" ));
        gridPassword.add(new Row("bankicon_two" ));
        gridPassword.add(new Row("doctor_briefcase_red_icon" ));
        gridPassword.add(new Row("dollar_icon" ));
        gridPassword.add(new Row("health_care_sperm_bank_icon" ));
        gridPassword.add(new Row("master_card_icon" ));
        gridPassword.add(new Row("name_card_icon" ));
        gridPassword.add(new Row("news_icon" ));
        gridPassword.add(new Row("piggy_bank_icon" ));
        gridPassword.add(new Row("visa_card_icon" ));
        gridPassword.add(new Row("bebo" ));
        gridPassword.add(new Row("aim" ));
        gridPassword.add(new Row("android" ));
        gridPassword.add(new Row("apple" ));
        gridPassword.add(new Row("ask" ));
        gridPassword.add(new Row("behance" ));
        gridPassword.add(new Row("designbump" ));
        gridPassword.add(new Row("designfloat" ));
        gridPassword.add(new Row("designmoo" ));
        gridPassword.add(new Row("dribbble" ));
        gridPassword.add(new Row("evernote" ));
        gridPassword.add(new Row("foursquare" ));
        gridPassword.add(new Row("github" ));
        gridPassword.add(new Row("googletalk" ));
        gridPassword.add(new Row("hackernews" ));
        gridPassword.add(new Row("icq" ));
        gridPassword.add(new Row("ios" ));
        gridPassword.add(new Row("meetup" ));
        gridPassword.add(new Row("mobileme" ));
        gridPassword.add(new Row("netvibes" ));
        gridPassword.add(new Row("picasa" ));
        gridPassword.add(new Row("posterous" ));
        gridPassword.add(new Row("sharethis" ));
        gridPassword.add(new Row("skype" ));
        gridPassword.add(new Row("slashdot" ));
        gridPassword.add(new Row("slideshare" ));
        gridPassword.add(new Row("squidoo" ));
        gridPassword.add(new Row("windows" ));
        gridPassword.add(new Row("yelp" ));
        gridPassword.add(new Row("blogger" ));
        gridPassword.add(new Row("delicious" ));
        gridPassword.add(new Row("deviantart" ));
        gridPassword.add(new Row("digg" ));
        gridPassword.add(new Row("email" ));
        gridPassword.add(new Row("facebook" ));
        gridPassword.add(new Row("flickr" ));
        gridPassword.add(new Row("friendfeed" ));
        gridPassword.add(new Row("google" ));
        gridPassword.add(new Row("gplus" ));
        gridPassword.add(new Row("lastfm" ));
        gridPassword.add(new Row("linkedin" ));
        gridPassword.add(new Row("myspace" ));
        gridPassword.add(new Row("newsvine" ));
        gridPassword.add(new Row("ning" ));
        gridPassword.add(new Row("orkut" ));
        gridPassword.add(new Row("pinterest" ));
        gridPassword.add(new Row("reddit" ));
        gridPassword.add(new Row("rss" ));
        gridPassword.add(new Row("stumbleupon" ));
        gridPassword.add(new Row("technorati" ));
        gridPassword.add(new Row("tumblr" ));
        gridPassword.add(new Row("twitter" ));
        gridPassword.add(new Row("vimeo" ));
        gridPassword.add(new Row("wordpress" ));
        gridPassword.add(new Row("yahoo" ));
        gridPassword.add(new Row("youtube" ));
        gridPassword.add(new Row("amazon" ));
        gridPassword.add(new Row("badoo" ));
        gridPassword.add(new Row("bbc_news" ));
        gridPassword.add(new Row("bluetooth" ));
        gridPassword.add(new Row("browser" ));
        gridPassword.add(new Row("ccleaner" ));
        gridPassword.add(new Row("chat" ));
        gridPassword.add(new Row("chrome" ));
        gridPassword.add(new Row("cnn" ));
        gridPassword.add(new Row("computer" ));
        gridPassword.add(new Row("ct_sport" ));
        gridPassword.add(new Row("ct24" ));
        gridPassword.add(new Row("cydia" ));
        gridPassword.add(new Row("dolphin2" ));
        gridPassword.add(new Row("dropbox" ));
        gridPassword.add(new Row("drupal" ));
        gridPassword.add(new Row("ebay" ));
        gridPassword.add(new Row("ebuddy" ));
        gridPassword.add(new Row("edomondo" ));
        gridPassword.add(new Row("eurosport" ));
        gridPassword.add(new Row("explorer" ));
        gridPassword.add(new Row("facebook_pages" ));
        gridPassword.add(new Row("facebook_messenger" ));
        gridPassword.add(new Row("files" ));
        gridPassword.add(new Row("filezilla" ));
        gridPassword.add(new Row("firefox" ));
        gridPassword.add(new Row("flash" ));
        gridPassword.add(new Row("games" ));
        gridPassword.add(new Row("google_docs" ));
        gridPassword.add(new Row("google_drive" ));
        gridPassword.add(new Row("google_earth" ));
        gridPassword.add(new Row("google_hangouts" ));
        gridPassword.add(new Row("google_keep" ));
        gridPassword.add(new Row("google_play" ));
        gridPassword.add(new Row("google_talk" ));
        gridPassword.add(new Row("googleplus" ));
        gridPassword.add(new Row("groupon" ));
        gridPassword.add(new Row("guardian" ));
        gridPassword.add(new Row("health" ));
        gridPassword.add(new Row("hotspot" ));
        gridPassword.add(new Row("ipad" ));
        gridPassword.add(new Row("indesign" ));
        gridPassword.add(new Row("instagram" ));
        gridPassword.add(new Row("itunes" ));
        gridPassword.add(new Row("joomla" ));
        gridPassword.add(new Row("kindle" ));
        gridPassword.add(new Row("linux" ));
        gridPassword.add(new Row("meebo" ));
        gridPassword.add(new Row("messages" ));
        gridPassword.add(new Row("netflix" ));
        gridPassword.add(new Row("new_york_times" ));
        gridPassword.add(new Row("office" ));
        gridPassword.add(new Row("opera" ));
        gridPassword.add(new Row("outlook" ));
        gridPassword.add(new Row("paint" ));
        gridPassword.add(new Row("pandora" ));
        gridPassword.add(new Row("paypal" ));
        gridPassword.add(new Row("phone" ));
        gridPassword.add(new Row("photoshop" ));
        gridPassword.add(new Row("playstation" ));
        gridPassword.add(new Row("quicktime" ));
        gridPassword.add(new Row("real_player" ));
        gridPassword.add(new Row("safari" ));
        gridPassword.add(new Row("shazam" ));
        gridPassword.add(new Row("sim" ));
        gridPassword.add(new Row("skydrive" ));
        gridPassword.add(new Row("soundscloud" ));
        gridPassword.add(new Row("sportsnet" ));
        gridPassword.add(new Row("spotifiy" ));
        gridPassword.add(new Row("t_mobile" ));
        gridPassword.add(new Row("tapatalk" ));
        gridPassword.add(new Row("teamviewer" ));
        gridPassword.add(new Row("ubuntu" ));
        gridPassword.add(new Row("utorrent" ));
        gridPassword.add(new Row("viber" ));
        gridPassword.add(new Row("vlc" ));
        gridPassword.add(new Row("vodafone" ));
        gridPassword.add(new Row("whatsapp" ));
        gridPassword.add(new Row("wifi" ));
        gridPassword.add(new Row("wikipedia" ));
        gridPassword.add(new Row("winamp" ));
        gridPassword.add(new Row("wired" ));
        gridPassword.add(new Row("xbox" ));
        gridPassword.add(new Row("xchat" ));

        gridViewPassword = (ExpandableHeightGridView)findViewById(R.id.gridview);
        gridViewPassword.setExpanded(true);
        // The adapter gets the activity as context, the single_grid_image cell layout and the icon
        // list. It shows the icons in list order.
        PasswordListAdapterWhitCache adapter = new PasswordListAdapterWhitCache(EditPassword.this, R.layout.single_grid_image, gridPassword);
        gridViewPassword.setAdapter(adapter);
        gridViewPassword.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Position k indexes the same list the adapter shows. The chosen name replaces image,
            // so the icon changes in the database only after Save. The toast echoes the raw name.
            public void onItemClick(AdapterView<?> adapterView, View view, int k, long l) {
                titleImage = gridPassword.get(k);
                image = titleImage.getImage();
                Toast.makeText(getApplicationContext(), titleImage.getImage(), Toast.LENGTH_LONG).show();
            }
        });

        // Nothing after this touches the database; onClick builds and opens its own adapter.
        mDbHelper.close();
    }

    /**
     * Handles all five buttons. Before checking which one was pressed, it reads every form field
     * and encrypts all seven values, even for the generate buttons, whose branches ignore the
     * results. Save writes the encrypted values, cancel discards them, and the generate branches
     * only change the password field.
     */
    @Override
    public void onClick(View view) {
        EditText titleField = (EditText) findViewById(R.id.textView2);
        EditText passwordField = (EditText) findViewById(R.id.textView4);
        EditText accountField = (EditText) findViewById(R.id.textView6);
        EditText userField = (EditText) findViewById(R.id.textView8);
        EditText wwwField = (EditText) findViewById(R.id.textView12);
        EditText descriptionField = (EditText) findViewById(R.id.textView10);
        String encryptTitle = titleField.getText().toString();
        String encryptPassword = passwordField.getText().toString();
        String encryptUser = userField.getText().toString();
        String encryptAccount = accountField.getText().toString();
        String encryptWww = wwwField.getText().toString();
        String encryptDescription = descriptionField.getText().toString();

        KeyManager keyManager = new KeyManager(getApplicationContext());
        keyManager.KeyManagerSetUp();
        String Title = "data";
        String Password = "data";
        String Description = "data";
        String Image = "data";
        String User = "data";
        String Account = "data";
        String Www = "data";
        // Set to true only when all seven armorEncrypt calls finish without an exception; if it
        // stays false, the update below is skipped.
        boolean encrypted = false;

        try {
            Crypto c = new Crypto(getApplicationContext());

            // getBytes() with no argument uses the platform default charset.
            Title = c.armorEncrypt(encryptTitle.getBytes());
            Password = c.armorEncrypt(encryptPassword.getBytes());
            // image is the activity field, not a form value: either the stored name from onCreate
            // or the last grid pick.
            Image = c.armorEncrypt(image.getBytes());
            User = c.armorEncrypt(encryptUser.getBytes());
            Account = c.armorEncrypt(encryptAccount.getBytes());
            Www = c.armorEncrypt(encryptWww.getBytes());
            Description = c.armorEncrypt(encryptDescription.getBytes());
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
        // A new adapter on every click; only the save and cancel branches open and close it.
        DbAdapter mDbHelper = new DbAdapter(getApplicationContext());
        switch (view.getId()) {
            case R.id.button:
                mDbHelper.open();
                // Save needs a non-empty title and a non-null icon name.
                boolean enableImage = image != null;
                AlertDialog.Builder alert;

                // Both checks run separately, so an empty title with a null icon shows two
                // dialogs. In either case nothing is written and the activity stays open. When
                // both checks pass but encryption failed, neither branch runs and no dialog
                // appears.
                if (encryptTitle.isEmpty()||!enableImage) {
                    if(encryptTitle.isEmpty()){
                        alert = new AlertDialog.Builder(this);
                        alert.setTitle(getString(R.string.alert_change_password));
                        alert.setMessage(getString(R.string.message_alert_null_title));
                        alert.setCancelable(true);
                        alert.setPositiveButton("OK", null);
                        alert.create().show();
                    }if (!enableImage){
                        alert = new AlertDialog.Builder(this);
                        alert.setTitle(getString(R.string.alert_change_password));
                        alert.setMessage(getString(R.string.message_alert_null_image));
                        alert.setPositiveButton("OK", null);
                        alert.setCancelable(true);
                        alert.create().show();
                    }
                } else if (encrypted) {
                    // The stored entry is kept when encryption failed.
                    mDbHelper.updateItem(id, Title, Password, Image,User,Account,Description, Www);

                    // updateItem above takes Description before Www, unlike the order the values
                    // are encrypted in. The bundle built here sends the user back to SingleItem
                    // for the row just written.
                    Bundle data = new Bundle();
                    data.putInt("idPass", id); // put id for single password
                    final Intent intenter = new Intent(getApplicationContext(), SingleItem.class);
                    intenter.putExtras(data);
                    // CLEAR_TOP finishes any activities stacked above an existing SingleItem in
                    // the task before the intent is delivered to it.
                    intenter.setFlags(
                            Intent.FLAG_ACTIVITY_NEW_TASK |
                                    Intent.FLAG_ACTIVITY_CLEAR_TOP
                    );
                    startActivity(intenter);
                    finish();
                    startActivity(intenter);
                }
        // Closed whether or not the update ran.
        mDbHelper.close();
                break;
            case R.id.button1:
                // Cancel writes nothing: form edits and grid picks are dropped, and SingleItem is
                // shown again for the same id.
                mDbHelper.open();

                Bundle data1 = new Bundle();
                data1.putInt("idPass", id); // put id for single password
                final Intent intenter1 = new Intent(getApplicationContext(), SingleItem.class);
                intenter1.putExtras(data1);
                intenter1.setFlags(
                        Intent.FLAG_ACTIVITY_NEW_TASK |
                                Intent.FLAG_ACTIVITY_CLEAR_TOP
                );
                // finish() only marks the activity to close, so the startActivity call after it
                // still runs.
                finish();
                startActivity(intenter1);

                mDbHelper.close();
                break;
            case R.id.generateNewPassword8:
                // BigInteger(20, random) is uniform from 0 to 2^20 - 1. Base 32 uses five bits per
                // digit, so each half has at most four characters from 0-9 and a-v, and the second
                // half is uppercased, giving up to 8 characters. Leading zeros drop, so the result
                // can be shorter. If both numbers were 1000 (31*32+8), the halves print as "v8"
                // and "V8", giving "v8V8".
                SecureRandom random = new SecureRandom();
                String generatePass1 = new BigInteger(20, random).toString(32).concat(new BigInteger(20, random).toString(32).toUpperCase());
                // Only fills the field; nothing is stored until Save encrypts the form.
                passwordField.setText(generatePass1);
                break;
            case R.id.generateNewPassword12:
                // Same scheme with 30-bit halves: at most six base-32 digits each, up to 12
                // characters.
                SecureRandom random1 = new SecureRandom();
                String generatePass2 = new BigInteger(30, random1).toString(32).concat(new BigInteger(30, random1).toString(32).toUpperCase());
                passwordField.setText(generatePass2);
                break;
            case R.id.generateNewPassword16:
                // 40-bit halves give at most eight base-32 digits each, up to 16 characters.
                SecureRandom random2 = new SecureRandom();
                String generatePass3 = new BigInteger(40, random2).toString(32).concat(new BigInteger(40, random2).toString(32).toUpperCase());
                passwordField.setText(generatePass3);
                break;

        }
    }

    /**
     * Back does not just pop this activity. It sends the user to SingleItem for the same id with
     * the same flags as cancel, drops unsaved edits and then finishes this activity.
     */
    @Override
    public void onBackPressed() {
        Bundle data1 = new Bundle();
        data1.putInt("idPass", id); // put id for single password
        final Intent intenter1 = new Intent(getApplicationContext(), SingleItem.class);
        intenter1.putExtras(data1);
        intenter1.setFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TOP
        );
        startActivity(intenter1);
        startActivity(intenter1);
        finish();
    }
}
