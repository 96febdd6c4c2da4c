/*
 * Builds and shows an AlertDialog on the given Activity with one OK button that dismisses it;
 * showDialogObneVoApp is the cancelable form.
 */
package com.obnevo.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * The app's alerts: a title, a message and an OK that closes it.
 */
public class Dialog {

	private Activity activity;

	public Dialog(Activity activity) {
		this.activity = activity;
	}

	/**
	 * cancelable says whether back or a touch outside may close the alert too.
	 */
	public void showConnDialog(String title, String message, boolean cancelable) {
		AlertDialog alert = new AlertDialog.Builder(activity)
				.setTitle(title)
				.setMessage(message)
				.setCancelable(cancelable)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create();
		// Makes outside-touch closing follow cancelable explicitly instead of leaving it to the
		// theme's default.
		alert.setCanceledOnTouchOutside(cancelable);
		alert.show();
	}

	public void showDialogObneVoApp(String title, String message) {
		showConnDialog(title, message, true);
	}
}
