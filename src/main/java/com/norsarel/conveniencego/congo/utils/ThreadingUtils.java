package com.norsarel.conveniencego.congo.utils;

/**
 * Helpers for inspecting the current thread's call stack, e.g. to identify
 * where a particular log statement ran, and for simple thread tasks such as
 * sleeping.
 * 
 */
public final class ThreadingUtils {
	
	private ThreadingData createData(String className,
			String methodName,
			int lineNumber,
			String fileName){
		// The setters return the same object, so the data is filled in one chained expression.
		return new ThreadingData().setClassName(className).setMethodName(methodName).setLineNumber(lineNumber).setFileName(fileName);
	}

	/**
	 * Retrieves information about the method that called the one this call is currently executing.
	 * If you need the data of a particular method, call this first in its execution path and store
	 * the response so that you keep the proper calling chain.
	 */
	public synchronized ThreadingData getCallerData() {
		// Counts frames from the top of Thread.getStackTrace, which include the frames of
		// getStackTrace itself, getStackData and this method. The value 4 holds only when this is
		// called directly from the method being described; adding a wrapper shifts it.
		return getStackData(4);
	}

	protected ThreadingData getStackData(int stackPosition) {
		StackTraceElement[] trace = Thread.currentThread().getStackTrace();
		
		// A null or too-short trace yields placeholder names and line -1 instead of throwing.
		return (trace != null) 
		? (trace.length > stackPosition) 
		? createData(trace[stackPosition].getClassName(), trace[stackPosition].getMethodName(),
				trace[stackPosition].getLineNumber(), trace[stackPosition].getFileName()) 
				: createData("Unknown classname", "Unknown methodname", -1,
						 "Unknown filename")
		: createData(
				"Unknown classname", 	"Unknown methodname", 	-1,
				"Unknown filename");
	}
	
	/**
	 * Simple method that sleeps the calling thread for seconds.
	 * 
	 * @param seconds
	 */
	public void sleepSeconds(int seconds) {
		try {
			// 1000 * seconds is int arithmetic and overflows above 2147483 seconds. A negative
			// result makes Thread.sleep throw IllegalArgumentException. An interrupt ends the
			// sleep early and is swallowed.
			Thread.sleep(1000 * seconds);
		} catch(InterruptedException ie) {}
	}
	
	/**
	 * Holds the location data of a stack frame. Setter methods return this object
	 * to allow for easy chaining.
	 * 
	 *
	 */
	public class ThreadingData {
		private String className;
		private String methodName;
		private int lineNumber;
		private String fileName;
		
		
		/**
		 * @return className
		 */
		public String getClassName() {
			return className;
		}

		
		/**
		 * @return fileName
		 */
		public String getFileName() {
			return fileName;
		}

		/**
		 * @return lineNumber
		 */
		public int getLineNumber() {
			return lineNumber;
		}

		/**
		 * @return methodName
		 */
		public String getMethodName() {
			return methodName;
		}

		
	
		
		public String describeLocation() {
			// Produces "file:class:method():#line", with -1 as the line for placeholder data.
			return new StringBuffer().append(getFileName()).append(":").append(getClassName()).append(":").append(getMethodName()).append("():#").append(getLineNumber()).toString();
			
		}
		
		/**
		 * Sets className
		 * @param className
		 */
		public ThreadingData setClassName(String className) {
			this.className = className;
			return this;
		}
		
		/**
		 * Sets fileName
		 * @param fileName
		 */
		public ThreadingData setFileName(String fileName) {
			this.fileName = fileName;
			return this;
		}

		/**
		 * Sets lineNumber
		 * @param lineNumber
		 */
		public ThreadingData setLineNumber(int lineNumber) {
			this.lineNumber = lineNumber;
			return this;
		}

		/**
		 * Sets methodName
		 * @param methodName
		 */
		public ThreadingData setMethodName(String methodName) {
			this.methodName = methodName;
			return this;
		}
	}
	
}
