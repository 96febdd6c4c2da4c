/*
 * Tests the file cache in ImageDownloader. Results arrive on the handler, which appends each
 * Bitmap from msg.obj to shown, so the waits count deliveries. The server's hits counter for the
 * image path shows how many real fetches took place.
 */
package co.obnevo.fdc_gastro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImageDownloaderTest extends AppTestSupport {

	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	private final List<Bitmap> shown = new ArrayList<>();
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			shown.add((Bitmap) msg.obj);
		}
	};

	@Test
	public void aSecondFetchOfTheSameImageComesFromTheCache() throws Exception {
		String url = "https://www.apps.example/files/thumb1.png";
		// The hit count is read first so that only the difference matters: two downloads of the
		// same URL must add just one hit, because the second comes from the cache.
		int before = stats().getJSONObject("hits").optInt("/files/thumb1.png");

		new ImageDownloader().downloadImage(url, "T", handler, 1, activity, 100, 100, false);
		waitUntil(() -> shown.size() == 1);
		new ImageDownloader().downloadImage(url, "T", handler, 1, activity, 100, 100, false);
		waitUntil(() -> shown.size() == 2);

		assertNotNull(shown.get(1));
		assertEquals(before + 1, stats().getJSONObject("hits").getInt("/files/thumb1.png"));
	}

	@Test
	public void anEmptyFileLeftInTheCacheIsFetchedAgain() throws Exception {
		String url = "https://www.apps.example/files/thumb1.png";
		ImageDownloader downloader = new ImageDownloader();
		// An empty file is created under the cache name that encodeFilename derives from the URL.
		// The download must not accept that file and must still deliver a bitmap.
		assertTrue(new File(activity.getCacheDir(), downloader.encodeFilename(url)).createNewFile());
		downloader.downloadImage(url, "T", handler, 1, activity, 100, 100, false);
		waitUntil(() -> shown.size() == 1);
		assertNotNull(shown.get(0));
	}
}
