package com.galdelix.lele.password.db.encryptionDecryption;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.security.SecureRandom;

/**
 * Keeps this install's secret AES key and IV in the app's private preferences. The first set-up
 * makes them with SecureRandom; later set-ups keep them, so stored data stays readable.
 */
public class KeyManager {

	private static final String PREFERENCES = "KeyManager";
	private static final String KEY = "key";
	private static final String IV = "iv";

	private SharedPreferences preferences;

	public KeyManager(Context context) {
		preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}

	public void KeyManagerSetUp() {
		if (!preferences.contains(KEY) || !preferences.contains(IV)) {
			SecureRandom random = new SecureRandom();
			byte[] key = new byte[16];
			byte[] iv = new byte[16];
			random.nextBytes(key);
			random.nextBytes(iv);
			preferences.edit()
					.putString(KEY, Base64.encodeToString(key, Base64.NO_WRAP))
					.putString(IV, Base64.encodeToString(iv, Base64.NO_WRAP))
					.commit();
		}
	}

	byte[] getKey() {
		return Base64.decode(preferences.getString(KEY, ""), Base64.NO_WRAP);
	}

	byte[] getIv() {
		return Base64.decode(preferences.getString(IV, ""), Base64.NO_WRAP);
	}
}
