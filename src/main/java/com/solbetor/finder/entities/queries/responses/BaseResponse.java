/*
 * Generic over its payload type, so each wrapper subclass fixes what getPayload returns without a
 * cast. All fields come from the parsed answer except rawResponse and request. Because those two
 * are transient, Java serialization and Gson's field mapping skip them, and they must be set
 * through their setters.
 */
package com.solbetor.finder.entities.queries.responses;

import com.solbetor.finder.entities.queries.requests.BaseRequest;
import com.solbetor.finder.entities.queries.responses.payloads.BasePayload;

/**
 * A web-service answer: its response code (1 is success), error code, message and payload, with the raw
 * text it was parsed from and the request it answers.
 */
public class BaseResponse<PAYLOAD extends BasePayload> {

    /**
     * Names two error codes; each constant holds the QueryErrorCodes int it stands for, read with
     * getValue.
     */
    public enum ErrorCodes {
        INVALID_REQUEST_SIGNAL_HASH(QueryErrorCodes.INVALID_REQUEST_SIGNING_HASH),
        SOCIAL_MEDIA_NOT_GRANTED(QueryErrorCodes.SOCIAL_MEDIA_NOT_GRANTED);

        private final int value;

        ErrorCodes(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    private int responseCode;
    /**
     * 0 if never set.
     */
    private int errorCode;
    private String message;
    private String messageTitle;
    /**
     * Null when the answer carries no payload, so check it before use.
     */
    private PAYLOAD payload;
    private transient String rawResponse;
    private transient BaseRequest request;

    public int getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessageTitle() {
        return messageTitle;
    }

    public void setMessageTitle(String messageTitle) {
        this.messageTitle = messageTitle;
    }

    public PAYLOAD getPayload() {
        return payload;
    }

    public void setPayload(PAYLOAD payload) {
        this.payload = payload;
    }

    public String getRawResponse() {
        return rawResponse;
    }

    public void setRawResponse(String rawResponse) {
        this.rawResponse = rawResponse;
    }

    public BaseRequest getRequest() {
        return request;
    }

    public void setRequest(BaseRequest request) {
        this.request = request;
    }
}
