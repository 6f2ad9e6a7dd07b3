/*
 * Describes how a web view screen should open: its URL, optional request, texts, command buttons
 * and display and navigation flags. Instances come only from the nested Builder, which starts from
 * either a raw URL or a WebViewDescription, applies its defaults and any chained setters, and
 * copies all of its values into the model in build. After that only the request, callback and
 * activity can change. The model is Serializable, with the callback and activity left out of the
 * serialized form.
 */
package com.solbetor.finder.objects.models;

import com.solbetor.finder.entities.queries.requests.WebViewRequest;
import com.solbetor.finder.entities.unsorted.CommandButtonData;
import com.solbetor.finder.entities.unsorted.WebViewDescription;
import com.solbetor.finder.interfaces.IWebviewCallback;
import com.solbetor.finder.screens.webviews.WebViewActivity;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class WebViewModel implements Serializable
{
	/**
	 * A fixed serialVersionUID keeps serialized instances readable after the class is recompiled,
	 * as long as its fields stay compatible.
	 */
	private static final long serialVersionUID = -6356282692840149321L;

	/**
	 * True when the description asks for a title bar or uses POST, so a POST page gets a title bar
	 * even when its own flag is false. Expects a non-null description.
	 */
	public static boolean shouldShowTitleBar(WebViewDescription webViewDescription)
	{
		return webViewDescription.isShowTitleBar() || webViewDescription.getHttpMethod() == WebViewDescription.POST;
	}

	private String url;
	private WebViewRequest request;
	private String title;
	private String subtitle;
	private String footer;
	private String fallbackTitle;
	/**
	 * Gson reads and writes this field under the JSON key ShouldStackViews instead of the field
	 * name.
	 */
	@SerializedName("ShouldStackViews")
	private boolean shouldStackViews;
	private boolean cacheEnabled;
	/**
	 * Transient, so both are null after Java deserialization and must be set again through
	 * setCallback and setActivity.
	 */
	private transient IWebviewCallback callback;
	private transient WebViewActivity activity;

	private List<CommandButtonData> commandButtons;
	private boolean openExternally;
	private boolean showTitleBar;
	private boolean showProgress;
	private boolean allowBack;
	private boolean showCloseButton;
	private boolean clearHistory;

	/**
	 * The field initializers are the defaults: stacked views, title bar, progress and close button
	 * on; cache, external opening, back and history clearing off; footer empty and fallback title
	 * "WebView".
	 */
	public static class Builder
	{
		private String url;
		private String title;
		private String subtitle;
		private String footer = "";
		private String fallbackTitle = "WebView";
		private WebViewRequest request;
		private boolean shouldStackViews = true;
		private boolean cacheEnabled = false;
		private boolean openExternally = false;
		private boolean showTitleBar = true;
		private boolean showProgress = true;
		private boolean allowBack = false;
		private boolean showCloseButton = true;
		private boolean clearHistory = false;
		private List<CommandButtonData> commandButtons;

		/**
		 * Leaves title, subtitle, request and command buttons null.
		 */
		public Builder(String url)
		{
			this.url = url;
		}

		/**
		 * Setters chained after this constructor override the values taken from the description.
		 */
		public Builder(WebViewDescription description)
		{
			applyDescription(description);
		}

		public WebViewModel build()
		{
			// Copies each field by value or by reference, so the commandButtons list is shared
			// with the builder and with any later model built from it.
			return new WebViewModel(this);
		}

		public Builder setTitle(String title)
		{
			this.title = title;
			return this;
		}

		public Builder setSubtitle(String subtitle)
		{
			this.subtitle = subtitle;
			return this;
		}

		public Builder setFooter(String footer)
		{
			this.footer = footer;
			return this;
		}

		public Builder setFallbackTitle(String fallbackTitle)
		{
			this.fallbackTitle = fallbackTitle;
			return this;
		}

		public Builder setRequest(WebViewRequest request)
		{
			this.request = request;
			return this;
		}

		public Builder setShouldStackViews(boolean shouldStackViews)
		{
			this.shouldStackViews = shouldStackViews;
			return this;
		}

		public Builder setCacheEnabled(boolean cacheEnabled)
		{
			this.cacheEnabled = cacheEnabled;
			return this;
		}

		public Builder setOpenExternally(boolean openExternally)
		{
			this.openExternally = openExternally;
			return this;
		}

		public Builder setShowTitleBar(boolean showTitleBar)
		{
			this.showTitleBar = showTitleBar;
			return this;
		}

		public Builder setShowProgress(boolean showProgress)
		{
			this.showProgress = showProgress;
			return this;
		}

		public Builder setAllowBack(boolean allowBack)
		{
			this.allowBack = allowBack;
			return this;
		}

		public Builder setShowCloseButton(boolean showCloseButton)
		{
			this.showCloseButton = showCloseButton;
			return this;
		}

		public Builder setClearHistory(boolean clearHistory)
		{
			this.clearHistory = clearHistory;
			return this;
		}

		public Builder setCommandButtons(List<CommandButtonData> commandButtons)
		{
			this.commandButtons = commandButtons;
			return this;
		}

		/**
		 * The description's title goes into footer, not title, which stays null; the title bar
		 * flag comes from shouldShowTitleBar, not from isShowTitleBar alone.
		 */
		private Builder applyDescription(WebViewDescription description)
		{
			url = description.getUrl();
			setFooter(description.getTitle());
			setShouldStackViews(description.isNavigationShouldStack());
			setOpenExternally(description.isOpenUrlExternally());
			setShowTitleBar(shouldShowTitleBar(description));

			return this;
		}
	}

	private WebViewModel(Builder builder)
	{
		url = builder.url;
		title = builder.title;
		subtitle = builder.subtitle;
		footer = builder.footer;
		fallbackTitle = builder.fallbackTitle;
		request = builder.request;
		shouldStackViews = builder.shouldStackViews;
		cacheEnabled = builder.cacheEnabled;
		openExternally = builder.openExternally;
		showTitleBar = builder.showTitleBar;
		showProgress = builder.showProgress;
		allowBack = builder.allowBack;
		showCloseButton = builder.showCloseButton;
		commandButtons = builder.commandButtons;
		clearHistory = builder.clearHistory;
	}

	public String getUrl()
	{
		return url;
	}

	public String getTitle()
	{
		return title;
	}

	public String getSubtitle()
	{
		return subtitle;
	}

	public String getFooter()
	{
		return footer;
	}

	public String getFallbackTitle()
	{
		return fallbackTitle;
	}

	public void setRequest(WebViewRequest request)
	{
		this.request = request;
	}

	public WebViewRequest getRequest()
	{
		return request;
	}

	public boolean isShouldStackViews()
	{
		return shouldStackViews;
	}

	public boolean isCacheEnabled()
	{
		return cacheEnabled;
	}

	public IWebviewCallback getCallback()
	{
		return callback;
	}

	public void setCallback(IWebviewCallback callback)
	{
		this.callback = callback;
	}

	public WebViewActivity getActivity()
	{
		return activity;
	}

	public void setActivity(WebViewActivity activity)
	{
		this.activity = activity;
	}

	public List<CommandButtonData> getCommandButtons()
	{
		return commandButtons;
	}

	public boolean isOpenExternally()
	{
		return openExternally;
	}

	public boolean isShowTitleBar()
	{
		return showTitleBar;
	}

	public boolean isAllowBack()
	{
		return allowBack;
	}

	public boolean isShowCloseButton()
	{
		return showCloseButton;
	}

	public boolean isClearHistory()
	{
		return clearHistory;
	}
}
