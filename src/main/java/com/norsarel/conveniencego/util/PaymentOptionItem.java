/*
 * Holds a payment option's name, one option map and a list of further option maps, all filled
 * through setters that store the maps by reference, not as copies.
 */
package com.norsarel.conveniencego.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PaymentOptionItem
{
	private final String className = PaymentOptionItem.class.getSimpleName();
	
	private String name;
	/**
	 * setOptions replaces this whole map rather than merging into it.
	 */
	private HashMap<String, String> options = new HashMap<String, String>();
	private List<HashMap<String, String>> optionSets = new ArrayList<HashMap<String, String>>();
	
	public void setName(String name)
	{
		this.name = name;
	}
	
	public void setOptions(HashMap<String, String> options) 
	{
		this.options = options;
	}

	public void addOptionSet(HashMap<String, String> newOptionSet) 
	{
		optionSets.add(newOptionSet);
	}

}
