/*
 * Gson maps the JSON array under the key WebViewList onto a list of web view descriptions, and the
 * getter returns that list as stored; it stays null when the key is absent from the JSON.
 */
package com.solbetor.finder.entities.rewards;

import com.solbetor.finder.entities.unsorted.WebViewDescription;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class WebviewDescriptionCollection {
    @SerializedName("WebViewList")
    private List<WebViewDescription> webviewDescriptions;

    public List<WebViewDescription> getWebviewDescriptions() {
        return webviewDescriptions;
    }

    public void setWebviewDescriptions(final List<WebViewDescription> webviewDescriptions) {
        this.webviewDescriptions = webviewDescriptions;
    }
}
