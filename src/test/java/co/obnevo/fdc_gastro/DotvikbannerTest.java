/*
 * Checks that the Dotvikbanner on the question screen rotates its images and stops rotating once
 * its screen is destroyed. Images are compared by one pixel at (5, 5). shown reads that pixel from
 * the banner's tagged ImageView, and colourOf decodes the same pixel from the reference PNG, so
 * the two values match when that file is displayed.
 */
package co.obnevo.fdc_gastro;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DotvikbannerTest extends AppTestSupport {

	/**
	 * Returns 0 while no image view or bitmap exists yet, and the first wait treats 0 as not yet
	 * loaded.
	 */
	private static int shown(Dotvikbanner banner) {
		ImageView image = (ImageView) banner.findViewWithTag("BANNER_IMAGE");
		if (image == null || !(image.getDrawable() instanceof BitmapDrawable)) {
			return 0;
		}
		Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
		return bitmap == null ? 0 : bitmap.getPixel(5, 5);
	}

	private static int colourOf(String file) {
		try {
			byte[] png = Files.readAllBytes(Paths.get("stubs/files", file));
			return BitmapFactory.decodeByteArray(png, 0, png.length).getPixel(5, 5);
		} catch (IOException e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void showsTheFirstBannerThenTheNextAfterTenSecondsUntilTheScreenCloses() throws Exception {
		startUp();
		ActivityController<DetailsScreenQuestions> controller = Robolectric.buildActivity(DetailsScreenQuestions.class,
				intent(DetailsScreenQuestions.class).putExtra("question", "Q").putExtra("answer", "A")).setup();
		DetailsScreenQuestions screen = controller.get();
		Dotvikbanner banner = (Dotvikbanner) screen.findViewById(R.id.image);
		waitUntil(() -> shown(banner) != 0);
		assertEquals(colourOf("banner1.png"), shown(banner));

		// Advancing the main looper's clock by ten seconds brings on the next rotation, which must
		// show banner2.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		waitUntil(() -> shown(banner) == colourOf("banner2.png"));

		controller.pause().stop().destroy();
		// After destroy, twenty more simulated seconds and repeated real-time idling give any
		// pending timer or background load the chance to swap the image. The banner must still
		// show banner2.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
		for (int i = 0; i < 40; i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(colourOf("banner2.png"), shown(banner));
	}
}
