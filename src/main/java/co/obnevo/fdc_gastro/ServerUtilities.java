/*
 * Posts a register request with the IMEI and push id to SERVER_URL and, only on an accepted
 * answer, saves the id in shared preferences and tells GCMRegistrar that the server has it.
 */
package co.obnevo.fdc_gastro;

import android.content.Context;

import com.google.android.gcm.GCMRegistrar;
import com.obnevo.utils.PostInitRequest;
import com.obnevo.utils.SharedPrefMedi;
import com.obnevo.utils.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports the device's push registration to the app's server.
 */
public final class ServerUtilities {

	/**
	 * Blocks, so it runs off the main thread. Returns true when the server took the id, which is
	 * then saved and marked as registered on the server.
	 */
	public static boolean register(Context context, String regId) {
		SharedPrefMedi sharMedi = SharedPrefMedi.getInstance();
		try {
			JSONObject jsonMain = new JSONObject();
			jsonMain.put("type", "register");
			jsonMain.put("imei", sharMedi.getImei(context));
			jsonMain.put("regId", regId);
			jsonMain.put(Utils.FIELD_APPLICATION, Utils.FIELD_APPLICATION_VALUE);
			JSONArray answer = new PostInitRequest().OpenHttpConnection(Utils.SERVER_URL, jsonMain);
			// A null answer or any "ERROR" anywhere in the answer's text counts as a refusal and
			// returns false without saving anything.
			if (answer != null && !answer.toString().contains("ERROR")) {
				sharMedi.saveRegID(context, regId);
				GCMRegistrar.setRegisteredOnServer(context, true);
				return true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}
}
