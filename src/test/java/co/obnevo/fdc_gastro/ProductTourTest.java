/*
 * Steps the tour's ViewPager through all eight pages. For each page it checks that the fragment on
 * screen shows the matching tourN drawable, and that the CirclePageIndicator's private
 * mCurrentPage has moved to the same index.
 */
package co.obnevo.fdc_gastro;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.obnevo.producttour.ProductTour;
import com.viewpagerindicator.CirclePageIndicator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ProductTourTest extends AppTestSupport {

	@Test
	public void swipingShowsTheEightPagesAndTheIndicatorFollows() {
		ProductTour tour = start(ProductTour.class, intent(ProductTour.class));
		ViewPager pager = (ViewPager) tour.findViewById(R.id.view_pager);
		CirclePageIndicator indicator = (CirclePageIndicator) tour.findViewById(R.id.indicator);
		assertEquals(8, pager.getAdapter().getCount());
		int[] pictures = {R.drawable.tour1, R.drawable.tour2, R.drawable.tour3, R.drawable.tour4,
				R.drawable.tour5, R.drawable.tour6, R.drawable.tour7, R.drawable.tour8};
		for (int page = 0; page < 8; page++) {
			// Passing false switches the page without the smooth-scroll animation, so no scroll
			// has to finish before the checks.
			pager.setCurrentItem(page, false);
			waitUntil(() -> true);
			// The lookup relies on the "android:switcher:<pager id>:<position>" tag that
			// FragmentPagerAdapter gives each page fragment, and on the fragment's root view being
			// the ImageView itself.
			ImageView picture = (ImageView) tour.getSupportFragmentManager()
					.findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + page).getView();
			assertEquals(pictures[page], shadowOf(picture.getDrawable()).getCreatedFromResId());
			// Reads a private field by reflection, so a rename inside the indicator class breaks
			// this check.
			assertEquals(page, (int) ReflectionHelpers.getField(indicator, "mCurrentPage"));
		}
	}
}
