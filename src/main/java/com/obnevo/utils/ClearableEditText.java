/*
 * Keeps a clear mark in the right compound-drawable slot while the field has text: onTextChanged
 * shows or hides it on every edit, and onTouch treats touches over that slot as a clear gesture.
 * Clearing goes through setText, which fires onTextChanged again and hides the mark.
 */
package com.obnevo.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

/**
 * An EditText that shows a clear mark at its right end while it holds text; touching the mark
 * empties the field.
 */
public class ClearableEditText extends EditText implements TextWatcher, View.OnTouchListener {

	private Drawable clearMark;

	public ClearableEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		clearMark = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
		// Bounds are needed because setCompoundDrawables draws with each drawable's own bounds.
		clearMark.setBounds(0, 0, clearMark.getIntrinsicWidth(), clearMark.getIntrinsicHeight());
		addTextChangedListener(this);
		setOnTouchListener(this);
		setClearMarkVisible(false);
	}

	private void setClearMarkVisible(boolean visible) {
		Drawable[] drawables = getCompoundDrawables();
		// Index 2 is the right slot; the left, top and bottom drawables from the layout are kept
		// as they are.
		setCompoundDrawables(drawables[0], drawables[1], visible ? clearMark : null, drawables[3]);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (getCompoundDrawables()[2] != null
				&& event.getX() > getWidth() - getPaddingRight() - clearMark.getIntrinsicWidth()) {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				setText("");
			}
			// Every event in the area is consumed, not only the release, so the field's own touch
			// handling stays out of the gesture.
			return true;
		}
		return false;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		setClearMarkVisible(s.length() > 0);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
