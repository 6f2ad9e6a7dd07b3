/*
 * Asks the platform's ConnectivityManager for the active network and counts the device as online
 * only when one exists and reports itself connected.
 */
package com.norsarel.conveniencego.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {

	/**
	 * @return whether the device has a connected network.
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// getActiveNetworkInfo gives null when no network is active, so the null check comes
		// before isConnected.
		return info != null && info.isConnected();
	}
}
