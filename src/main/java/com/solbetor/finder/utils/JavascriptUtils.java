/*
 * Builds javascript: URL strings that call a method on a named Java bridge object, passing it
 * either a check on a page function or that function's result.
 */
package com.solbetor.finder.utils;

public final class JavascriptUtils {

    /**
     * With object A, method f and function g this gives javascript:A.f("g", typeof g ==
     * "function"); the names are inserted exactly as given.
     */
    public static String buildCallbackCheck(String javaObjectName, String motherShipFunction, String jsFunction) {
        return "javascript:" + javaObjectName + "." + motherShipFunction +
                "(\"" + jsFunction + "\", typeof " + jsFunction + " == \"function\");";
    }

    public static String buildFunctionCall(String javaObjectName, String motherShipFunction, String jsFunction) {
        return "javascript:" + javaObjectName + "." + motherShipFunction + "(" + jsFunction + "());";
    }
}
