/*
 * Copies the app's database file from the data directory to password_temporary.db at the root of
 * external storage, after making a locale-dependent app folder. The folder is UnaPasswordPerTutte
 * when the default locale's display language is "italiano" and ApasswordForAll otherwise. It is
 * created on external storage when mounted, or under the data directory when not. The single
 * static method returns true only when the copy finished, so callers can react to false.
 */
package com.galdelix.lele.password.db;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.Locale;

public class SaveTemporaryDB {

    //Returns false when the temporary copy could not be written.
    public static boolean onCreate(){
        File sd ;
        File  data;
        FileChannel source=null;
        FileChannel destination=null;
        String currentDBPath;
        String backupDBPath;
        //creation of the app directory
        String state = Environment.getExternalStorageState();
        // mkdir results are not checked, so an existing or uncreatable folder does not stop the
        // copy, which writes to the storage root rather than into that folder.
        if(Locale.getDefault().getDisplayLanguage().equals("italiano")) {

            if (Environment.MEDIA_MOUNTED.equals(state)) {

                // l'ssdcard è montata
                //creation direcory UnaPasswordPerTutte
                new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/UnaPasswordPerTutte/").mkdir();

            } else {


                new File(Environment.getDataDirectory().getAbsolutePath() + "/UnaPasswordPerTutte/").mkdir();
            }
        }else {
            if (Environment.MEDIA_MOUNTED.equals(state)) {

                // l'ssdcard è montata
                //creation direcory ApasswordForAll
                new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/ApasswordForAll/").mkdir();

            } else {


                new File(Environment.getDataDirectory().getAbsolutePath() + "/ApasswordForAll/").mkdir();

            }
        }
        if(Locale.getDefault().getDisplayLanguage().equals("italiano")) {
            sd = new File(Environment.getExternalStorageDirectory().getAbsolutePath());
        }else {
            sd = new File(Environment.getExternalStorageDirectory().getAbsolutePath());
        }
        data = Environment.getDataDirectory();
        // Resolved against getDataDirectory(), e.g. "/data" plus this path gives
        // /data/data/com.galdelix.lele.password/databases/myDBnew3.db.
        currentDBPath = "/data/com.galdelix.lele.password/databases/myDBnew3.db";
        backupDBPath = "password_temporary.db";

        // copy the app database to a temporary file on external storage
        File currentDB = new File(data, currentDBPath);
        File backupDB = new File(sd, backupDBPath);
        try {
            source = new FileInputStream(currentDB).getChannel();
            destination = new FileOutputStream(backupDB).getChannel();
            // Copies the whole source from position 0 in one call, overwriting the target; an
            // IOException from opening or copying lands in the catch and the method returns false.
            destination.transferFrom(source, 0, source.size());
            source.close();
            destination.close();
            return true;
        } catch(IOException e) {
            e.printStackTrace();
        } finally {
            // Closes whatever channels were opened, covering failures part-way through; a close
            // error is only printed.
            try {
                if (source != null) source.close();
                if (destination != null) destination.close();
            } catch(IOException e) {
                e.printStackTrace();
            }
        }
        return false;
    }
}
