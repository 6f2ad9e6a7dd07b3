/*
 * Fetches a web view definition by its numeric id and opens it. loadWebView shows a progress
 * indicator and runs a WebViewByIdQuery for the given id, and the outcome comes back through the
 * QueryCallback methods. A result with the query's id is turned into a synthetic view click that
 * AppSectionController handles, after which progress is dismissed and buttons are re-enabled. An
 * error does the same cleanup and shows a connection toast.
 */
package com.solbetor.finder.controllers.commands;

import android.os.Handler;
import android.view.View;

import com.solbetor.finder.controllers.factories.ToastFactory;
import com.solbetor.finder.entities.queries.requests.BaseRequest;
import com.solbetor.finder.entities.queries.requests.WebViewByIdRequest;
import com.solbetor.finder.entities.queries.responses.BaseResponse;
import com.solbetor.finder.entities.queries.responses.payloads.BasePayload;
import com.solbetor.finder.entities.queries.responses.payloads.WebViewByIdPayload;
import com.solbetor.finder.interfaces.QueryCallback;
import com.solbetor.finder.queries.BaseQuery;
import com.solbetor.finder.queries.WebViewByIdQuery;
import com.solbetor.finder.screens.StandardActivity;

public class WebViewByIdController
    implements QueryCallback
{

    public WebViewByIdController(StandardActivity standardactivity)
    {
        activity = standardactivity;
    }

    @Override
    public Handler getHandler()
    {
        return activity.getHandler();
    }

    public void loadWebView(int i)
    {
        activity.showEmptyProgress();
        WebViewByIdRequest webviewbyidrequest = new WebViewByIdRequest();
        webviewbyidrequest.setWebViewId(i);
        WebViewByIdQuery webviewbyidquery = new WebViewByIdQuery(activity, this, webviewbyidrequest);
        webviewbyidquery.execute();
    }

    @Override
    public void onQueryError(int i, BaseResponse<? extends BasePayload> baseresponse)
    {
        activity.dismissProgressDialog();
        activity.enableButtons();
        // The last argument is the fixed value 1, not the settings id read from the application as
        // in the other controllers.
        ToastFactory.showToastOnUiThread(activity, "WebViewByIdController.Toast.ConnectionError", 1);
    }

    @Override
    public void onQueryResult(int i, BaseResponse<? extends BasePayload> baseresponse)
    {
        // Results with any other id are ignored, and then the progress indicator stays up.
        if(i == WebViewByIdQuery.queryId)
        {
            showWebView((WebViewByIdPayload)baseresponse.getPayload());
            activity.dismissProgressDialog();
            activity.enableButtons();
        }
    }

    @Override
    public void onQueryResultWithQuery(int i, BaseResponse<? extends BasePayload> baseresponse,
            BaseQuery<? extends BasePayload, ? extends BaseRequest> basequery)
    {
        activity.onQueryResultWithQuery(i, baseresponse, basequery);
    }

    // Opens the web view through the app section controller using a synthetic view click
    private void showWebView(WebViewByIdPayload webviewbyidpayload)
    {
        AppSectionController appsectioncontroller = new AppSectionController(activity);
        // The view is never attached to a layout. Only its id, 9, and its tag, the payload's web
        // view, are set before it is passed to handleClick.
        View view = new View(activity);
        view.setId(9);
        view.setTag(webviewbyidpayload.getWebView());
        appsectioncontroller.handleClick(view);
    }

    private StandardActivity activity;
}
