/*
 * Sends a caller-built scanned-barcode request to the ProcessScannedBarcode service path through
 * BaseQuery and expects an EmptyResponse, so the callback gets only the response code and message.
 */
package com.solbetor.finder.queries;

import android.content.Context;

import com.solbetor.finder.entities.queries.requests.ProcessScannedBarcodeRequest;
import com.solbetor.finder.entities.queries.responses.payloads.BasePayload;
import com.solbetor.finder.entities.queries.responses.wrappers.EmptyResponse;
import com.solbetor.finder.interfaces.QueryCallback;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class ProcessScannedBarcodeQuery extends BaseQuery<BasePayload, ProcessScannedBarcodeRequest>
{
	/**
	 * Public and static so callbacks can recognise this query's results by comparing ids.
	 */
	public static int queryId = 6;
	/**
	 * Returned unchanged by createRequest; BaseQuery.execute then writes the shared device fields
	 * onto this same object before sending.
	 */
	private final ProcessScannedBarcodeRequest scanRequest;
	
	public ProcessScannedBarcodeQuery(Context context, QueryCallback queryCallback, ProcessScannedBarcodeRequest request)
	{
		super(context, queryCallback);
		
		this.scanRequest = request;
	}
	
	@Override
	protected ProcessScannedBarcodeRequest createRequest()
	{
		return scanRequest;
	}

	protected String getUrlPath(Context context)
	{
		return "/Services/MobileApp/ProcessScannedBarcode";
	}

	protected int getQueryId()
	{
		return queryId;
	}

	protected Type getResponseType()
	{
		return new TypeToken<EmptyResponse>(){}.getType();
	}

	protected String getQueryName()
	{
		return getClass().getSimpleName();
	}
}
