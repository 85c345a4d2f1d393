/*
 * Zips the app folder on external storage, named by the directory string resource, into
 * <directory>.zip in the app's external files directory. It then offers that file to other apps
 * through a share chooser. onCreate runs the zip, calls shareZip only when zipFileAtPath reports
 * success, shows not_save otherwise, and finishes in both cases. zipFileAtPath writes one entry
 * for a single file or walks a folder through zipSubFolder. shareZip must point at the same file
 * name that zipFileAtPath writes.
 */
package com.galdelix.lele.password.miscellaneus;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.Toast;

import com.galdelix.lele.password.R;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ShareZip extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only passed on as _target, where it is written to the log; the real zip location comes
        // from getExternalFilesDir.
        String outputFile ="/files/"+ getString(R.string.directory) + ".zip";
        String sd =  (Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+getString(R.string.directory));
        boolean zipped = false;
        // zipped stays false if the call throws, so the failure toast is shown.
        try {
            zipped = zipFileAtPath(sd,outputFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (zipped) {
            shareZip();
        } else {
            Toast.makeText(this, R.string.not_save, Toast.LENGTH_LONG).show();
        }
        finish();



    }

    private void  shareZip(){
        Intent intent = new Intent(Intent.ACTION_SEND);
        // Lets the receiving app read the content URI without needing its own storage permission.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setType("*/*");
        // getUriForFile throws IllegalArgumentException when the file lies outside the paths
        // configured for this authority.
        intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, "com.galdelix.lele.password.fileprovider",
                new File(getExternalFilesDir("/"), getString(R.string.directory) + ".zip")));
        intent.setType("*/*");
        startActivity(Intent.createChooser(intent, getString(R.string.MessageZipCsvDB)));
    }



    /**
     * Zips the given file or folder into the app's external files directory.
     * @param _sourcePath file or folder to zip
     * @param _target path only written to the log
     * @return true if the zip was written, false on error
     * @throws IOException
     */
    public boolean zipFileAtPath(String _sourcePath, String _target) throws IOException {
        File sourceFile = new File(_sourcePath);
        // Fixed output location, e.g. directory "Dir" gives <external files dir>/Dir.zip; an
        // earlier file there is overwritten.
        File target = new File(getExternalFilesDir("/"), getString(R.string.directory) + ".zip");
        String outFilePath = target.getAbsolutePath();
        FileOutputStream dest;
        try {
            dest = new FileOutputStream(outFilePath);
            ZipOutputStream out   = new ZipOutputStream(new BufferedOutputStream(dest));
            String relativePath = _target;
            Log.i("ZIP FOLDER", "Relative Path : " +relativePath);
            // A single file becomes one entry named by its last path component, copied in
            // 2048-byte reads until read returns -1.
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
                // Passing the parent's path length keeps the folder's own name at the start of
                // every entry name.
                zipSubFolder(out, sourceFile, sourceFile.getParent().length());
            }
            // Closing writes the archive's closing records and closes dest; without it the zip is
            // incomplete.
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

        // listFiles() can return null when the folder can't be listed; the loop then throws and
        // zipFileAtPath returns false.
        File[] fileList = folder.listFiles();
        BufferedInputStream origin = null;
        for (File file : fileList) {
            if (file.isDirectory()) {
                zipSubFolder(out, file, basePathLength);
            } else {
                byte data[] = new byte[BUFFER];
                String unmodifiedFilePath = file.getPath();
                // Strips the base prefix, e.g. base "/storage/emulated/0" (19 chars) and file
                // "/storage/emulated/0/Dir/a.txt" give "/Dir/a.txt".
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
        // split drops trailing empty strings, so "a/b/c.txt" gives "c.txt" and "a/b/" gives "b".
        String[] segments = filePath.split("/");
        String lastPathComponent = segments[segments.length - 1];
        return lastPathComponent;
    }
}
