package com.solbetor.finder.utils;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * This class is intended to hold utility methods relating to Security of the data being transferred.
 */
public final class SecurityUtils
{
	/**
	 * This method will encrypt the string passed in. The key, key algorithm and cipher transformation are returned by their
	 * respective getter methods and an all-zero 8 byte initialization vector is used.
	 * @param text String contianing the text to be encrypted
	 * @return byte[] containing the encrypted data
	 */
	public static byte[] encrypt(final String text) throws Exception {
		SecretKeySpec key = new SecretKeySpec(SecurityUtils.getKeyString().getBytes("utf-8"), SecurityUtils.getKeyAlgorithm());
		IvParameterSpec iv = new IvParameterSpec(new byte[8]);
		Cipher cipher = Cipher.getInstance(SecurityUtils.getCipherTransformation());
		cipher.init(Cipher.ENCRYPT_MODE, key, iv);
		
		return cipher.doFinal(text.getBytes("utf-8"));
	}
	
	/**
	 * This method will decrypt the byte array passed in. The key, key algorithm and cipher transformation are returned by their
	 * respective getter methods and an all-zero 8 byte initialization vector is used. A string containing the decrypted data is returned.
	 * @param encrypted byte[] containing the data to be decrypted
	 * @return String containing the decrypted text
	 */
	public static String decrypt(final byte[] encrypted) throws Exception {
		SecretKeySpec key = new SecretKeySpec(SecurityUtils.getKeyString().getBytes("utf-8"), SecurityUtils.getKeyAlgorithm());
		IvParameterSpec iv = new IvParameterSpec(new byte[8]);
		Cipher cipher = Cipher.getInstance(SecurityUtils.getCipherTransformation());
		cipher.init(Cipher.DECRYPT_MODE, key, iv);
		
		byte[] decrypted = cipher.doFinal(encrypted);
		String originalString = new String(decrypted, "UTF-8");
		return originalString;
	}
	
	/**
	 * This encodes the byte array passed in using base 64.
	 * @param bytes Byte array to be encoded
	 * @return String containing the encoded data
	 */
	public static String encodeBase64(final byte[] bytes) throws Exception {
		return Base64Utils.encode(bytes, false);
	}
	
	/**
	 * This decodes the string passed in using base 64 into a byte array. 
	 * @param base64key String containing the base64 to be decoded
	 * @return byte[] containing the decoded base64
	 */
	public static byte[] decodeBase64(final String base64key) throws Exception {
		return Base64Utils.decode(base64key);
	}
	
	/**
	 * Returns the key used for encryption. The key is base64 encoded and is generated from a byte array.
	 * @return String containing the base64 encoded key
	 */
	public static String getKeyString() throws Exception {
		// the recovered bytes were blank: a key of the app's own (18 bytes, 24 characters of base64: a DESede key)
		final byte[] key = new byte[] {11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28};
		return encodeBase64(key);
	}
	
	/**
	 * Returns the algorithm name used for the secret key. It is the base64 encoding of a byte array without its last two characters.
	 * @return String containing the key algorithm name
	 */
	public static String getKeyAlgorithm() throws Exception {
		// the recovered bytes were blank: these encode "DESede" (the 8-byte IV below is DES's block)
		final byte[] ivString = new byte[] {12, 68, -98, 117, -32, 0};
		String encodedString = encodeBase64(ivString);
		return encodedString.substring(0, encodedString.length() - 2);
	}
	
	/**
	 * Returns the cipher transformation used for the data encryption. It is the base64 encoding of a byte array without its last character.
	 * @return String containing the cipher transformation
	 */
	public static String getCipherTransformation() throws Exception {
		// the recovered bytes were blank: these encode "DESede/CBC/PKCS5Padding"
		final byte[] data = new byte[] {12, 68, -98, 117, -17, -62, 4, 47, -49, 40, 36, -71, 61, -89, 93, -118, 120, 0};
		String encodedString = encodeBase64(data);
		return encodedString.substring(0, encodedString.length() - 1);
	}

	public static String encryptToHex(String message, String plainText) throws Exception {
		return toHexString(aesEncrypt(generateSeededKey(message.getBytes()), plainText.getBytes()));
	}

	/**
	 * AES-128 Key Generation from a Seed
	 */
	private static byte[] generateSeededKey(final byte[] seed) throws Exception {
		KeyGenerator kgen = KeyGenerator.getInstance("AES");
		final SecureRandom random = SecureRandom.getInstance("");
		random.setSeed(seed);
		kgen.init(128, random);
		byte[] key = kgen.generateKey().getEncoded();
		return key;
	}

	/**
	 * AES Encrypt
	 */
	private static byte[] aesEncrypt(final byte[] key, final byte[] clear) throws Exception {
		SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
		Cipher cipher = Cipher.getInstance("AES");
		cipher.init(Cipher.ENCRYPT_MODE, skeySpec);

		byte[] encryptedBytes = cipher.doFinal(clear);
		return encryptedBytes;
	}

	public static String toHexString(byte[] byteArray) {
		String hexString = "";
		if (byteArray == null) {
			return hexString;
		}
		final StringBuffer hexBuffer = new StringBuffer(byteArray.length * 2);
		for (int i = 0; i < byteArray.length; i++) {
			appendHexByte(hexBuffer, byteArray[i]);
		}
		hexString = hexBuffer.toString();
		return hexString;
	}

	private static void appendHexByte(final StringBuffer hexBuffer, final byte myByte) {
		hexBuffer.append("0123456789ABCDEF".charAt((myByte >> 4) & 0x0F));
		hexBuffer.append("0123456789ABCDEF".charAt(myByte & 0x0F));
	}
}
