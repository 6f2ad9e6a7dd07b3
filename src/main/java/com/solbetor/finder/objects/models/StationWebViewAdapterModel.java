/*
 * Extends a station details row with a URL and a web view description, both fixed at construction
 * since neither has a setter.
 */
package com.solbetor.finder.objects.models;

import com.solbetor.finder.entities.unsorted.WebViewDescription;

public class StationWebViewAdapterModel extends StationDetailsAdapterModel
{
	private WebViewDescription webViewDescription;
	private String url;
	
	public StationWebViewAdapterModel(String primaryText, int primaryIconId, String url, String secondaryText, WebViewDescription webViewDescription)
	{
		// primaryIconId fills the superclass's int argument.
		super(primaryText, primaryIconId, secondaryText);
		
		this.url = url;
		this.webViewDescription = webViewDescription;
	}

	public String getUrl()
	{
		return url;
	}	

	public WebViewDescription getWebViewDescription()
	{
		return webViewDescription;
	}
}
