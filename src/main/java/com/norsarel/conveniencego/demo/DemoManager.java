/*
 * Keeps one shared cache of demo company and location data, read from and written to serialized
 * files in a subdirectory of the app's cache directory through IOUtils. Callers obtain the single
 * instance with getInstance, which also picks the subdirectory. Each getter loads its file lazily
 * on the first call and then serves the cached object, while the save methods replace the file on
 * disk and the cached copy together. Changing the subdirectory clears both cached objects so that
 * the next getter call reads from the new directory.
 */
package com.norsarel.conveniencego.demo;

import android.content.Context;

import com.norsarel.conveniencego.congo.model.Company;
import com.norsarel.conveniencego.congo.utils.CongoLog;
import com.norsarel.conveniencego.congo.utils.IOUtils;

import java.io.IOException;
import java.util.Map;

/**
 * Responsible for managing all demo data.
 *
 */
public class DemoManager {
	/**
	 * Shared by all callers; created on the first getInstance call and never replaced afterwards.
	 */
	private static DemoManager instance;
	private final static String logTag = DemoManager.class.getCanonicalName();
	
	/**
	 * Synchronized so that concurrent first calls build only one instance. Later calls keep the
	 * Context from the first call and only retarget the existing instance at the given
	 * subdirectory.
	 */
	public synchronized static DemoManager getInstance(Context context, String subdirectory) {
		if (instance == null) {
			instance = new DemoManager(context, subdirectory);
		} else {
			instance.setSubdirectory(subdirectory);
		}
		return instance;
	}
	
	private CongoLog log = CongoLog.getInstance();
	private IOUtils ioUtils;
	private String fileSeparator;
	
	private Context context;
	private Company company;
	private Map<String, String> locations;
	private String subdirectory;

	private String directory;

	private DemoManager(Context context, String subdirectory) {
		this.context = context;
		this.fileSeparator = System.getProperty("file.separator");
		this.ioUtils = IOUtils.getInstance(context);
		setSubdirectory(subdirectory);
	}

	/**
	 * Retrieves the company object
	 * @return
	 * @throws IOException
	 */
	public Company getCompany() throws IOException {
		// Company data lives in "<cacheDir>/<subdirectory>/company.ser"; for subdirectory "demo1"
		// that is the cache directory followed by "/demo1/company.ser".
		final String companyFileName = directory
				+ fileSeparator
				+ "company.ser";
		
		// Reads the file only when nothing is cached, so the result is null when no file exists,
		// and once loaded the file is not read again until the subdirectory changes.
		if (company == null && ioUtils.exists(companyFileName)) {
			company = (Company) ioUtils.readObject(directory, "company.ser");
		}
		
		return company;
	}
	
	/**
	 * Retrieves the map of locations
	 * @return
	 * @throws IOException
	 */
	@SuppressWarnings("unchecked")
	public Map<String, String> getLocations() throws IOException {
		final String locationFileName = directory + fileSeparator + "location.ser";
		
		// Same lazy load as getCompany, using location.ser; returns null when neither a cached map
		// nor the file exists.
		if (locations == null && ioUtils.exists(locationFileName)) {
			locations = (Map<String, String>) ioUtils.readObject(directory, "location.ser");
		}
		
		return locations;
	}
	
	/**
	 * Writes out the company data
	 * @param company
	 * @throws IOException
	 */
	public void saveCompany(String path, Company company) throws IOException {
		log.logDebug(logTag, "Saving company data: company.ser");
		writeFile(this.directory, "company.ser", company);
		// Cached only after writeFile returns, so a failed write throws and leaves the previous
		// cached company in place.
		this.company = company;
	}
	
	/**
	 * Writes out the specified file, deleting the file if it already exists
	 * @param subdirectory
	 * @param filename
	 * @param contents
	 * @throws IOException
	 */
	private void writeFile(String subdirectory, final String filename, Object contents) throws IOException {
		final String fullName = subdirectory
								+ fileSeparator
								+ filename;
		
		// Any existing file is removed first, so the new object replaces it rather than being
		// written over an old file.
		if (ioUtils.exists(fullName)) {
			ioUtils.deleteFile(fullName, false);
		}
			
		ioUtils.writeObject(subdirectory, filename, contents);
	}
	
	/**
	 * Writes out the location data
	 * @param locations
	 * @throws IOException
	 */
	public void saveLocations(String path, Map<String, String> locations) throws IOException {
		log.logDebug(logTag, "Saving location data: location.ser");
		writeFile(this.directory, "location.ser", locations);
		// As with saveCompany, the cached map changes only when the write succeeds.
		this.locations = locations;
	}
	
	/**
	 * Updates the subdirectory
	 * @param subdirectory
	 */
	public void setSubdirectory(String subdirectory) {
		// Objects loaded from the old directory are dropped here, so the getters reload from the
		// new location.
		if (subdirectory != this.subdirectory) {
			this.locations = null;
			this.company = null;
		}
		this.subdirectory = subdirectory;
		updateDirectory();
	}
	
	private void updateDirectory() {
		// Rebuilt on each setSubdirectory call; every read and write resolves its file against
		// this path.
		this.directory = this.context.getCacheDir()
				+ fileSeparator
				+ subdirectory;
	}
}
