/*
 * Plain data holder for several int version numbers, two include flags and a list of Integer
 * configuration type codes, with no logic beyond getters and setters.
 */
package com.solbetor.finder.entities.configuration;

import java.util.List;

public class AppConfigCacheVersions {
	/**
	 * Public int codes 1, 2, 3 and 52 for callers; this class itself never uses them.
	 */
	public static final int CONFIGURATION_TYPE_STRINGS = 1;
	public static final int CONFIGURATION_TYPE_STYLES = 2;
	public static final int CONFIGURATION_TYPE_SETTINGS = 3;
	public static final int CONFIGURATION_TYPE_FONTS = 52;

	private int settings;
	private int styles;
	private int strings;
	private int fonts;
	private int slideStyles;
	private boolean includeSlides;
	private boolean includeConfigurations;
	/**
	 * getConfigurationTypesList returns the stored list itself, not a copy, so changes made
	 * through it are seen by every holder of this object; it is null until set.
	 */
	private List<Integer> configurationTypesList;
	
	
	public int getSettings() {
		return settings;
	}
	public void setSettings(int settings) {
		this.settings = settings;
	}
	public int getStyles() {
		return styles;
	}
	public void setStyles(int styles) {
		this.styles = styles;
	}
	public int getStrings() {
		return strings;
	}
	public void setStrings(int strings) {
		this.strings = strings;
	}
	public int getFonts() {
		return fonts;
	}
	public void setFonts(int fonts) {
		this.fonts = fonts;
	}
	public int getSlideStyles() {
		return slideStyles;
	}
	public void setSlideStyles(int slideStyles) {
		this.slideStyles = slideStyles;
	}
	public boolean isIncludeSlides() {
		return includeSlides;
	}
	public void setIncludeSlides(boolean includeSlides) {
		this.includeSlides = includeSlides;
	}
	public boolean isIncludeConfigurations() {
		return includeConfigurations;
	}
	public void setIncludeConfigurations(boolean includeConfigurations) {
		this.includeConfigurations = includeConfigurations;
	}
	public List<Integer> getConfigurationTypesList() {
		return configurationTypesList;
	}
	public void setConfigurationTypesList(List<Integer> configurationTypesList) {
		this.configurationTypesList = configurationTypesList;
	}
	
	

}
