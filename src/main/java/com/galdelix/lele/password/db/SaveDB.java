/*
 * Activity that exports the database as soon as it is created: it copies the live database file to
 * a file named with a timestamp in the app folder on external storage, shows a toast with the
 * result and finishes. If external storage is not mounted, it creates a folder under the data
 * directory instead, asks the user to insert a card and stops without copying. The other public
 * methods check the storage state or create a folder under the public documents directory, and
 * report the outcome through toasts. writeToFile stores a string in a private app file.
 */
package com.galdelix.lele.password.db;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.widget.Toast;

import com.galdelix.lele.password.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SaveDB extends Activity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String state = Environment.getExternalStorageState();

         // mkdir creates only the last path segment and does nothing when the folder already
         // exists.
         if (Environment.MEDIA_MOUNTED.equals(state)) {
                 File fileObj = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+getString(R.string.directory)+"/");
                 fileObj.mkdir();
         }else{File fileObj = new File(Environment.getDataDirectory().getAbsolutePath()+"/"+getString(R.string.directory)+"/");
             fileObj.mkdir();
             // finish() followed by return ensures that no copy is attempted without mounted
             // storage.
             Toast.makeText(this, R.string.insertSdCard, Toast.LENGTH_LONG).show();finish();
             return;
         }

        File exportDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+getString(R.string.directory)+"/");
        File data = Environment.getDataDirectory();

        // The name is "password", then the year, month, day, hour, minute and second joined by
        // underscores, then ".db". Each export gets its own file unless two start in the same
        // second.
        String currentDateandTime="password"+new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss").format(new Date())+".db";

        // The same live file that ImportDb.DB_FILEPATH points to.
        File currentDB = new File(data, "/data/com.galdelix.lele.password/databases/myDBnew3.db");
        File backup = new File(exportDir, currentDateandTime);
        FileChannel src = null;
        FileChannel dst = null;
        try {
            src = new FileInputStream(currentDB).getChannel();
            dst = new FileOutputStream(backup).getChannel();
            // Copies src.size() bytes into the backup, starting at offset 0.
            dst.transferFrom(src, 0, src.size());
            src.close();
            dst.close();
            Toast.makeText(this, getString(R.string.db_exported_message)+exportDir.toString()+"/"+currentDateandTime, Toast.LENGTH_LONG).show();
            finish();
        } catch (Exception e) {
            Toast.makeText(this, R.string.exportedFailed, Toast.LENGTH_LONG).show();
            finish();
            e.printStackTrace();

        } finally {
            // The channels may already be closed after a successful copy; closing them again has
            // no effect.
            try {
                if (src != null) src.close();
                if (dst != null) dst.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }


    /**
     * MODE_PRIVATE replaces any earlier content of "config.db"; a write failure is only logged.
     */
    private void writeToFile(String data, Context context) {
        try {
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(context.openFileOutput("config.db", Context.MODE_PRIVATE));
            outputStreamWriter.write(data);
            outputStreamWriter.close();
        }
        catch (IOException e) {
            Log.e("Exception", "File write failed: " + e.toString());
        }
    }

    /**
     * Returns true only for a mounted, writable medium; either way a toast shows the result.
     */
    public boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            Toast.makeText(this,"scrivibile",Toast.LENGTH_LONG).show();
            return true;
        }
        Toast.makeText(this,"non scrivibile",Toast.LENGTH_LONG).show();
        return false;
    }

    /**
     * Accepts a medium that is mounted or mounted read-only.
     */
    public boolean isExternalStorageReadable() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            Toast.makeText(this,"solo lettura",Toast.LENGTH_LONG).show();
            return true;
        }
        Toast.makeText(this,"non legge",Toast.LENGTH_LONG).show();
        return false;
    }

    public File getPublicStorageDir(String albumName) {
        // Get the directory inside the user's public documents directory.
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                23);
        // The permission request above does not block, so the folder is created without waiting
        // for the user's answer.
        File file = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOCUMENTS), albumName);
        // mkdirs also returns false when the folder already exists, so the "not created" toast can
        // show for a folder that can still be used.
        if (!file.mkdirs()) {
            Toast.makeText(this,"directory non creata",Toast.LENGTH_LONG).show();
        }
        else Toast.makeText(this,"directory creata",Toast.LENGTH_LONG).show();
        return file;
    }


    /**
     * Returns true for a medium that is mounted or mounted read-only, but shows a toast only for
     * the mounted case.
     */
    public boolean stateStorage(){String state = Environment.getExternalStorageState();

        if (Environment.MEDIA_MOUNTED.equals(state)) {
            Toast.makeText(this, "media mounted available", Toast.LENGTH_LONG).show();
            return true;
        }else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            return true;
        }
        return false;}

}
