/*
 * Covers the push service: registering the device, turning incoming messages into notifications,
 * and what each notification opens. Intents reach GCMIntentService through Robolectric's service
 * controller, and notifications are read from the shadow NotificationManager. A message is a
 * RECEIVE intent whose message extra holds JSON with a type, a title and a content object. Type 1
 * links to an abstract by nid, while the type 2 message here opens the splash screen.
 */
package co.obnevo.fdc_gastro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.android.gcm.GCMRegistrar;
import com.obnevo.utils.SharedPrefMedi;
import com.obnevo.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GCMIntentServiceTest extends AppTestSupport {

	/** Hands an intent to the push service, as the system does. */
	private static void deliver(Intent intent) {
		Robolectric.buildService(GCMIntentService.class, intent).create().startCommand(0, 1);
	}

	private NotificationManager notifications() {
		return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	private static Intent message(String json) {
		return new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", json);
	}

	@Test
	public void openingTheJournalRegistersTheDeviceOnce() throws Exception {
		start(Journal_AbstractActivity.class, intent(Journal_AbstractActivity.class).putExtra("opcode", "fdc_abstracts"));
		// Opening the journal queues a start of the push service for registration, and delivering
		// that intent runs the registration.
		Intent registration = shadowOf(app).getNextStartedService();
		assertEquals(GCMIntentService.class.getName(), registration.getComponent().getClassName());
		deliver(registration);
		waitUntil(() -> !SharedPrefMedi.getInstance().getRegID(app).isEmpty());
		String regId = GCMRegistrar.getRegistrationId(app);
		assertEquals(regId, SharedPrefMedi.getInstance().getRegID(app));
		// The same ID must appear in the registrar, in the app's preferences and in the server's
		// registrations, keyed by this device's IMEI.
		assertEquals(regId, stats().getJSONObject("registrations").getString(imei));

		start(Journal_AbstractActivity.class, intent(Journal_AbstractActivity.class).putExtra("opcode", "fdc_abstracts"));
		// Once an ID is stored, opening the journal a second time starts no service.
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void aMessageNotifiesAndOpensItsAbstract() {
		deliver(message("{\"type\":1,\"title\":\"New abstract on cirrhosis\",\"content\":{\"nid\":\"101\"}}"));
		waitUntil(() -> shadowOf(notifications()).size() == 1);
		Notification notification = shadowOf(notifications()).getAllNotifications().get(0);
		assertEquals("FDC Gastro", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("New abstract on cirrhosis", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

		// The notification's PendingIntent targets the journal with opcode fdc_abstracts. Starting
		// the journal with that intent must forward straight to the details for nid 101.
		Intent open = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(Journal_AbstractActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("fdc_abstracts", open.getStringExtra("opcode"));
		Journal_AbstractActivity journal = start(Journal_AbstractActivity.class, open);
		Intent details = next(journal);
		assertEquals(DetailsScreenActivity.class.getName(), details.getComponent().getClassName());
		assertEquals("101", details.getStringExtra("nid"));
	}

	@Test
	public void eachNotificationKeepsItsOwnScreen() throws Exception {
		// One service instance gets all three messages with start IDs 1 to 3. Each wait confirms
		// the notification count has reached that number before the next message is sent.
		GCMIntentService push = Robolectric.buildService(GCMIntentService.class).create().get();
		String[] messages = {"{\"type\":1,\"title\":\"First\",\"content\":{\"nid\":\"101\"}}",
				"{\"type\":1,\"title\":\"Second\",\"content\":{\"nid\":\"102\"}}",
				"{\"type\":2,\"title\":\"Webinar tonight\",\"content\":{}}"};
		for (int i = 0; i < messages.length; i++) {
			int shown = i + 1;
			push.onStartCommand(message(messages[i]), 0, shown);
			waitUntil(() -> shadowOf(notifications()).size() == shown);
			Thread.sleep(5);
		}
		Map<String, Intent> opens = new HashMap<>();
		for (Notification notification : shadowOf(notifications()).getAllNotifications()) {
			// Every PendingIntent must still be live and keep its own saved intent, so First opens
			// 101, Second opens 102, and the webinar opens the splash screen.
			assertFalse(shadowOf(notification.contentIntent).isCanceled());
			opens.put(notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString(),
					shadowOf(notification.contentIntent).getSavedIntent());
		}
		assertEquals("101", opens.get("First").getStringExtra("nid"));
		assertEquals("102", opens.get("Second").getStringExtra("nid"));
		assertEquals(Splashpage_Screen.class.getName(), opens.get("Webinar tonight").getComponent().getClassName());
	}

	@Test
	public void withPushDisabledNothingIsShown() throws Exception {
		// Turning off the push preference must suppress the notification for a message that would
		// otherwise show one.
		app.getSharedPreferences(Utils.PREF_KEY, Context.MODE_PRIVATE).edit()
				.putBoolean(Utils.PREF_ISPUSH_ENABLED, false).commit();
		deliver(message("{\"type\":1,\"title\":\"Ignored\",\"content\":{\"nid\":\"101\"}}"));
		// There is no event to wait for when nothing should happen, so a fixed pause gives
		// background work time to post before the check that no notification appeared.
		Thread.sleep(500);
		waitUntil(() -> true);
		assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());
	}
}
