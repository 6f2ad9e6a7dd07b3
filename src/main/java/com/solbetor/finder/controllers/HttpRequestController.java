package com.solbetor.finder.controllers;

import android.content.Context;
import android.net.Uri;

import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.entities.queries.requests.BaseRequest;
import com.solbetor.finder.entities.queries.responses.wrappers.InitResponse;
import com.solbetor.finder.utils.HttpUtils;
import com.solbetor.finder.utils.LogUtils;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Sends the app's web-service requests. Each request is tagged with its URL's path, so that a query can
 * cancel its own, and signed with the request token that the last init handed out.
 */
public class HttpRequestController {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private final OkHttpClient client = new OkHttpClient();

    public HttpRequestController(Context context) throws IOException {
        client.setConnectTimeout(30, TimeUnit.SECONDS);
        client.setReadTimeout(30, TimeUnit.SECONDS);
    }

    /** The token that signs requests: the one the last init answered with, or none before it (the first init goes unsigned). */
    public static String getAuthToken() {
        InitResponse init = GBApplication.getInstance().getGlobalVars().initResponse;
        if (init == null || init.getPayload() == null || init.getPayload().getRequestToken() == null) {
            return "";
        }
        return init.getPayload().getRequestToken();
    }

    public String postJson(String url, String json, BaseRequest request, Context context) {
        Request.Builder httpRequest = new Request.Builder()
                .url(url)
                .tag(Uri.parse(url).getPath())
                .post(RequestBody.create(JSON, json));
        if (!getAuthToken().isEmpty()) {
            httpRequest.header("X-OpenStore-Auth", HttpUtils.computeHmacSha512(json, getAuthToken()));
        }
        return send(httpRequest.build());
    }

    public String getWithParams(String url, Map<String, String> params, Context context) {
        try {
            Request httpRequest = new Request.Builder()
                    .url(HttpUtils.addQueryParameters(url, params))
                    .tag(Uri.parse(url).getPath())
                    .build();
            return send(httpRequest);
        } catch (IOException e) {
            LogUtils.logException("HttpRequestController", e);
            return null;
        }
    }

    private String send(Request httpRequest) {
        try {
            Response response = client.newCall(httpRequest).execute();
            if (!response.isSuccessful()) {
                response.body().close();
                return null;
            }
            return response.body().string();
        } catch (IOException e) {
            LogUtils.logException("HttpRequestController", e);
            return null;
        }
    }

    public void cancelRequests(String path) {
        client.cancel(path);
    }

    /** No certificate pins were recovered with the app: both switches leave the platform's trust as it is. */
    public void enableSslPinning() throws IOException {
    }

    public void disableSslPinning() {
    }
}
