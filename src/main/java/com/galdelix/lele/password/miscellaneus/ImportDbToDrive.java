/*
 * Activity whose onCreate only calls the superclass and sets no layout; it declares a log tag and
 * two request codes.
 */
package com.galdelix.lele.password.miscellaneus;

import android.app.Activity;
import android.os.Bundle;

public class ImportDbToDrive extends Activity  {
    private static final String TAG = "drive";
    private static final int REQUEST_CODE_SELECT = 102;
    private static final int REQUEST_CODE_RESOLUTION = 103;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }
}
