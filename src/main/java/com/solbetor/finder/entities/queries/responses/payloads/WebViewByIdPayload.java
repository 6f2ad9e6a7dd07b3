/*
 * Carries a single WebViewDescription from a response payload, exposed through a plain getter and
 * setter.
 */
package com.solbetor.finder.entities.queries.responses.payloads;

import com.solbetor.finder.entities.unsorted.WebViewDescription;

public class WebViewByIdPayload  extends BasePayload
{
	private WebViewDescription webView;

	public WebViewDescription getWebView()
	{
		return webView;
	}

	public void setWebView(WebViewDescription webView)
	{
		this.webView = webView;
	}
}
