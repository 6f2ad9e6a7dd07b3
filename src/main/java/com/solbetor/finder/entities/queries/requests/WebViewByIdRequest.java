/*
 * Request that names one web view by numeric id, which is 0 until set. The class is declared
 * Serializable with a fixed serialVersionUID.
 */
package com.solbetor.finder.entities.queries.requests;

import java.io.Serializable;

public class WebViewByIdRequest extends BaseRequest implements Serializable{
    private static final long serialVersionUID = -8820466950902657915L;

    private int webViewId;

    public int getWebViewId() {
        return webViewId;
    }

    public void setWebViewId(int webViewId) {
        this.webViewId = webViewId;
    }
}
