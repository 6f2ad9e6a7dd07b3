/*
 * Wraps calls to three GET endpoints of a remote server: company info, menu configuration and
 * content. Each public method checks its required arguments, builds a query URL with buildUrl,
 * then sends it through execute with the caller's user agent. A non-200 status becomes a
 * CongoException, and any other failure is wrapped as SERVICE_ERROR. The only state shared across
 * calls is the URL parts, the optional host and the parser, all set in the constructors.
 */
package com.norsarel.conveniencego.congo.service;

import com.norsarel.conveniencego.congo.error.CongoException;
import com.norsarel.conveniencego.congo.error.ResultCode;
import com.norsarel.conveniencego.congo.model.Company;
import com.norsarel.conveniencego.congo.parser.CongoParserImpl;
import com.norsarel.conveniencego.congo.parser.ICongoParser;
import com.norsarel.conveniencego.congo.utils.CongoLog;

import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

/**
 * Implementation of the {@link ICongoService} interface. Used for communication
 * with the Congo Convenience Server.
 * 
 */
public class CongoServiceImpl implements ICongoService {
	private CongoLog logger = CongoLog.getInstance();
	/**
	 * Default path segment placed between baseUrl and the endpoint name; the two- and
	 * three-argument constructors replace it.
	 */
	private String apiPath = "/api/Mobile/";
	private final String logTag = CongoServiceImpl.class.getName();
	private String baseUrl;
	/**
	 * Stays null unless the three-argument constructor sets it, in which case execute adds it as
	 * the Host header.
	 */
	private String host;
	private ICongoParser parser;
	

	/**
	 * Chains to the one-argument constructor first so the parser is created, and only then
	 * overrides apiPath.
	 */
	public CongoServiceImpl(String baseUrl, String apiPath) {
		this(baseUrl);
		this.apiPath = apiPath;
	}

	public CongoServiceImpl(String baseUrl, String apiPath, String host) {
		this(baseUrl, apiPath);
		this.host = host;
	}
	
	public CongoServiceImpl(String baseUrl) {
		this.baseUrl = baseUrl;
		parser = new CongoParserImpl();
	}

	private String buildUrl(String path, List<NameValuePair> params) {
		String serviceUrl = "";
		if(params!=null && !params.isEmpty()) {
			String urlParams = URLEncodedUtils.format(params, "utf-8");
			serviceUrl = baseUrl + apiPath + path + "?" + urlParams;
		} else {
			// With null or empty params the result is baseUrl alone, without apiPath or path;
			// every caller here passes a non-empty list.
			serviceUrl = baseUrl;
		}
		
		return serviceUrl;
	}
	
	/**
	 * isJson picks the Accept header: JSON for company info, XML for menu and content. No-cache is
	 * requested on every call.
	 */
	private HttpResponse execute(HttpUriRequest request, String userAgent, boolean isJson) throws ClientProtocolException, IOException {
		if(isJson) {
			request.addHeader("Accept", "application/json");
			request.addHeader("Content-type", "application/json");
			
		} else {
			request.addHeader("Accept", "application/xml");
		}
		request.addHeader("Cache-Control", "no-cache");
		
		if(host != null) {
			request.addHeader("Host", host);
		}
		BasicHttpParams params = new BasicHttpParams();
		// Both the connect timeout and the socket read timeout are 30 * 1000 = 30000 ms.
		HttpConnectionParams.setConnectionTimeout(params, 30 * 1000);
		HttpConnectionParams.setSoTimeout(params, 30 * 1000);

		// A new client is built on every call, so no connection or cookie state carries over
		// between requests.
		HttpClient httpClient = new DefaultHttpClient(params);

		// The caller's agent string has the platform's http.agent system property appended
		// directly, with no separator.
		httpClient.getParams().setParameter(CoreProtocolPNames.USER_AGENT, userAgent + System.getProperty("http.agent"));
		return httpClient.execute(request);
	}

	@Override
	public Company getCompanyInfo(String company, String appId, String platform, String appVersion, String sdkVersion, String userAgent, String sequenceNumber)
			throws CongoException {
		logger.traceEntry(logTag);

		// Both null and empty company codes are rejected before any network work.
		if (company == null || company.equals("")) {
			throw new CongoException("Required params: companyCode");
		}

		Company companyInfo = null;
		
		try {
			List<NameValuePair> params = new LinkedList<NameValuePair>();
			params.add(new BasicNameValuePair("Company", company));
			params.add(new BasicNameValuePair("AppID", appId));
			params.add(new BasicNameValuePair("Platform", platform));
			params.add(new BasicNameValuePair("AppVersion", appVersion));
			params.add(new BasicNameValuePair("SDKVersion", sdkVersion));
			params.add(new BasicNameValuePair("SequenceNumber", sequenceNumber));

			String serviceURL = buildUrl("GetCompanyInfo", params);
			HttpGet httpPost = new HttpGet(serviceURL);
			logger.logDebug(logTag, "url: " + baseUrl);
			logger.logDebug(logTag, "uri: " + this.apiPath);
			logger.logDebug(logTag, "serviceURL: " + serviceURL);

			HttpResponse httpResponse = execute(httpPost, userAgent, true);
			
			// Only status 200 is accepted; a redirect or a 204 also ends up as a CongoException.
			if (httpResponse.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {

				throw new CongoException("HTTP error: " + httpResponse.getStatusLine().toString());

			} else {
				String entityString = EntityUtils.toString(httpResponse.getEntity());
				companyInfo = parser.parseCompany(entityString);
				// The parsed company is stamped with the code that was requested, whatever id the
				// response carried.
				companyInfo.setId(company);
			}
		} catch (CongoException ce) {
			// Rethrown as is so that the HTTP-error message is not wrapped again by the generic
			// handler below.
			throw ce;
		} catch (Exception e) {
			// Every other failure, such as a timeout, an I/O error or a parser exception, is
			// turned into SERVICE_ERROR.
			throw new CongoException(e, ResultCode.SERVICE_ERROR);

		} finally {
			logger.traceExit(logTag);
		}
		
		return companyInfo;
	}

	@Override
	public InputStream getMenuConfiguration(String storeKey, String userAgent, String sequenceNumber) throws CongoException {
		// Only null is rejected here; an empty key is still sent to the server.
		if(storeKey == null) {
			throw new CongoException("Required params: storeKey");
		}
		InputStream entity = null;
		try {
			List<NameValuePair> params = new LinkedList<NameValuePair>();
			params.add(new BasicNameValuePair("StoreKey", storeKey));
			params.add(new BasicNameValuePair("SequenceNumber", sequenceNumber));
			
			String serviceURL = buildUrl("GetMenuConfiguration", params);
			HttpGet httpPost = new HttpGet(serviceURL);
			HttpResponse httpResponse = execute(httpPost, userAgent, false);
			if (httpResponse.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				throw new CongoException("HTTP error: " + httpResponse.getStatusLine().toString());
			} else {
				if ((httpResponse == null) || (httpResponse.getEntity() == null))  {
					throw new CongoException("HttpResponse or entity ended up being null");
				}
				// The raw entity stream is returned unread, so the caller owns it and must close
				// it.
				entity = httpResponse.getEntity().getContent();
			}
		} catch (CongoException ce) {
			throw ce;
		} catch (Exception e) {
			throw new CongoException(e, ResultCode.SERVICE_ERROR);
		}
		return entity;
	}

	@Override
	public ContentMetaData getContent(String companyCode, String contentKey, String userAgent, String sequenceNumber) throws CongoException {
		logger.traceEntry(logTag);
		logger.logInfo(logTag,
				"company = " + companyCode + ", suffix = " + contentKey + ", versionString = " + userAgent + ", sequenceNumber = " + sequenceNumber);
		// Unlike getMenuConfiguration, empty strings are rejected as well as null.
		if (companyCode == null || companyCode.equals("") || contentKey == null
				|| contentKey.equals("")) {
			throw new CongoException(
					"Required params: companyCode, contentKey");
		}
		ContentMetaData metaData = null;
		try {
			List<NameValuePair> params = new LinkedList<NameValuePair>();
			params.add(new BasicNameValuePair("Company", companyCode));
			params.add(new BasicNameValuePair("ContentKey", contentKey));
			params.add(new BasicNameValuePair("SequenceNumber", sequenceNumber));
			
			String serviceURL = buildUrl("GetContent", params);
			logger.logDebug(logTag, "URL = " + serviceURL);
			HttpGet httpPost = new HttpGet(serviceURL);

			HttpResponse httpResponse = execute(httpPost, userAgent, false);
			Header[] headers = httpResponse.getAllHeaders();

			logger.logDebug(logTag, "httpResponse = "
					+ ToStringBuilder.reflectionToString(httpResponse));
			logger.logDebug(logTag, "headers = "
					+ ToStringBuilder.reflectionToString(headers));

			if (httpResponse.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				throw new CongoException("HTTP error: "
						+ httpResponse.getStatusLine().toString());
			} else {

				// The body is not read here; it is handed to the caller as a stream inside
				// ContentMetaData.
				HttpEntity entity = httpResponse.getEntity();
				
				if (entity == null) {
					throw new CongoException("Null Entity",
							ResultCode.SERVICE_ERROR);
				}

				metaData = new ContentMetaData();
				metaData.setContent(entity.getContent());
				if (headers != null || headers.length > 0) {
					logger.logDebug(logTag,
							"Attepting to find Last-Modified Header");
					// The loop stops at the first Last-Modified header, matched
					// case-insensitively, whether or not its value parses.
					for (Header header : headers) {
						if (StringUtils.equalsIgnoreCase(header.getName(),
								"Last-Modified")) {
							logger.logDebug(logTag,
									"Found Last-Modified header: "
											+ header.getValue());
							try {
								// If parsing fails, the error is only logged and lastModified
								// stays null. The content is still returned.
								metaData.parseLastModified(header.getValue());
								break;
							} catch (Exception e) {
								logger.logError(logTag, "Error parsing date", e);
								break;
							}

						}
					}
				}
			}

			logger.logDebug(logTag,
					"metaData = " + ToStringBuilder.reflectionToString(metaData));
		} catch (CongoException ce) {
			logger.logError(logTag, "Error", ce);
			throw ce;
		} catch (Exception e) {
			logger.logError(logTag, "Error", e);
			throw new CongoException(e, ResultCode.SERVICE_ERROR);

		} finally {
			logger.traceExit(logTag);
		}

		// Non-null on every normal return, because each failure path above throws.
		return metaData;
	}
}
