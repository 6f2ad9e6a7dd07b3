package com.norsarel.conveniencego.responses;

/**
 * Defines the status of a Congo operation
 * 
 */
public class CongoResponseStatus
{

	/**
	 * Possible responses from a Congo operation.
	 * 
	 */
	public static enum CongoResponse
	{
		/**
		 * Each constant's meaning is given in the comment that follows it, not above it.
		 */
		Success,/*
				 * The congo Operation was successful .
				 */
		Failed, /*
				 * The congo Operation has failed .
				 */
		SDKNotRegistered, /*
						 * The SDK is not registered.
						 */
		InvalidProfile, /*
						 * User Profile is invalid
						 */
		ActionNotPermittedByConfig, /*
									 * The Action is not permitted by the config
									 * file..
									 */
		InvalidPaymentAccountInProfile, /*
										 * The payment account in the profile
										 * is invalid.
										 */
		InvalidLoyaltyAccountInProfile, /*
										 * The loyalty account in the profile
										 * is invalid.
										 */
		InvalidConfig
		/* Invalid configuration values. */
	}

	/**
	 * Set once by the constructor and never changed; no null check is made, so it may be null.
	 */
	private CongoResponse response;

	/**
	 * Sole constructor.
	 * 
	 * @param response
	 *            variable
	 */
	public CongoResponseStatus(CongoResponse response)
	{
		// initializing the values of the variables
		this.response = response;
	}

	/**
	 * @return the status of the Congo operation
	 */
	public CongoResponse getResponse()
	{
		return response;
	}
}
