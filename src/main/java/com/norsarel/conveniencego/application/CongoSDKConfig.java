/*
 * Fixed SDK settings: a null host header read by CongoContext, the RELEASE build kind, and the
 * build's debug flag.
 */
package com.norsarel.conveniencego.application;

import com.norsarel.conveniencego.BuildConfig;

public final class CongoSDKConfig {

    protected static final String hostHeader = null;

    public static final CongoBuild buildType = CongoBuild.fromString("RELEASE");

    public static final boolean debug = BuildConfig.DEBUG;

}
