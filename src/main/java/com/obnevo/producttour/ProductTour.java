/*
 * Runs an eight-page swipeable tour: onCreate builds a ViewPager backed by MyAdapter, which
 * creates one fragment per page index, and binds a CirclePageIndicator to the pager so its dots
 * follow the current page. The theme and content view must be set before the views are looked up,
 * because findViewById searches the inflated tour layout. The indicator's size and colours are set
 * in code after binding, and page events reach it through a listener on the pager.
 */
package com.obnevo.producttour;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import co.obnevo.fdc_gastro.R;

import com.viewpagerindicator.CirclePageIndicator;

public class ProductTour extends FragmentActivity {
	   private MyAdapter mAdapter;
	    private ViewPager mPager;
		CirclePageIndicator indicator ;
		
		
	    @Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        // The theme is applied before setContentView so the layout inflated next is styled
	        // with it.
	        this.setTheme(android.R.style.Theme_Black_NoTitleBar);
	        setContentView(R.layout.tour);
	        
	        mAdapter = new MyAdapter(getSupportFragmentManager());
	        mPager = (ViewPager)findViewById(R.id.view_pager);
	        mPager.setAdapter(mAdapter);
	         indicator = (CirclePageIndicator)findViewById (R.id.indicator);
	        indicator.setViewPager(mPager);
	       // The radius is in pixels, so 6 dp is scaled by screen density; for example, 6 × 2.0 =
	       // 12 px on a density-2 screen.
	       final float density = getResources().getDisplayMetrics().density;
	        indicator.setRadius(6 * density);
	        indicator.setPageColor(Color.GRAY);
	        indicator.setFillColor(Color.parseColor("#8a231c"));
	        // Forward pager events to the indicator
	        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){

				@Override
				public void onPageSelected(int pageNo) {
					indicator.onPageSelected(pageNo);
				}

				@Override
				public void onPageScrolled(int number,float positionOffset, int positionOffsetPixels) {
					indicator.onPageScrolled(number, positionOffset, positionOffsetPixels);
				}

				@Override
				public void onPageScrollStateChanged(int state) {
					indicator.onPageScrollStateChanged(state);
				}
	        });
	    }
	   
	    
	    /**
	     * Pages for the tour, with one new fragment per position; FragmentPagerAdapter keeps
	     * created fragments in the FragmentManager and calls getItem only for positions it has not
	     * built yet.
	     */
	    public static class MyAdapter extends FragmentPagerAdapter {
		    public MyAdapter(FragmentManager fm) {
		        super(fm);
		    }

		    @Override
		    public int getCount() {
		        // This must match the number of cases in getItem, because any extra position would
		        // make getItem return null.
		        return 8;
		    }

		    @Override
		    public Fragment getItem(int position) {
		    	// A position outside 0 to 7 leaves this null.
		    	Fragment fragment = null;
		    	 switch(position) {
		    	 	case 0:
		    	 		      fragment = new Product1Activation();break;
		    	 	case 1:
			    	 		  fragment = new Product2Menu();break;
		    	 	case 2:
			    	 		  fragment = new Product3LikedList();break;
		    	 	case 3:
			    	 		  fragment = new Product4Categories();break;
		    	 	case 4:
		    	 			  fragment = new Product5LikeAbstract();break;
		    	 	case 5:
		    	 			  fragment = new Product6AskQuestion();break;
		    	 	case 6:
		    	 			  fragment = new Product7Pdf();break;
		    	 	case 7:
		    	 			  fragment = new Product8ThankYou();break;
		    	 }
		         
		        return fragment;
		    
		    }
		
	    }
	    
}
