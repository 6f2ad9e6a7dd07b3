/*
 * Builds text summaries of memory use for logging, from both the Java runtime and Android's
 * ActivityManager, and converts a byte count into a percentage of the app's memory class. The
 * constructor sets up the ActivityManager and a reusable MemoryInfo. describeAndroidMemory
 * refreshes that MemoryInfo before reading it.
 */
package com.norsarel.conveniencego.util;

import android.app.ActivityManager;
import android.content.Context;

/**
 * Utility class for describing the java and android os memory limit
 */

public final class MemoryUtils {

    private Context context;
    private ActivityManager.MemoryInfo memoryInfo;
    private ActivityManager activityManager;

	public MemoryUtils(Context context) {
		this.context = context;
		initialize();
	}

	/**
	 * @return String formatted bytes in whole Megas
	 */
	private String formatMegabytes(long bytes) {
		// The division is done on integers before the cast, so fractions are lost: 1572864 bytes
		// gives 1 and prints as "1.0".
		return (String.valueOf((float) (bytes / (1024L * 1024L))) + "");
	}

	/**
	 * 
	 * @return Java runtime memory information
	 */
	public String describeJavaMemory() {
		Runtime runtime = Runtime.getRuntime();

		long freeMemory = runtime.freeMemory();
		long totalMemory = runtime.totalMemory();
		// Used memory is the heap already allocated minus its free part, not measured against the
		// maximum heap.
		long usedMemory = totalMemory - freeMemory;

		StringBuffer buffer = new StringBuffer();
		buffer.append("java.usedMemory = " + formatMegabytes(usedMemory) + "; ");
		buffer.append("java.freeMemory = " + formatMegabytes(freeMemory) + "; ");
		buffer.append("java.totalMemory = " + formatMegabytes(totalMemory));

		return buffer.toString();
	}

	/**
	 * @return Android runtime memory information
	 */

	public String describeAndroidMemory() {

		refreshMemoryInfo();

		StringBuffer buffer = new StringBuffer();
		buffer.append("android.availMem = " + formatMegabytes(memoryInfo.availMem) + "; ");
		// The memory class is already in megabytes, so it is printed as is.
		buffer.append("android.getMemoryClass = " + activityManager.getMemoryClass() + "; ");
		buffer.append("android.lowMemory = " + memoryInfo.lowMemory + "; ");
		buffer.append("android.threshold = " + formatMegabytes(memoryInfo.threshold));

		return buffer.toString();

	}

	/**
	 * Android figures come first, then Java figures, separated by "; ".
	 */
	public String describeMemory() {

		StringBuffer buffer = new StringBuffer();
		buffer.append(describeAndroidMemory());
		buffer.append("; ");
		buffer.append(describeJavaMemory());
		return buffer.toString();
	}

	/***
	 * calculate the percentage of the app's memory class that the given bytes use
	 */
	public int getMemoryUsagePercent(long memoryUsed) {
		// getMemoryClass is in megabytes, so it is scaled to bytes; 32 MB used of a 64 MB class
		// gives 50. Multiplying by 100 as a long keeps large byte counts from overflowing.
		return Math.round((float) (memoryUsed * 100L)
				/ (activityManager.getMemoryClass() * 1024 * 1024));
	}

	private void initialize() {
		activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		memoryInfo = new ActivityManager.MemoryInfo();

		refreshMemoryInfo();
	}

	private void refreshMemoryInfo() {
		activityManager.getMemoryInfo(memoryInfo);
	}
}
