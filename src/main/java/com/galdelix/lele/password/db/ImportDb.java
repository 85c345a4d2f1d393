/*
 * Restores the app database from a backup file by copying it byte for byte over the live database
 * file. importControlDatabase adds a check around that copy: it reads the current master password,
 * snapshots the database through SaveTemporaryDB, copies the backup in, reopens the database and
 * compares master passwords. If the copy failed or the passwords differ, it copies the snapshot
 * back. Once the snapshot exists, the temporary file is deleted whichever way the check goes.
 */
package com.galdelix.lele.password.db;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImportDb extends Activity {

    //Path of the database file, relative to the data directory.
    public static String DB_FILEPATH = "/data/com.galdelix.lele.password/databases/myDBnew3.db";

    //Copies the given backup file over the current database.
    public boolean importDatabase(String backup){

        try {
            File backupDB=new File(backup);

            File data=Environment.getDataDirectory();

            // DB_FILEPATH is appended to the system data directory to reach the live database
            // file.
            File currentDB	= new File(data,DB_FILEPATH);
            // A missing backup returns false and leaves the live database untouched.
            if (backupDB.exists()) {
                FileInputStream in = new FileInputStream(backupDB);
                try {
                    FileUtils.copyFile(in, new FileOutputStream(currentDB));
                } finally {
                    in.close();
                }
                Log.i("pathDB_newDb.exists",""+currentDB.getAbsolutePath());
                return true;
            } else
                return false;
        } catch (IOException e) {
            Log.i("eccezioneImport","ciao");
            e.printStackTrace();
        }
        return false;
    }

    public boolean importControlDatabase(String backup, Context context) throws IOException {

        DbAdapter dbAdapter = new DbAdapter(context);
        // Without a snapshot there is nothing to roll back to, so the import is not attempted.
        if (!SaveTemporaryDB.onCreate()) return false;

        File dbNew = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "password_temporary.db");

        dbAdapter.openRead();
        // A null result, from an empty master table, makes the isEmpty call below throw
        // NullPointerException, which this method does not catch.
        String currentPassword = dbAdapter.getMasterPassword();
        Log.i("currentPassword", currentPassword.isEmpty() ? "vuota" : "letta");
        dbAdapter.close();
        String password = null;

        DbAdapter backupDBAdapter = new DbAdapter(context);
        // The copy runs while no adapter is open. Its result is checked only after the new file
        // has been read.
        boolean imported = importDatabase(backup);

        backupDBAdapter.open();
        if (backupDBAdapter != null) {
            try {
                // password is set only when the backup's master password equals the current one;
                // otherwise it stays null, which forces the rollback branch.
                if (backupDBAdapter.getMasterPassword().equals(currentPassword)) {
                    password = backupDBAdapter.getMasterPassword();
                    Log.i("passwordBackup", "letta");
                }
                backupDBAdapter.close();
            } catch (NullPointerException ex) {
                ex.printStackTrace();
                backupDBAdapter.close();
                finish();
            }
        }
            // Success needs a completed copy and an equal, non-empty password; for example, the
            // same master "abc" in both databases deletes the snapshot and returns true.
            if (imported && currentPassword.equals(password) && password != null && !password.isEmpty()) {
                Log.i("password_passBackupIf", "uguali");
                dbNew.delete();
                return true;
            } else {
                // backup non copiato o password diversa: si ripristina il database temporaneo
                Log.i("pass_passwBackupElse" , "diverse");
                // Rollback copies the snapshot back over the live file, undoing the import.
                importDatabase(Environment.getExternalStorageDirectory().getAbsolutePath()+"/password_temporary.db");
                dbNew.delete();
                return false;
            }

    }


}
