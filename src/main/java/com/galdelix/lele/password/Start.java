/*
 * Holds process-wide static state, a password string and a start flag, that other code reads and
 * writes through static accessors.
 */
package com.galdelix.lele.password;

import android.app.Application;
import android.util.Log;

public class Start extends Application {

	public static void setStart(boolean start) {
		Start.start = start;
	}

	public static String getPasswordGlobal() {
		return passwordGlobal;
	}

	public static boolean getStart() {
		return start;
	}
	
	private static String passwordGlobal;
	/**
	 * Starts true for each new process, until setStart changes it.
	 */
	private static boolean start = true;
	
	public static void setPasswordGlobal(String passwordGlobal) {

		Start.passwordGlobal = passwordGlobal;
		Log.d("ciao", "passwordGlobal set");
	}
}
