/*
 * Builds a path segment from CongoContext values, shaped like
 * "/<brand>_<buildType>-<environment>/SDK-<version>/", and hands out ids from one shared static
 * counter.
 */
package com.norsarel.conveniencego.util;

import com.norsarel.conveniencego.application.CongoContext;
import com.norsarel.conveniencego.application.CongoSDKConfig;

public class VersionString {

	public static int counter = 0;
	
	
	public static String getVersionPath() {
			CongoContext congoContext = CongoContext.getInstance();
	
			String version = "/" + congoContext.getBrand() + "_"
					+ CongoSDKConfig.buildType.toString() + "-" + congoContext.getEnvironment()
					+ "/SDK-" + congoContext.getVersion() + "/";
			return version;
		}
	
	public static String nextId() {
		// Post-increment, so the first call returns "0", then "1", and so on.
		String id = String.valueOf(counter++);
		return id;
	}
}
