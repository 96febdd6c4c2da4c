/*
 * Asks the ConnectivityManager for the active network and reports true only when one exists and is
 * connected; the instance method passes its stored Context to the static check.
 */
package com.obnevo.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device has a connected network, asked before every request.
 */
public class CheckInternetConnection {

	private Context _context;

	public CheckInternetConnection(Context context) {
		this._context = context;
	}

	public boolean isConnectingToInternet() {
		return NetworkConnection(_context);
	}

	public static boolean NetworkConnection(Context context) {
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing connectivity service counts as offline.
		if (connectivity == null) {
			return false;
		}
		NetworkInfo info = connectivity.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
