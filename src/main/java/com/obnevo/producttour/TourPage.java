/*
 * Fragment that fills its area with one drawable, stretched by FIT_XY to the view's size whatever
 * the picture's aspect ratio.
 */
package com.obnevo.producttour;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * One page of the product tour: its picture, full size.
 */
public class TourPage extends Fragment {

	private final int picture;

	/**
	 * Package-private; the framework re-creates fragments through the subclasses' public
	 * no-argument constructors, which supply the picture.
	 */
	TourPage(int picture) {
		this.picture = picture;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ImageView page = new ImageView(getActivity());
		page.setScaleType(ImageView.ScaleType.FIT_XY);
		page.setImageResource(picture);
		return page;
	}
}
