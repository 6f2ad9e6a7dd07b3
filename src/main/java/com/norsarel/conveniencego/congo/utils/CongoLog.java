package com.norsarel.conveniencego.congo.utils;

import android.util.Log;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/** Singleton wrapper for the {@link Log} class. Only logDiagnostics writes to
 * the log; the other logging methods do nothing.
 * 
 */
public class CongoLog {
	/**
	 * Created lazily by getInstance and shared by every class that logs.
	 */
	private static CongoLog instance;
	/**
	 * Parameter list of the android.util.Log (tag, message) overloads.
	 */
	private static final Class[] nonThrowableParams = new Class[] {String.class, String.class};
	/**
	 * Parameter list of the android.util.Log (tag, message, throwable) overloads.
	 */
	private static final Class[] throwableParams = new Class[] {String.class, String.class, Throwable.class};
	private static final String className = CongoLog.class.getName();
	private ThreadingUtils threading = new ThreadingUtils();
	private boolean enabled;
	
	/**
	 * Reflective Log method for each level and argument form. It stays null if any lookup in the
	 * constructor fails.
	 */
	private Map<Level, Map<LogType, Method>> methodMap;
	
	/**
	 * Synchronized so that concurrent first calls create only one instance.
	 */
	public synchronized static CongoLog getInstance() {
		if(instance == null) {
			instance = new CongoLog();
			instance.enabled = false;
		} 
		return instance;
	}
	
	private CongoLog() {
		try {
			// An anonymous HashMap subclass filled in its initializer; serialVersionUID is
			// declared because HashMap is Serializable.
			methodMap = new HashMap<Level, Map<LogType, Method>>() {
				private static final long serialVersionUID = 1L;
				{
					// Every level gets an empty inner map first, so the get(level).put calls below
					// never hit null.
					Level[] levels = Level.values();
					for (Level l : levels) {
						put(l, new HashMap<LogType, Method>());
					}
					
					get(Level.WARN).put(LogType.THROWABLE, Log.class.getMethod("w", throwableParams));
					get(Level.DEBUG).put(LogType.THROWABLE, Log.class.getMethod("d", throwableParams));
					get(Level.INFO).put(LogType.THROWABLE, Log.class.getMethod("i", throwableParams));
					get(Level.VERBOSE).put(LogType.THROWABLE, Log.class.getMethod("v", throwableParams));
					get(Level.ERROR).put(LogType.THROWABLE, Log.class.getMethod("e", throwableParams));
					
					get(Level.WARN).put(LogType.NON_THROWABLE, Log.class.getMethod("w", nonThrowableParams));
					get(Level.DEBUG).put(LogType.NON_THROWABLE, Log.class.getMethod("d", nonThrowableParams));
					get(Level.INFO).put(LogType.NON_THROWABLE, Log.class.getMethod("i", nonThrowableParams));
					get(Level.VERBOSE).put(LogType.NON_THROWABLE, Log.class.getMethod("v", nonThrowableParams));
					get(Level.ERROR).put(LogType.NON_THROWABLE, Log.class.getMethod("e", nonThrowableParams));
				}
			};
		} catch (NoSuchMethodException nsme) {
			// Calls Log directly because this class's own logging methods do nothing.
			Log.d(className, "Unable to collect the logger information for logging", nsme);
		}
	}
	
	
	/**
	 * Trace message. Does nothing.
	 * 
	 * @param location
	 */
	public void logTrace(String location, String message) {
		
	}

	/**
	 * Trace entry into a method. Does nothing.
	 * 
	 * @param location
	 */
	public void traceEntry(String location) {
	}
	
	/**
	 * Info message. Does nothing.
	 * 
	 * @param location - String representation of the class.method that is logging the message.
	 * @param message - Message to be logged.
	 */
	public void logInfo(String location, String message) {
		
	}
	
	/**
	 * Info message with a throwable. Does nothing.
	 * 
	 * @param location - String representation of the class.method that is logging the message.
	 * @param message - Message to be logged.
	 * @param t
	 */
	public void logInfoWithThrowable(String location, String message, Throwable t) {
		
	}
	
	
	
/**
 * Trace exit from a method. Does nothing.
 * 
 * @param location
 */
	public void traceExit(String location) {
	}
	
	/**
	 * Warning message. Does nothing.
	 * 
	 * @param location - String representation of the class.method that is logging the message.
	 * @param message - Message to be logged.
	 */
	public void logWarn(String location, String message) {
		
	}
	
	/**
	 * Debug message. Does nothing.
	 * 
	 * @param location - String representation of the class.method that is logging the message.
	 * @param message - Message to be logged.
	 */
	public void logDebug(String location, String message) {
		
	}
	
	/**
	 * Debug message with a throwable. Does nothing.
	 * 
	 * @param location - String representation of the class.method that is logging the message.
	 * @param message - Message to be logged.
	 */
	public void logDebugWithThrowable(String location, String message, Throwable t) {
		
	}
	
	/**
	 * Detailed warning message. Does nothing.
	 * 
	 * @param location - String representation of the class.method that is logging the message.
	 * @param message - Message to be logged.
	 */
	public void logWarnDetail(String location, String message) {
		
	}
	
	/**
	 * Verbose message with a throwable. Does nothing.
	 * 
	 * @param location - String representation of the class.method that is logging the message.
	 * @param message - Message to be logged.
	 * @param t
	 */
	public void logVerboseWithThrowable(String location, String message, Throwable t) {
		
	}
	
	/**
	 * Verbose message. Does nothing.
	 * 
	 * @param location - String representation of the class.method that is logging the message.
	 * @param message - Message to be logged.
	 */
	public void logVerbose(String location, String message) {
		
	}
	
	/**
	 * Error message. Does nothing.
	 * 
	 * @param location - String representation of the class.method that is logging the message.
	 * @param message - Message to be logged.
	 * @param t - Throwable that caused the error.
	 */
	public void logError(String location, String message, Throwable t) {
		
	}
	
	/**
	 * Used only as map keys, so the order of the constants has no effect.
	 */
	private enum Level {
		WARN, INFO, VERBOSE, ERROR, DEBUG;
	}
	
	private enum LogType {
		THROWABLE, NON_THROWABLE;
	}
	
	/**
	 * The only method here that writes to the log. It logs at debug level, uses location as the
	 * tag and prefixes the message with "[**diagnostics**] ".
	 */
	public void logDiagnostics(String location, String message, Throwable t) {
		Log.d(location, "[**diagnostics**] " + message, t);
	}

	
}
