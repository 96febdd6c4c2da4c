/*
 * Tour page showing the tour2 drawable, drawn by TourPage.
 */
package com.obnevo.producttour;

import co.obnevo.fdc_gastro.R;

public class Product2Menu extends TourPage {

	public Product2Menu() {
		super(R.drawable.tour2);
	}
}
