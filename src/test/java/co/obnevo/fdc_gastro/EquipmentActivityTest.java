/*
 * Tests the equipment detail screen, which open starts with a nid and returns once the show_pdf
 * button is on screen. When the item has a file, tapping the button stores the download as
 * PDF/equipments.pdf in external storage and starts the PDF viewer, and the stored bytes must
 * match the stub file exactly. Without a file, the tap only shows a toast and starts nothing.
 */
package co.obnevo.fdc_gastro;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.TextView;

import com.artifex.mupdfdemo.MuPDFActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EquipmentActivityTest extends AppTestSupport {

	private EquipmentActivity open(String nid) {
		EquipmentActivity screen = start(EquipmentActivity.class, intent(EquipmentActivity.class).putExtra("nid", nid));
		// The visible button marks the point where the details have loaded, and this also holds
		// for an unknown nid.
		waitUntil(() -> screen.findViewById(R.id.show_pdf).isShown());
		return screen;
	}

	@Test
	public void showPdfDownloadsTheEquipmentsFile() throws Exception {
		EquipmentActivity screen = open("401");
		assertEquals("Video gastroscope", ((TextView) screen.findViewById(R.id.title)).getText().toString());
		ImageView image = (ImageView) screen.findViewById(R.id.image_equipment);
		waitUntil(() -> image.getDrawable() instanceof BitmapDrawable);
		assertNotNull(((BitmapDrawable) image.getDrawable()).getBitmap());
		screen.findViewById(R.id.show_pdf).performClick();
		Intent viewer = next(screen);
		assertEquals(MuPDFActivity.class.getName(), viewer.getComponent().getClassName());
		File pdf = new File(Environment.getExternalStorageDirectory(), "PDF/equipments.pdf");
		assertArrayEquals(Files.readAllBytes(new File("stubs/files/equipment1.pdf").toPath()), Files.readAllBytes(pdf.toPath()));
	}

	@Test
	public void withoutAFileThereIsNoPdf() {
		// "402" has no file; "499" is unknown, so the server's answer is empty
		for (String nid : new String[] {"402", "499"}) {
			EquipmentActivity screen = open(nid);
			screen.findViewById(R.id.show_pdf).performClick();
			assertEquals("No pdf", ShadowToast.getTextOfLatestToast());
			// A null next activity confirms that no viewer was started for either nid.
			assertNull(shadowOf(screen).getNextStartedActivity());
		}
	}
}
