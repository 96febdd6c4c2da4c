/*
 * Tests the shared listing screen used by several menu categories. open starts it with type list,
 * the opcode given as both opcode and name, and a view mode, then returns once a row appears or
 * the empty-list message shows. tapFirst clicks row 0 and returns the intent that click started.
 * The opcode decides what a tap opens: a detail activity, the PDF viewer after a download, or the
 * video player.
 */
package co.obnevo.fdc_gastro;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.artifex.mupdfdemo.MuPDFActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ListingCommonActivityTest extends AppTestSupport {

	private ListingCommonActivity open(String opcode, String view) {
		ListingCommonActivity listing = start(ListingCommonActivity.class, intent(ListingCommonActivity.class)
				.putExtra("type", "list").putExtra("opcode", opcode).putExtra("view", view).putExtra("name", opcode));
		ListView list = (ListView) listing.findViewById(R.id.listview);
		waitUntil(() -> list.getChildCount() > 0 || listing.findViewById(R.id.no_item_found).isShown());
		return listing;
	}

	/** Taps the first row and returns the screen it opens. */
	private Intent tapFirst(ListingCommonActivity listing) {
		shadowOf((ListView) listing.findViewById(R.id.listview)).performItemClick(0);
		return next(listing);
	}

	@Test
	public void eachOpcodeOpensItsDetails() {
		// Each route holds the opcode, the expected activity, the first row's nid, and the row
		// text shown in txtview.
		String[][] routes = {{"newdrug", "DetailNewDrugs", "201", "Potassium-competitive acid blocker"},
				{"guideline", "DetailsScreenActivity", "301", "Pancreas Club"},
				{"equipment", "EquipmentActivity", "401", "High-definition upper endoscope."}};
		for (String[] route : routes) {
			ListingCommonActivity listing = open(route[0], "list");
			View row = ((ListView) listing.findViewById(R.id.listview)).getChildAt(0);
			assertEquals(route[3], ((TextView) row.findViewById(R.id.txtview)).getText().toString());
			Intent details = tapFirst(listing);
			assertEquals("co.obnevo.fdc_gastro." + route[1], details.getComponent().getClassName());
			assertEquals(route[2], details.getStringExtra("nid"));
		}
	}

	@Test
	public void aPresentationDownloadsItsPdfForTheViewer() throws Exception {
		// In pdf view the file is downloaded to PDF/KOL.pdf in external storage, and the viewer's
		// data URI points at that path.
		Intent viewer = tapFirst(open("kol", "pdf"));
		assertEquals(MuPDFActivity.class.getName(), viewer.getComponent().getClassName());
		File pdf = new File(Environment.getExternalStorageDirectory(), "PDF/KOL.pdf");
		assertEquals(pdf.getAbsolutePath(), viewer.getData().getPath());
		assertArrayEquals(Files.readAllBytes(new File("stubs/files/kol1.pdf").toPath()), Files.readAllBytes(pdf.toPath()));
	}

	@Test
	public void aSurgeryPlaysItsVideo() {
		ListingCommonActivity listing = open("fdc_surgeries", "video");
		ImageView thumb = (ImageView) ((ListView) listing.findViewById(R.id.listview)).getChildAt(0).findViewById(R.id.img_forward);
		// Video rows load their thumbnail into img_forward asynchronously, so the test waits for a
		// bitmap.
		waitUntil(() -> thumb.getDrawable() instanceof BitmapDrawable);
		assertNotNull(((BitmapDrawable) thumb.getDrawable()).getBitmap());
		Intent video = tapFirst(listing);
		assertEquals("https://www.apps.example/files/surgery1.mp4", video.getStringExtra("videoUrl"));

		VideoActivity player = start(VideoActivity.class, video);
		// VideoActivity must place a VideoView as the first child of its content frame, playing
		// the URL from the videoUrl extra.
		VideoView view = (VideoView) ((android.view.ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("https://www.apps.example/files/surgery1.mp4", shadowOf(view).getVideoURIString());
	}

	@Test
	public void anEmptyListSaysSo() {
		// webinar must return no rows, so open ends on the no_item_found view instead of a list
		// row.
		ListingCommonActivity listing = open("webinar", "list");
		assertEquals(View.VISIBLE, listing.findViewById(R.id.no_item_found).getVisibility());
	}
}
