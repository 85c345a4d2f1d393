/*
 * Lets the user pick an image file as an icon and hands it back to AddPasswordActivity, along with
 * the password entry fields this screen received. onCreate copies those fields from the launching
 * intent's extras and styles the layout from the "grafica" preference. getfile opens FileChooser,
 * and onActivityResult stores the chosen path in the text field and in pathImage. The import
 * button then forwards everything. Import only succeeds after a file has been chosen; the return
 * button and Back leave by clearing the stack down to the add screen or the menu.
 */
package com.galdelix.lele.password.miscellaneus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galdelix.lele.password.AddPasswordActivity;
import com.galdelix.lele.password.MenuActivity;
import com.galdelix.lele.password.R;
import com.galdelix.lele.password.db.FileChooser;

import static android.graphics.Color.TRANSPARENT;

public class SearchIcon extends Activity implements View.OnClickListener {


    /**
     * Request code matched in onActivityResult to recognise the chooser's result.
     */
    private static final int REQUEST_PATH = 1;
    TextView edittext;
    /**
     * Starts empty so the import button reports failure until a file has been chosen.
     */
    String pathImage = "";
    String curFileName;
    String title = "";
    String user = "";
    String account = "";
    String site = "";
    String note = "";
    String password = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_icon);
        // The launching intent must carry extras; with none, getExtras() returns null and the
        // first getString throws.
        Bundle getBundle = this.getIntent().getExtras();
        title = getBundle.getString("title");
        user = getBundle.getString("user");
        account = getBundle.getString("account");
        site = getBundle.getString("site");
        note = getBundle.getString("note");
        password = getBundle.getString("password");
        // Any value other than "Standard" (case-insensitive) selects the transparent-button look;
        // both branches wire the same two listeners and the text field.
        SharedPreferences prefs = getSharedPreferences("Change", Context.MODE_PRIVATE);
        String grafica = prefs.getString("grafica", "Standard");
        if(grafica.equalsIgnoreCase("Standard")) {
            LinearLayout linearLayout = (LinearLayout) findViewById(R.id.browserIcon);
            linearLayout.setBackgroundResource(R.drawable.bkg_page);


            Button skipButton = (Button) findViewById(R.id.skipButtonIcon);
            Drawable drawableButton = getResources().getDrawable(R.drawable.background_refresh);
            skipButton.setBackgroundDrawable(drawableButton);
            Button importIcon = (Button) findViewById(R.id.buttonImportIcon);
            Drawable drawableButton1 = getResources().getDrawable(R.drawable.background);
            importIcon.setBackgroundDrawable(drawableButton1);
            Button return_to_Add_Password = (Button) findViewById(R.id.returnAddPassword);
            Drawable drawableButton3= getResources().getDrawable(R.drawable.background);
            return_to_Add_Password.setBackgroundDrawable(drawableButton3);
            return_to_Add_Password.setOnClickListener(this);
            importIcon.setOnClickListener(this);
            edittext = (EditText) findViewById(R.id.editText);
        }else {
            LinearLayout linearLayout = (LinearLayout) findViewById(R.id.browserIcon);
            linearLayout.setBackgroundResource(R.drawable.bkg_page1);


            Button skipButton = (Button) findViewById(R.id.skipButtonIcon);
            skipButton.setBackgroundColor(TRANSPARENT);
            Button importIcon = (Button) findViewById(R.id.buttonImportIcon);
            importIcon.setBackgroundColor(TRANSPARENT);
            Button return_to_Add_Password = (Button) findViewById(R.id.returnAddPassword);
            return_to_Add_Password.setBackgroundColor(TRANSPARENT);
            return_to_Add_Password.setOnClickListener(this);
            importIcon.setOnClickListener(this);
            edittext = (EditText) findViewById(R.id.editText);
        }
    }

    /**
     * Launches FileChooser for a result; the chosen path comes back in onActivityResult under
     * REQUEST_PATH.
     */
    public void getfile(View v) {

        Intent intent = new Intent(this, FileChooser.class);
        startActivityForResult(intent, REQUEST_PATH);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == REQUEST_PATH) {
            if (resultCode == RESULT_OK) {
                // Joins directory and name, e.g. "/sdcard/icons" and "a.png" give
                // "/sdcard/icons/a.png"; pathImage is then read back from the text field so it
                // matches what is shown.
                curFileName = data.getStringExtra("GetPath") + "/"
                        + data.getStringExtra("GetFileName");
                edittext.setText(curFileName);
                pathImage=edittext.getText().toString();

            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.returnAddPassword:

                // CLEAR_TOP brings back an existing AddPasswordActivity in this task, removing the
                // activities above it, instead of stacking a new one.
                Intent returnMain = new Intent(getApplicationContext(),AddPasswordActivity.class);
                returnMain.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                finish();
                startActivity(returnMain);
                break;

            case R.id.buttonImportIcon:
                Log.i("pathBachup",pathImage);
                // An empty path shows import_failed and closes this screen without starting
                // AddPasswordActivity.
                if (!pathImage.equalsIgnoreCase("")) {
                    Intent fillAddPassword = new Intent(SearchIcon.this, AddPasswordActivity.class);
                    // Sends the icon path plus the fields received in onCreate, so the add screen
                    // can refill its form.
                    fillAddPassword.putExtra("pathIcon", pathImage);
                    fillAddPassword.putExtra("title", title);
                    fillAddPassword.putExtra("password", password);
                    fillAddPassword.putExtra("user", user);
                    fillAddPassword.putExtra("site", site);
                    fillAddPassword.putExtra("note", note);
                    startActivity(fillAddPassword);
                    finish();
                }else {
                    Toast.makeText(SearchIcon.this, getString(R.string.import_failed), Toast.LENGTH_LONG).show();
                    finish();
                }
                break;

        }
    }

    @Override
    public void onBackPressed(){

        // Back goes to MenuActivity rather than the previous screen; CLEAR_TOP with NEW_TASK drops
        // activities above an existing menu instance.
        Intent returnMain = new Intent(getApplicationContext(),MenuActivity.class);
        returnMain.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                |Intent.FLAG_ACTIVITY_NEW_TASK);
        finish();
        startActivity(returnMain);
    }
}
