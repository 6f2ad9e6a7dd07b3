/*
 * Holds the parsed menu: message strings keyed by name, menu lists and details keyed by menu id,
 * the ordered menu names, a JSON array of items, a limit and an enabled flag. Setters replace a
 * whole structure rather than merge into it, and getters return the stored objects themselves.
 */
package com.norsarel.conveniencego.util;

import com.norsarel.conveniencego.congo.utils.CongoLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MenuData {

	private CongoLog log;
	private final String tag = MenuData.class.getSimpleName();
	private JSONObject messages;
	private HashMap<String, MenuList> menuLists;
	private List<String> menuNames;
	private JSONObject menuDetails;
	private JSONArray items;
	/**
	 * Defaults that apply until a setter is called: a limit of 10, and disabled.
	 */
	private int limit = 10;
	private boolean enabled = false;

	public MenuData() {

		log = CongoLog.getInstance();
		
		messages = new JSONObject();
		menuLists = new HashMap<String, MenuList>();
		menuNames = new ArrayList<String>();
		menuDetails = new JSONObject();
		items = new JSONArray();
	}
		
	public void setLimit(final int limit) {
		this.limit = limit;
	}
	
	public int getLimit() {
		return this.limit;
	}
	
	/**
	 * Takes a Boolean that is unboxed, so null throws NullPointerException.
	 */
	public void setEnabled(final Boolean enabled) {
		this.enabled = enabled;
	}
	
	public boolean isEnabled() {
		return this.enabled;
	}
	
	public void setMessages(final JSONObject messages) {
		this.messages = messages;
	}
	
	public String getMessage(final String key) {
		// The full messages object is logged on every lookup. A missing key is logged as an error
		// and yields an empty string.
		log.logWarnDetail("messages", messages.toString());
		try {
			return messages.getString(key);
		} catch (JSONException e) {
			log.logError(tag, "Error", e);
		}
		return "";
	}

	/**
	 * Returns null when no list is stored under menuId.
	 */
	public MenuList getMenuList(final String menuId) {
		return menuLists.get(menuId);
	}
	
	public void setMenuLists(final HashMap<String, MenuList> menuLists) {
		this.menuLists = menuLists;
	}
	
	public List<String> getMenuNames() {
		return menuNames;
	}
	
	public void setMenuNames(final List<String> menuNames) {
		this.menuNames = menuNames;
	}
	
	/**
	 * Returns null, after logging, when menuDetails has no object under menuId.
	 */
	public JSONObject getMenuDetails(final String menuId) {
		try {
			return menuDetails.getJSONObject(menuId);
		} catch (JSONException e) {
			log.logError(tag, "Error", e);
		}
		return null;
	}
	
	public void setMenuDetails(final JSONObject menuDetails) {
		this.menuDetails = menuDetails;
	}
	
	public void setItems(final JSONArray items) {
		this.items = items;
	}
	
	public JSONArray getItems() {
		return items;
	}
}
