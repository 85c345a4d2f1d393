package com.galdelix.lele.password.db.encryptionDecryption;

import android.content.Context;
import android.util.Base64;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts and decrypts the stored fields with the key and IV that KeyManager keeps
 * (AES/CBC/PKCS5Padding, cipher text as Base64 text). With one IV per install the same plain text
 * always gives the same armored text, which ImportDb relies on to compare master passwords.
 */
public class Crypto {

	private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

	private SecretKeySpec key;
	private IvParameterSpec iv;

	public Crypto(Context context) {
		KeyManager keyManager = new KeyManager(context);
		key = new SecretKeySpec(keyManager.getKey(), "AES");
		iv = new IvParameterSpec(keyManager.getIv());
	}

	public String armorEncrypt(byte[] plain) throws InvalidKeyException, NoSuchAlgorithmException,
			NoSuchPaddingException, IllegalBlockSizeException, BadPaddingException,
			InvalidAlgorithmParameterException {
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.ENCRYPT_MODE, key, iv);
		return Base64.encodeToString(cipher.doFinal(plain), Base64.NO_WRAP);
	}

	public String armorDecrypt(String armored) throws InvalidKeyException, NoSuchAlgorithmException,
			NoSuchPaddingException, IllegalBlockSizeException, BadPaddingException,
			InvalidAlgorithmParameterException {
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.DECRYPT_MODE, key, iv);
		return new String(cipher.doFinal(Base64.decode(armored, Base64.NO_WRAP)));
	}
}
