package com.norsarel.conveniencego.congo.service;

import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Holds metadata for the Congo Content web service. Needed so that the content
 * stream can be passed along with any "header" or meta data at the same time.
 * 
 */
public final class ContentMetaData {
	/**
	 * An open stream, usually backed by an HTTP response; the holder must close it.
	 */
	private InputStream content;
	/**
	 * Null until a Last-Modified value has been parsed successfully.
	 */
	private Date lastModified;

	/**
	 * Retrieves the input stream that holds the xml or binary file content that
	 * was included in the response.
	 */
	public InputStream getContent() {
		return content;
	}

	/**
	 * Sets the input stream for this object.
	 */
	public void setContent(InputStream content) {
		this.content = content;
	}

	/**
	 * Retrieves the lastModified date for the content returned.
	 */
	public Date getLastModified() {
		return lastModified;
	}

	/**
	 * Parses an HTTP date such as a Last-Modified header value and stores it as
	 * the last modified date.
	 */
	public void parseLastModified(String dateString) throws ParseException {
		// A new formatter is made on each call because SimpleDateFormat is not thread-safe.
		// Locale.US makes EEE and MMM match English day and month names whatever the device
		// locale.
		final SimpleDateFormat sdf = new SimpleDateFormat(
				"EEE, dd MMM yyyy HH:mm:ss z", Locale.US);
		// On ParseException nothing is assigned, so any earlier value is kept.
		this.setLastModified(sdf.parse(dateString));

	}

	/**
	 * Sets the last modified date for the content retrieved.
	 */
	public void setLastModified(Date lastModified) {
		this.lastModified = lastModified;
	}

}
