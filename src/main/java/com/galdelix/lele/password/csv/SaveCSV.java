/*
 * Exports every stored password entry to a timestamped CSV file on external storage. onCreate does
 * the whole job in one pass: it builds the target path, or finishes at once if storage is not
 * mounted. It then reads each row through DbAdapter, decrypts the fields with Crypto once
 * KeyManager is set up, collects header and rows in the static data list, writes them with
 * CSVWriter and finishes the activity.
 */
package com.galdelix.lele.password.csv;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.galdelix.lele.password.R;
import com.galdelix.lele.password.db.DbAdapter;
import com.galdelix.lele.password.db.encryptionDecryption.Crypto;
import com.galdelix.lele.password.db.encryptionDecryption.KeyManager;
import com.opencsv.CSVWriter;

import java.io.File;
import java.io.FileWriter;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class SaveCSV extends Activity {

    /**
     * Opened only at write time on the chosen path and closed right after writeAll.
     */
    private CSVWriter writer;
    /**
     * Static, so the rows outlive this instance; both the success and failure branches of the
     * write clear it so the next export does not repeat earlier rows.
     */
    public static List<String[]> data = new ArrayList<String[]>();
    /**
     * Built with this activity as context at field initialisation; it is opened at the start of
     * onCreate and closed on each exit path that reads rows.
     */
    private DbAdapter db = new DbAdapter(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        db.open();


        String path;
        // The pattern yields names such as password followed by year_month_day_hour_minute_second,
        // so two exports in the same second resolve to the same path.
        SimpleDateFormat format = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
        String dateTime = format.format(new Date());

        String state = Environment.getExternalStorageState();
        Log.i("lingua", Locale.getDefault().getDisplayLanguage());
        // Any state other than mounted, read-only included, takes the else branch and aborts the
        // export before any row is collected.
        if (Environment.MEDIA_MOUNTED.equals(state)) { //ceco se c'è la sdcard esterna
            File dirCsv = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getString(R.string.directory) + "/");
            // mkdir creates only the last directory level and its result is ignored; if the folder
            // already exists the call simply returns false.
            dirCsv.mkdir(); //Creo la directory
            path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getString(R.string.directory) + "/" + "password" + dateTime + ".csv";  //setto il path sulla sdcard(esterna)

        } else { // nel caso in cui la sdcard non ci sia
            File dirCsv = new File(Environment.getDataDirectory().getAbsolutePath() + File.separator + getString(R.string.directory) + File.separator + "password" + dateTime + ".csv");
            dirCsv.mkdirs();//creo tutte le cartelle
            path = Environment.getDataDirectory().getAbsolutePath() + File.separator + getString(R.string.directory) + File.separator + "password" + dateTime + ".csv"; //setto il path nella memoria interna
            // The database was opened above, so it is closed before finishing and returning, and
            // no header is added to data on this path.
            Toast.makeText(this, "Insert sd card", Toast.LENGTH_LONG).show();

            //esco dall'activity
            db.close();
            this.finish();
            return;
        }
        // The header row goes in first so it is the first CSV line; its six labels follow the same
        // order as the values in each data row.
        String[] entries = new String[]{"TITOLO", "PASSWORD", "USER", "ACCOUNT", "DESCRIZIONE", "SITO"};
        data.add(entries);
        Log.i("addIntestation", "onCreate");
        if (db != null) {
            Log.i("db!=null", "onCreate");

            try {
                if (db.getCount() != 0) {
                    // The count is queried again on each pass, and a fresh cursor is fetched and
                    // positioned at i for every row rather than walking one cursor.
                    for (int i = 0; i < db.getCount(); i++) {


                        // These placeholders remain in the exported row for any field whose
                        // decryption throws before it is reached.
                        String title = "data";
                        String passwordDecrypt = "data", userDecrypt = "data", accountDecrypt = "data", descriptionDecrypt = "data";
                        String sito = "data";
                        Cursor cursor = db.getListPassword();
                        cursor.moveToPosition(i);

                        // Cursor indices 1, 2, 4, 5, 6 and 7 are read, and index 3 is never read,
                        // so that column never reaches the CSV.
                        String titleEnc = cursor.getString(1);
                        String passwordEnc = cursor.getString(2);
                        String userEnc = cursor.getString(4);
                        String accountEnc = cursor.getString(5);
                        String descriptionEnc = cursor.getString(6);
                        String sitoEnc = cursor.getString(7);
                        cursor.close();
                        KeyManager km = new KeyManager(getApplicationContext());
                        // The key manager is set up before the Crypto instance is created, on each
                        // row.
                        km.KeyManagerSetUp();
                        try {
                            Crypto c = new Crypto(getApplicationContext());
                            title = c.armorDecrypt(titleEnc);
                            passwordDecrypt = c.armorDecrypt(passwordEnc);
                            userDecrypt = c.armorDecrypt(userEnc);
                            accountDecrypt = c.armorDecrypt(accountEnc);
                            sito = c.armorDecrypt(sitoEnc);
                            descriptionDecrypt = c.armorDecrypt(descriptionEnc);
                            // last row: store it, close the db and leave the loop
                            if (i == (db.getCount() - 1)) {
                                data.add(new String[]{title, passwordDecrypt, userDecrypt, accountDecrypt, descriptionDecrypt, sito});
                                db.close();
                                break;
                            }
                        } catch (InvalidKeyException ike) {
                            Log.e("SE3", "Exception in StoreData: " + ike.getMessage());
                        } catch (NoSuchAlgorithmException nsae) {
                            Log.e("SE3", "Exception in StoreData: " + nsae.getMessage());
                        } catch (NoSuchPaddingException nspe) {
                            Log.e("SE3", "Exception in StoreData: " + nspe.getMessage());
                        } catch (IllegalBlockSizeException ibse) {
                            Log.e("SE3", "Exception in StoreData: " + ibse.getMessage());
                        } catch (BadPaddingException bpe) {
                            Log.e("SE3", "Exception in StoreData: " + bpe.getMessage());
                        } catch (InvalidAlgorithmParameterException iape) {
                            Log.e("SE3", "Exception in StoreData: " + iape.getMessage());
                        }

                        // Reached for every row except the last one that decrypted cleanly, which
                        // was added and broke out above, so no row is added twice.
                        String[] array = new String[]{title, passwordDecrypt, userDecrypt, accountDecrypt, descriptionDecrypt, sito};


                        data.add(array);
                    }
                }
                // Also reached when the count is zero, in which case data holds only the header
                // and the file gets one line.
                db.close();
            } catch (Exception e) {
                e.printStackTrace();
                db.close();

            }
        }

        try {
            // FileWriter replaces any existing file at the same path.
            writer = new CSVWriter(new FileWriter(path));
            Log.i("try", path);
            writer.writeAll(data);
            data.clear();
            writer.close();
            Toast.makeText(this, getString(R.string.save_file) + path, Toast.LENGTH_LONG).show();
            this.finish();
        } catch (Exception e) {
            data.clear();
            Toast.makeText(this, getString(R.string.not_save), Toast.LENGTH_LONG).show();
            this.finish();
            Log.i("exc", e.getMessage());
            Log.i("catch", path);
        }
    }
}
