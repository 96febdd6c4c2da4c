/*
 * Tour page showing the tour7 drawable, drawn by TourPage.
 */
package com.obnevo.producttour;

import co.obnevo.fdc_gastro.R;

public class Product7Pdf extends TourPage {

	public Product7Pdf() {
		super(R.drawable.tour7);
	}
}
