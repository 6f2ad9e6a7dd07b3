/*
 * Pairs an immutable section id and title with an optional web view description that stays null
 * until setWebViewDescription is called.
 */
package com.solbetor.finder.objects.models;

import com.solbetor.finder.entities.unsorted.WebViewDescription;

public class AppSectionListModel
{
	private final int sectionId;
	private final String title;
	/**
	 * Mutable, unlike the id and title, and null until set, so callers must handle null.
	 */
	private WebViewDescription webViewDescription;
	
	public AppSectionListModel(int sectionId, String title)
	{
		this.sectionId = sectionId;
		this.title = title;
	}

	public int getSectionId()
	{
		return sectionId;
	}

	public String getTitle()
	{
		return title;
	}

	public WebViewDescription getWebViewDescription()
	{
		return webViewDescription;
	}

	public void setWebViewDescription(WebViewDescription webViewDescription)
	{
		this.webViewDescription = webViewDescription;
	}
}
