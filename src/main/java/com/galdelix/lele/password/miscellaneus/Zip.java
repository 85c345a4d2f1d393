/*
 * Zips the app folder into passwords.zip in the app's external files directory and closes itself,
 * showing not_save if zipping fails. onCreate picks the source folder on external storage when it
 * is mounted and under the data directory otherwise. It then calls zipFileAtPath, which writes a
 * single-file entry directly or walks a folder through zipSubFolder. Unlike ShareZip, the output
 * path comes from the caller and nothing is shared afterwards.
 */
package com.galdelix.lele.password.miscellaneus;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.galdelix.lele.password.R;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class Zip extends Activity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String sd;
        // Overwritten on each run, since FileOutputStream truncates an existing file.
        String outputFile = new File(getExternalFilesDir("/"), "passwords.zip").getPath();
        String state = Environment.getExternalStorageState();

        if (Environment.MEDIA_MOUNTED.equals(state)) {

            // SD Card is mounted
            sd =    ( (Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+getString(R.string.directory)+"/"));
        } else {
            // Fallback when external storage is not mounted; File drops the trailing slash, so
            // "/data/Dir/" still has parent "/data".
            sd =    ( (Environment.getDataDirectory().getAbsolutePath()+"/"+getString(R.string.directory)+"/"));
        }
        if (!zipFileAtPath(sd,outputFile)) {
            Toast.makeText(this, R.string.not_save, Toast.LENGTH_LONG).show();
        }

        finish();


    }



    /**
     * Zips the given file or folder into the target file.
     * @param _sourcePath file or folder to zip
     * @param _target path of the zip file
     * @return true if the zip was written, false on error
     */
    public boolean zipFileAtPath(String _sourcePath, String _target) {
        File sourceFile = new File(_sourcePath);

        FileOutputStream dest;
        try {
            // Opens the caller's target; a missing parent directory makes this throw, which the
            // catch turns into false.
            dest = new FileOutputStream(_target);

            ZipOutputStream out   = new ZipOutputStream(new BufferedOutputStream(dest));

            if (sourceFile.isDirectory() == false) {
                byte data[]         = new byte[2048];

                FileInputStream   fi   = new FileInputStream(_sourcePath);
                BufferedInputStream origin  = new BufferedInputStream(fi,2048);
                String fileNameToAdd = getLastPathComponent(_sourcePath);
                ZipEntry entry      = new ZipEntry(fileNameToAdd);
                out.putNextEntry(entry);
                int count;
                while((count = origin.read(data, 0, 2048)) != -1) {
                    out.write(data, 0, count);
                }
                origin.close();
            }
            else {
                // Entry names keep the folder name, e.g. with base "/data" (5 chars) the file
                // "/data/Dir/a.txt" becomes "/Dir/a.txt".
                zipSubFolder(out, sourceFile, sourceFile.getParent().length());
            }
            // Must run before returning true: close writes the archive's end records and flushes
            // the buffered stream.
            out.close();
            return true;
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /* Zip all files in a folder and its sub-folders
    */
    private void zipSubFolder(ZipOutputStream out, File folder,
                              int basePathLength) throws IOException {

        final int BUFFER = 2048;

        File[] fileList = folder.listFiles();
        BufferedInputStream origin = null;
        for (File file : fileList) {
            if (file.isDirectory()) {
                // Subfolders recurse with the same base length, so nested files get names like
                // "/Dir/sub/b.txt".
                zipSubFolder(out, file, basePathLength);
            } else {
                byte data[] = new byte[BUFFER];
                String unmodifiedFilePath = file.getPath();
                String relativePath = unmodifiedFilePath
                        .substring(basePathLength);
                Log.i("ZIP SUBFOLDER","Relative Path : " +relativePath);
                FileInputStream fi = new FileInputStream(unmodifiedFilePath);
                origin = new BufferedInputStream(fi, BUFFER);

                ZipEntry entry = new ZipEntry(relativePath);
                out.putNextEntry(entry);
                int count;

                while ((count = origin.read(data, 0, BUFFER)) != -1) {
                    out.write(data, 0, count);
                }
                origin.close();
            }
        }
    }


    //Function to get last word after final "/"
    public  String getLastPathComponent(String filePath) {
        // Keeps only the text after the last non-trailing "/", e.g. "x/y.db" gives "y.db".
        String[] segments = filePath.split("/");
        String lastPathComponent = segments[segments.length - 1];
        return lastPathComponent;
    }
}
