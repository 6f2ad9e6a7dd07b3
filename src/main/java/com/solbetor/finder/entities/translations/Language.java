/*
 * A HashMap from String keys to String values, adding only a serial version id.
 */
package com.solbetor.finder.entities.translations;

import java.util.HashMap;

public class Language extends HashMap<String, String> {

	private static final long serialVersionUID = -5217932285498967177L;

}
