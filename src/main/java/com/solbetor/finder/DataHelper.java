/*
 * Stores typed settings in the default SharedPreferences, with both key and value encrypted by
 * SecurityUtils and then Base64-encoded. Every type is written as its string form through
 * putEncryptedString, then read back through getDecryptedString and parsed. When nothing usable is
 * stored, the caller's default is returned. Lists are joined into one string by ArrayUtils. One
 * editor is created in the constructor, and each write is applied asynchronously.
 */
package com.solbetor.finder;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.utils.ArrayUtils;
import com.solbetor.finder.utils.SecurityUtils;
import com.solbetor.finder.utils.ValidationUtils;

import java.util.ArrayList;

public class DataHelper {

	private SharedPreferences prefs = null;
	private final SharedPreferences.Editor editor;

	public DataHelper(Context context) {

		// A null context falls back to the application instance.
		prefs = PreferenceManager
				.getDefaultSharedPreferences(context == null ? GBApplication
						.getInstance() : context);

		this.editor = prefs.edit();
	}

	public void registerListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {

		if (prefs == null)
			return;

		prefs.registerOnSharedPreferenceChangeListener(listener);
	}

	public void unregisterListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {

		if (prefs == null)
			return;

		prefs.unregisterOnSharedPreferenceChangeListener(listener);
	}

	private void putEncryptedString(String key, String value) {

		if (prefs == null)
			return;

		try {

			value = SecurityUtils.encodeBase64(SecurityUtils.encrypt(value));
			// Lookups re-encrypt the key and compare it with the stored one, so they only find an
			// entry if encrypt gives the same output for the same input. Any failure is printed,
			// and nothing is written.
			key = SecurityUtils.encodeBase64(SecurityUtils.encrypt(key));

			editor.putString(key, value).apply();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private String getDecryptedString(String key) {

		if (prefs == null)
			return null;

		String value;

		try {

			key = SecurityUtils.encodeBase64(SecurityUtils.encrypt(key));
			value = prefs.getString(key, null);

			// An absent key yields null, and an empty stored string is returned without
			// decryption; any exception makes the result null.
			if (!ValidationUtils.isEmpty(value))
				value = SecurityUtils.decrypt(SecurityUtils
						.decodeBase64(value));

		} catch (Exception e) {
			value = null;
		}

		return value;
	}

	public boolean containsKey(String key) {

		boolean present;

		try {

			key = SecurityUtils.encodeBase64(SecurityUtils.encrypt(key));
			// Any failure here, including a null prefs, reports the key as absent.
			present = prefs.contains(key);

		} catch (Exception e) {
			present = false;
		}

		return present;
	}

	public int getInt(String key, int defaultValue) {

		if (prefs == null)
			return defaultValue;

		int value;

		try {
			// A missing key passes null, and Integer.parseInt throws NumberFormatException for
			// null, so the default is returned.
			value = Integer.valueOf(Integer.parseInt(getDecryptedString(key)));
		} catch (NumberFormatException nfe) {
			value = defaultValue;
		}

		return value;
	}

	public String getString(String key, String defaultValue) {

		String value = null;

		if (prefs == null)
			return defaultValue;

		value = getDecryptedString(key);

		// An empty stored string also yields the default.
		if (ValidationUtils.isEmpty(value))
			value = defaultValue;

		return value;
	}

	public long getLong(String key, long defaultValue) {

		if (prefs == null)
			return defaultValue;

		long value = defaultValue;

		try {
			value = Long.valueOf(Long.parseLong(getDecryptedString(key)));
		} catch (NumberFormatException nfe) {
			value = defaultValue;
		}

		return value;
	}

	public float getFloat(String key, float defaultValue) {

		if (prefs == null)
			return defaultValue;

		float value = defaultValue;

		try {
			// Float.valueOf throws NullPointerException for null rather than
			// NumberFormatException, so the second catch covers a missing key.
			value = Float.valueOf(getDecryptedString(key));
		} catch (NumberFormatException nfe) {
			value = defaultValue;
		} catch (NullPointerException npe) {
			value = defaultValue;
		}

		return value;
	}

	public boolean getBoolean(String key, boolean defaultValue) {

		if (prefs == null)
			return defaultValue;

		boolean value = defaultValue;

		String temp = getDecryptedString(key);

		try {
			// parseBoolean is true only for "true" in any letter case; other non-empty text, such
			// as "yes", gives false rather than the default.
			if (!ValidationUtils.isEmpty(temp))
				value = Boolean.parseBoolean(temp);
		} catch (NumberFormatException nfe) {
			value = defaultValue;
		}

		return value;
	}

	public ArrayList<String> getStringList(String key,
			ArrayList<String> defaultValue) {

		ArrayList<String> list = defaultValue;
		String value = null;

		if (prefs == null)
			return defaultValue;

		value = getDecryptedString(key);

		// With no stored value, the caller's default list object itself is returned, not a copy.
		if (!ValidationUtils.isBlank(value))
			list = new ArrayList<String>(ArrayUtils.split(value));

		return list;
	}

	public void putStringList(String key, ArrayList<String> values) {

		// The list is stored as one joined string, so getString on the same key returns the joined
		// form.
		String value = ArrayUtils.join(values);
		putString(key, value);

	}

	public ArrayList<Integer> getIntList(String key,
			ArrayList<Integer> defaultValue) {

		ArrayList<Integer> list = defaultValue;
		String value = null;

		if (prefs == null)
			return defaultValue;

		value = getDecryptedString(key);

		if (!ValidationUtils.isBlank(value)) {
			ArrayList<String> strings = new ArrayList<String>(
					ArrayUtils.split(value));

			list = new ArrayList<Integer>();

			// An element that is not an integer throws NumberFormatException out of this method,
			// because nothing here catches it.
			for (int i = 0; i < strings.size(); ++i)
				list.add(Integer.parseInt(strings.get(i)));

		}

		return list;
	}

	public void putIntList(String key, ArrayList<Integer> values) {

		String value = ArrayUtils.join(values);
		putString(key, value);

	}

	public void putInt(String key, int value) {
		putEncryptedString(key, String.valueOf(value));
	}

	public void putString(String key, String value) {
		putEncryptedString(key, value);
	}

	public void putLong(String key, long value) {
		putEncryptedString(key, String.valueOf(value));
	}

	public void putBoolean(String key, boolean value) {
		putEncryptedString(key, String.valueOf(value));
	}

	public void putFloat(String key, float value) {
		putEncryptedString(key, String.valueOf(value));
	}
}
