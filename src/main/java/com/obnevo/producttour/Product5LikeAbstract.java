/*
 * Tour page showing the tour5 drawable, drawn by TourPage.
 */
package com.obnevo.producttour;

import co.obnevo.fdc_gastro.R;

public class Product5LikeAbstract extends TourPage {

	public Product5LikeAbstract() {
		super(R.drawable.tour5);
	}
}
