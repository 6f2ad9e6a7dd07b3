/*
 * A HashMap from language code to Language, read through getLanguage.
 */
package com.solbetor.finder.entities.translations;

import java.util.HashMap;

public class TranslationDictionary extends HashMap<String, Language> {

	private static final long serialVersionUID = 1700671654441747362L;
	
	/**
	 * A plain map lookup, which returns null when the code has no entry.
	 */
	public Language getLanguage(String languageCode) {
		return super.get(languageCode);
	}

}
