/*
 * Tour page showing the tour6 drawable, drawn by TourPage.
 */
package com.obnevo.producttour;

import co.obnevo.fdc_gastro.R;

public class Product6AskQuestion extends TourPage {

	public Product6AskQuestion() {
		super(R.drawable.tour6);
	}
}
