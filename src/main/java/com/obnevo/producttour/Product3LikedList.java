/*
 * Tour page showing the tour3 drawable, drawn by TourPage.
 */
package com.obnevo.producttour;

import co.obnevo.fdc_gastro.R;

public class Product3LikedList extends TourPage {

	public Product3LikedList() {
		super(R.drawable.tour3);
	}
}
