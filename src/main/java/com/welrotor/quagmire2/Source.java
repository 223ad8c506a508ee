/*
 * Holds one source's settings and download state in memory, as read and written by DBAdapter and
 * updated by ProcessorThread.
 */
package com.welrotor.quagmire2;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Source {

	private int id;
	private String url;
	private String regex;
	private String folder;
	private String lastFile;
	private long lastUpdated;
	private boolean saveText = false;
	
	public Source() {
		
	}

	/**
	 * Parses the stored text flag: only a case-insensitive "true" gives true, and null gives
	 * false.
	 */
	public void saveText(String sText) {
		if (sText != null) {
			saveText = Boolean.parseBoolean(sText);
		} else {
			saveText = false;
		}
	}

	public void saveText(boolean saveText) {
		this.saveText = saveText;
	}
	
	public boolean saveHypertext() {
		return saveText;
	}

	public String getFolder() {
		return folder;
	}
	
	public void setFolder(String folder) {
		this.folder = folder;
	}
	
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}

	
	public String getRegex() {
		return regex;
	}
	
	/**
	 * The regex field holds space-separated extensions, so "mp3 ogg" becomes
	 * http(s)*://[A-Za-z0-9\.\-/_]+\.(mp3|ogg), matching URLs whose path uses only letters,
	 * digits, dots, hyphens, slashes and underscores.
	 */
	public String getFullRegex() {
		String alternation = regex.replaceAll(" ", "|");
		return "http(s)*://[A-Za-z0-9\\.\\-/_]+\\.(" + alternation + ")";
	}
	
	public void setRegex(String regex) {
		this.regex = regex;
	}

	public String getLastUpdated() {
		// hh is the 12-hour clock with no AM or PM marker; the default time zone and locale apply.
		DateFormat df = new SimpleDateFormat("dd MMM yyyy hh:mm");
		return df.format(new Date(lastUpdated));
	}
	
	public void setLastUpdated(long currentTimeMillis) {
		lastUpdated = currentTimeMillis;
	}

	public void setLastFile(String fileName) {
		lastFile = fileName;	
	}
	
	public long getLastUpdatedLong() {
		return lastUpdated;
	}
	
	public String getLastFile() {
		return lastFile;
	}

	public void setLastUpdatedLong(long time) {
		lastUpdated = time;
	}
	
	
}
