/*
 * Tour page showing the tour1 drawable, drawn by TourPage.
 */
package com.obnevo.producttour;

import co.obnevo.fdc_gastro.R;

public class Product1Activation extends TourPage {

	public Product1Activation() {
		super(R.drawable.tour1);
	}
}
