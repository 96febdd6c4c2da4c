/*
 * Stand-in for GCMRegistrar of Google's GCM client helper, which is not served here. There is no
 * Google push service: register() makes a registration id on the device and hands it to the
 * app's GCMIntentService as a REGISTRATION intent, as the service would.
 */
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public final class GCMRegistrar {

	static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
	private static final String PREFERENCES = "com.google.android.gcm";
	private static final String PROPERTY_REG_ID = "regId";
	private static final String PROPERTY_ON_SERVER = "onServer";

	private GCMRegistrar() {
	}

	/**
	 * Both checks do nothing here; the real helper throws when the device cannot use GCM or when
	 * the manifest lacks what GCM needs.
	 */
	public static void checkDevice(Context context) {
	}

	public static void checkManifest(Context context) {
	}

	public static String getRegistrationId(Context context) {
		return prefs(context).getString(PROPERTY_REG_ID, "");
	}

	public static void register(Context context, String senderId) {
		String registrationId = "stub-" + senderId + "-" + UUID.randomUUID();
		prefs(context).edit().putString(PROPERTY_REG_ID, registrationId).commit();
		context.startService(registrationIntent(context).putExtra("registration_id", registrationId));
	}

	public static void unregister(Context context) {
		String registrationId = getRegistrationId(context);
		prefs(context).edit().remove(PROPERTY_REG_ID).putBoolean(PROPERTY_ON_SERVER, false).commit();
		context.startService(registrationIntent(context).putExtra("unregistered", registrationId));
	}

	public static boolean isRegisteredOnServer(Context context) {
		return prefs(context).getBoolean(PROPERTY_ON_SERVER, false);
	}

	public static void setRegisteredOnServer(Context context, boolean flag) {
		prefs(context).edit().putBoolean(PROPERTY_ON_SERVER, flag).commit();
	}

	private static Intent registrationIntent(Context context) {
		return new Intent(ACTION_REGISTRATION)
				.setClassName(context, context.getPackageName() + ".GCMIntentService");
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}
}
