/*
 * Forwards diagnostic messages to CongoLog only when the CongoContext's config has diagnostic
 * logging enabled.
 */
package com.norsarel.conveniencego.util;

import com.norsarel.conveniencego.application.CongoContext;
import com.norsarel.conveniencego.congo.utils.CongoLog;

public class DiagnosticLogging {

	private CongoLog log;
	private CongoContext context;

	public DiagnosticLogging(final CongoContext context){
		log = CongoLog.getInstance();
		this.context = context;
	}

	public void logDebug(final String tag, final String message) {
		logDebug(tag, message, null);
	}

	public void logDebug(final String tag, final String message, Throwable throwable) {

		// A null context, a null config or a disabled flag drops the message silently. The config
		// is read on every call, so toggling it takes effect at once.
		if ((context != null) && (context.getConfig() != null) && (context.getConfig().isDiagnosticLoggingEnabled())) {
			log.logDiagnostics(tag, message, throwable);
		}
	}
}
