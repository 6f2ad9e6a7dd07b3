package com.norsarel.conveniencego.congo.parser;

import com.norsarel.conveniencego.congo.error.CongoException;
import com.norsarel.conveniencego.congo.model.Company;

/**
 * Implementations may also reject malformed JSON or a required field that is absent.
 */
public interface ICongoParser {

	/**
	 * Parses company from given JSON text
	 *
	 * @throws CongoException if the input is null or empty
	 */
	Company parseCompany(final String xml) throws CongoException;

}
