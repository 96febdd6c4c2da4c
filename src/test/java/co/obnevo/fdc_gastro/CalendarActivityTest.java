/*
 * Opens the calendar list with the all_events opcode and checks that the stub server's first event
 * shows its title and intro, and its from and to days as bare dates with no time of day.
 */
package co.obnevo.fdc_gastro;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CalendarActivityTest extends AppTestSupport {

	@Test
	public void eventsShowTheirDaysWithoutTheTime() {
		CalendarActivity calendar = start(CalendarActivity.class, intent(CalendarActivity.class)
				.putExtra("type", "calendar").putExtra("opcode", "all_events").putExtra("name", "Calendar"));
		ListView list = (ListView) calendar.findViewById(R.id.listview);
		// Rows exist only after the server's answer is handled, so the looper is idled until the
		// first child appears.
		waitUntil(() -> list.getChildCount() > 0);
		assertEquals(2, list.getAdapter().getCount());
		View first = list.getChildAt(0);
		assertEquals("Gastro Update 2027", ((TextView) first.findViewById(R.id.txt_title)).getText().toString());
		assertEquals("2027-02-10", ((TextView) first.findViewById(R.id.txt_dt_from)).getText().toString());
		assertEquals("2027-02-12", ((TextView) first.findViewById(R.id.txt_dt_to)).getText().toString());
		assertEquals("Annual meeting.", ((TextView) first.findViewById(R.id.txt_intro)).getText().toString());
	}
}
