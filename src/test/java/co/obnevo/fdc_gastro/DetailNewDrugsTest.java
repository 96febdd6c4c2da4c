/*
 * Starts the new-drug detail screen for drug 202 and waits for its title to be filled in. It then
 * checks that the sections with content are populated, that sections without content are hidden
 * while dosage stays visible, and that the small-font button shrinks the text.
 */
package co.obnevo.fdc_gastro;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DetailNewDrugsTest extends AppTestSupport {

	@Test
	public void showsTheSectionsAndHidesTheEmptyOnes() {
		DetailNewDrugs drug = start(DetailNewDrugs.class,
				intent(DetailNewDrugs.class).putExtra("op_code", "newdrug").putExtra("nid", "202"));
		TextView title = (TextView) drug.findViewById(R.id.txt_title);
		waitUntil(() -> title.getText().length() > 0);
		assertEquals("Obeticholic acid", title.getText().toString());
		assertEquals("Farnesoid X receptor agonist",
				((TextView) drug.findViewById(R.id.txt_moleculevalue)).getText().toString());
		assertEquals("Decompensated cirrhosis.",
				((TextView) drug.findViewById(R.id.txt_contraindicationsvalue)).getText().toString());
		assertEquals(View.GONE, drug.findViewById(R.id.txt_approvaldate).getVisibility());
		assertEquals(View.GONE, drug.findViewById(R.id.txt_pd_pkvalue).getVisibility());
		assertEquals(View.VISIBLE, drug.findViewById(R.id.txt_dosagevalue).getVisibility());

		drug.findViewById(R.id.img_fontsmall).performClick();
		// getTextSize is in pixels, so dividing by display density gives dp; after one tap on the
		// small-font button the title must be 14 dp, within 0.01.
		assertEquals(14f, title.getTextSize() / drug.getResources().getDisplayMetrics().density, 0.01);
	}
}
