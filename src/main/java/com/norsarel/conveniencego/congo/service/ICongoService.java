package com.norsarel.conveniencego.congo.service;

import com.norsarel.conveniencego.congo.error.CongoException;
import com.norsarel.conveniencego.congo.model.Company;

import java.io.InputStream;

/**
 * Interface for all services performed by the Congo Convenience App.
 * IMPORTANT: All methods in this service should be stateless for threading purposes.
 * If you need to maintain state just put it in the object the calling object maintains.
 * 
 */
public interface ICongoService {
	/**
	 * Retrieves the Company object describing a particular Congo company.
	 * 
	 * @param company - Company code
	 * @param appId - The id of this app
	 * @param platform - Specifies what platform the app is deployed on
	 * @param appVersion - The version of this convenience app
	 * @param sdkVersion - The version of the CSDK used by the application
	 * @throws CongoException
	 */
    Company getCompanyInfo(String company, String appId, String platform, String appVersion, String sdkVersion, String userAgent, String sequenceNumber) throws CongoException;
    
    /**
     * Retrieves the menu configuration for the store identified by storeKey.
     * 
     * @param storeKey
     * @throws CongoException
     */
    InputStream getMenuConfiguration(String storeKey, String userAgent, String sequenceNumber) throws CongoException;
    
    /**
     * Retrieves the content identified by company and suffix, sent as the ContentKey parameter,
     * together with its Last-Modified date if one was present. The stream in the result is open
     * and must be closed by the caller.
     */
    ContentMetaData getContent(String company, String suffix, String userAgent, String sequenceNumber) throws CongoException;
}
