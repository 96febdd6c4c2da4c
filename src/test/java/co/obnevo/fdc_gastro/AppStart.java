/*
 * Before the launcher activity is built, all permissions the manifest requests are granted,
 * Analytics is put into dry run and the telephony shadow gets a device id. Each started screen is
 * then built through its full setup in turn, and the last one's decor view is drawn into a bitmap
 * and saved as PNG.
 */
package co.obnevo.fdc_gastro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;

import com.google.android.gms.analytics.GoogleAnalytics;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start under Robolectric (not part of the test run): installs it with the permissions
 * its manifest asks for, launches its MAIN/LAUNCHER activity, follows the screens it opens while
 * the server answers, then prints the screen showing and draws it to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		PackageManager pm = app.getPackageManager();
		shadowOf(app).grantPermissions(
				pm.getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
		// Dry run keeps Analytics from sending hits.
		GoogleAnalytics.getInstance(app).setDryRun(true);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");

		Intent launch = pm.getLaunchIntentForPackage(app.getPackageName());
		Activity showing = launch(launch);
		// Each pass idles the main looper and sleeps 25 ms; a newly started screen resets the
		// count, so every screen gets its own quiet period. The loop stops once more than 40 quiet
		// passes (about a second) have gone by on a screen that is not finishing; a finishing
		// screen keeps waiting for its successor for up to 200 passes.
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent next = shadowOf(showing).getNextStartedActivity();
			if (next != null) {
				showing = launch(next);
				i = 0;
			} else if (i > 40 && !showing.isFinishing()) {
				break;
			}
			Thread.sleep(25);
		}
		System.out.println("Showing: " + showing.getClass().getName());

		View screen = showing.getWindow().getDecorView();
		// The qualifiers in @Config fix the window size and density, so the picture has the same
		// pixel size on each run.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen: target/start.png");
	}

	private static Activity launch(Intent intent) throws ClassNotFoundException {
		// asSubclass throws ClassCastException if the intent names a class that is not an
		// Activity; setup takes the screen through create, start and resume.
		Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class);
		return Robolectric.buildActivity(screen, intent).setup().get();
	}
}
