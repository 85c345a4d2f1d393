/*
 * Copies the whole content of one open file stream into another through their channels, and closes
 * both channels whether the copy succeeds or throws.
 */
package com.galdelix.lele.password.db;

import android.util.Log;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public class FileUtils {

	static public void copyFile(FileInputStream fromFile, FileOutputStream toFile) throws IOException {
		FileChannel fromChannel = null;
		FileChannel toChannel = null;
		try {
			fromChannel = fromFile.getChannel();
			toChannel = toFile.getChannel();
			fromChannel.transferTo(0, fromChannel.size(), toChannel);
			// Closing here and again in finally does no harm, since a second close on a channel
			// has no effect.
			fromChannel.close();
			Log.i("copyFile_try","dentroPrimoTry");
		} finally {
			try {
				if (fromChannel != null) {
					Log.i("copyFile_finally","dentroPrimoif");
					fromChannel.close();
				}
			} finally {
				if (toChannel != null) {
					Log.i("copyFile_finally","dentroSecondoIf");
					toChannel.close();
				}
			}
		}
	}
}
