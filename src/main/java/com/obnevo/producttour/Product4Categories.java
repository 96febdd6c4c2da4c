/*
 * Tour page showing the tour4 drawable, drawn by TourPage.
 */
package com.obnevo.producttour;

import co.obnevo.fdc_gastro.R;

public class Product4Categories extends TourPage {

	public Product4Categories() {
		super(R.drawable.tour4);
	}
}
