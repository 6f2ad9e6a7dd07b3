/*
 * Collects manifest JSON objects keyed by their FileName value and remembers the file names in the
 * order they were added.
 */
package com.norsarel.conveniencego.util;

import com.norsarel.conveniencego.congo.utils.CongoLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ManifestData {

	private CongoLog log;
	private final String tag = ManifestData.class.getSimpleName();
	private JSONObject manifests;
	private List<String> fileNames;

	public ManifestData(){

		log = CongoLog.getInstance();
		manifests = new JSONObject();
		fileNames = new ArrayList<String>();
	}

	/**
	 * A manifest without FileName is logged and skipped. A repeated file name replaces the stored
	 * manifest but is appended to the list again, so getFileNames can hold duplicates.
	 */
	public void addManifest(final JSONObject manifest){

		try {
			
			final String fileName = manifest.getString("FileName");

			manifests.put(fileName, manifest);

			fileNames.add(fileName);
			
		} catch (JSONException e) {

			log.logError(tag, "Error", e);
		}
	}

	/**
	 * Returns null, after logging, when no manifest is stored under filename.
	 */
	public JSONObject getManifest(final String filename){

		try {

			return manifests.getJSONObject(filename);
			
		} catch (JSONException e) {
			
			log.logError(tag, "Error", e);
		}
		
		return null;
	}
	
	/**
	 * Returns the live list, so changes made by the caller affect this object.
	 */
	public List<String> getFileNames(){
		
		return fileNames;
	}
}
