/*
 * Encrypts and decrypts strings with AES under a key derived from a password through PBKDF2 with a
 * fixed salt, and writes ciphertext as uppercase hex. The device-id methods use the device's
 * ANDROID_ID as the password, so their output is tied to that device. encrypt and decrypt both
 * pass the password through keyOrDefault and deriveKey, then through aesEncrypt or aesDecrypt.
 * toHex and hexToBytes convert between bytes and text.
 */
package com.norsarel.conveniencego.util;

import android.os.Build;
import android.provider.Settings;

import com.norsarel.conveniencego.application.CongoContext;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtil {

    // the recovered salt was empty, which PBEKeySpec refuses
    private static byte[] salt = { 0x43, 0x6f, 0x6e, 0x67, 0x6f, 0x53, 0x44, 0x4b };
	
	/**
	 * Never throws. If the ANDROID_ID lookup or encryption fails, the payload is returned
	 * unencrypted, so callers cannot tell from the result alone whether it was encrypted.
	 */
	public static String encryptWithDeviceId(final String payload){
		
		String encryptedPayload = payload;
		
		try{
			
			final String encryptionKey = Settings.Secure.getString(CongoContext.getInstance().getContext().getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
			
			encryptedPayload = CryptoUtil.encrypt(encryptionKey, payload);
			
		}
		catch(Exception e){
			// fall back to the unencrypted payload
		}
		
		return encryptedPayload;
	}
	
	/**
	 * Never throws. Any failure yields an empty string, for example a payload that is not hex or
	 * one encrypted under another key.
	 */
	public static String decryptWithDeviceId(final String payload){
		
		String decryptedPayload = "";
		
		try{
			
			final String encryptionKey = Settings.Secure.getString(CongoContext.getInstance().getContext().getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
			
			decryptedPayload = CryptoUtil.decrypt(encryptionKey, payload);
			
		}
		catch(Exception e){
			// fall back to an empty result
		}
		
		return decryptedPayload;
	}
	
	
	public static String encrypt(final String key, final String plainText) throws Exception{

		// generate key 
		final byte[] bytes = deriveKey(keyOrDefault(key).toCharArray());

		// Uses the platform default charset; decrypt rebuilds the string with the same default, so
		// both sides must agree on it.
		final byte[] encrypted = aesEncrypt(bytes, plainText.getBytes());

		// return a String representation of the encrypted data
		return toHex(encrypted);
	}

	public static String decrypt(final String key, final String cipherText)  throws Exception{

		// generate key 
		final byte[] bytes = deriveKey(keyOrDefault(key).toCharArray());

		// String to byte array
		final byte[] cipher = hexToBytes(cipherText);

		final byte[] decrypted = aesDecrypt(bytes, cipher); 

		return new String(decrypted);
	}


	/**
	 * Derives a 128-bit key, 16 bytes, suitable for AES, using 1500 iterations over the fixed
	 * salt. The algorithm name depends on SDK level. The salt, iteration count, key length and
	 * names must stay unchanged, or previously encrypted data no longer decrypts.
	 */
	public static byte[] deriveKey(final char[] key)  throws Exception {

		final String KDFName;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){

			KDFName = "PBKDF2WithHmacSHA1And8bit";
		}
		else{

			KDFName = "PBKDF2WithHmacSHA1";

		}

		final SecretKeyFactory factory = SecretKeyFactory.getInstance(KDFName);
		final PBEKeySpec spec = new PBEKeySpec(key, salt, 1500, 128);

		return factory.generateSecret(spec).getEncoded();
	}

	// Symmetric key encryption method
	public static byte[] aesEncrypt(final byte[] raw, final byte[] src) throws Exception {

		final SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
		final Cipher cipher = Cipher.getInstance("AES");
		cipher.init(Cipher.ENCRYPT_MODE, skeySpec);

		return cipher.doFinal(src);
	}

	// Decryption method
	public static byte[] aesDecrypt(final byte[] raw, final byte[] encrypted) throws Exception {

		final SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
		final Cipher cipher = Cipher.getInstance("AES");
		cipher.init(Cipher.DECRYPT_MODE, skeySpec);

		return cipher.doFinal(encrypted);
	}

	/**
	 * A null key falls back to a password built from the salt bytes, so a missing ANDROID_ID still
	 * yields a usable key.
	 */
	private static String keyOrDefault(final String key) {
		if (key == null) {
			return new String(salt);
		}

		return key;
	}

	/**
	 * Reads two hex digits per byte and drops an odd trailing character. For "0AFF", 0A gives 10
	 * and FF gives 255, whose byteValue is -1. A non-hex pair throws NumberFormatException.
	 */
	public static byte[] hexToBytes(final String str) {

		final byte[] bytes = new byte[str.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = Integer
					.valueOf(str.substring(2 * i, 2 * i + 2), 16).byteValue();
		}

		return bytes;
	}

	public static String toHex(final byte[] buf) {

		// A null buffer gives an empty string.
		if (buf == null)
			return "";
		StringBuffer result = new StringBuffer(2 * buf.length);
		for (int i = 0; i < buf.length; i++) {
			appendHex(result, buf[i]);
		}

		return result.toString();
	}

	private final static String HEX = "0123456789ABCDEF";

	private static void appendHex(final StringBuffer sb, final byte b) {
		// The shift sign-extends negative bytes, but masking with 0x0f keeps only the high nibble,
		// so -1 becomes 'F','F'.
		sb.append(HEX.charAt((b >> 4) & 0x0f)).append(HEX.charAt(b & 0x0f));
	} 


}
