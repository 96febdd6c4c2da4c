/*
 * Tour page showing the tour8 drawable, drawn by TourPage.
 */
package com.obnevo.producttour;

import co.obnevo.fdc_gastro.R;

public class Product8ThankYou extends TourPage {

	public Product8ThankYou() {
		super(R.drawable.tour8);
	}
}
