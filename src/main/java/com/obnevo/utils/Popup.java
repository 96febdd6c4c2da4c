/*
 * Shows the offline alert with the internet_error title and message, not cancelable, so only its
 * OK button closes it.
 */
package com.obnevo.utils;

import android.app.Activity;

import co.obnevo.fdc_gastro.R;

/**
 * The alert that a request shows instead of going out when the device is offline.
 */
public class Popup {

	public void DisplayNetworkErrorPopup(Activity activity) {
		new Dialog(activity).showConnDialog(activity.getString(R.string.internet_error),
				activity.getString(R.string.internet_error_msg), false);
	}
}
