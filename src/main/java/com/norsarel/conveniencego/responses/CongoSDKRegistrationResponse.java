package com.norsarel.conveniencego.responses;

/**
 * Abstracts the status of the registration of the SDK.
 * 
 */
public class CongoSDKRegistrationResponse extends CongoResponseStatus
{
	/**
	 * Defined constructor for the CongoSDKRegistrationResponse class.
	 * 
	 * @param response
	 *            variable
	 */
	public CongoSDKRegistrationResponse(CongoResponse response)
	{
		// Adds no state of its own; the whole status is held by the base class.
		super(response);

		/** No Additional status information is required. */
	}
}
