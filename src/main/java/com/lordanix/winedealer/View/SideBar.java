/*
 * Vertical index bar that draws its labels in equal slots and turns a touch position into a label.
 * Only labels found in sortList are highlighted, shown in the hint view and reported to the
 * listener; the others are drawn grey and skipped. Lifting or cancelling the touch clears the
 * highlight and hides the hint.
 */
package com.lordanix.winedealer.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.lordanix.winedealer.R;

import java.util.ArrayList;
import java.util.List;

public class SideBar extends View {

	public interface OnTouchingLetterChangedListener {

		public void onTouchingLetterChanged(String s);
	}

	/**
	 * Public and drawn in this order; the slot height and the touch mapping both divide by its
	 * length.
	 */
	public String[] letters =
	{ "定位", "热门", "最近", "A", "B", "C", "D", "E", "F", "G", "H", "J", "K", "L", "M", "N", "P", "Q", "R", "S", "T",
			"W", "X", "Y", "Z" };

	private OnTouchingLetterChangedListener listener;
	private boolean sameSize = false;
	private int touched = -1;
	private Paint paint = new Paint();

	/**
	 * 0 means unset; onDraw then loads R.color.main_black once and keeps it.
	 */
	private int defaultColor = 0;

	private List<String> sortList = new ArrayList<String>();

	public SideBar(Context context) {

		super(context);
	}

	public SideBar(Context context, AttributeSet attrs) {

		super(context, attrs);
	}

	public SideBar(Context context, AttributeSet attrs, int defStyle) {

		super(context, attrs, defStyle);
	}

	private TextView hintView;

	/**
	 * 为SideBar设置显示字母的TextView
	 * 
	 * @param hintView
	 */
	public void setTextView(TextView hintView) {

		this.hintView = hintView;
	}

	public void setDefaultColor(int color) {

		this.defaultColor = color;
	}

	@Override
	protected void onDraw(Canvas canvas) {

		super.onDraw(canvas);

		int height = getHeight();
		int width = getWidth();
		// Integer slot height: a 1000px view with 25 labels gives 40px each.
		int singleHeight = height / letters.length;

		if (defaultColor == 0) {
			defaultColor = this.getResources().getColor(R.color.main_black);
		}

		for (int i = 0; i < letters.length; i++) {
			paint.setColor(defaultColor);
			paint.setTypeface(Typeface.DEFAULT_BOLD);
			paint.setAntiAlias(true);
			// With sameSize set, the first three labels use text size 15 instead of 20.
			if (i <= 2 && sameSize) {
				paint.setTextSize(15);
			} else {
				paint.setTextSize(20);
			}

			if (i == touched) {
				paint.setColor(Color.parseColor("#d6d6d6"));
				paint.setFakeBoldText(true);
			}
			float xPos = width / 2 - paint.measureText(letters[i]) / 2;
			// The baseline sits at the bottom of the slot, so label 0 is drawn at y=40 when slots
			// are 40px.
			float yPos = singleHeight * i + singleHeight;

			if (!sortList.contains(letters[i])) {
				paint.setColor(Color.parseColor("#c0c0c0"));
			}

			canvas.drawText(letters[i], xPos, yPos, paint);
			// reset clears all paint settings, which is why color, typeface and size are set again
			// on each pass.
			paint.reset();
		}

	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {

		final int action = event.getAction();
		final float y = event.getY();
		final int oldPosition = touched;
		final OnTouchingLetterChangedListener listener = this.listener;
		// Maps y to a slot by truncation: y=130 in a 1000px view with 25 labels gives 3.25, so
		// position 3 ("A"); a slightly negative y also truncates to 0.
		final int position = (int) (y / getHeight() * letters.length);
		switch (action) {
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				touched = -1;
				invalidate();
				if (hintView != null) {
					hintView.setVisibility(View.INVISIBLE);
				}
				break;

			default:
				// Down, move and any other action show the pressed background.
				setBackgroundResource(R.drawable.side_bar_bg);

				// Fires only when the slot changes and holds a label in sortList; otherwise
				// touched keeps the previous label.
				if (oldPosition != position) {
					if (position >= 0 && position < letters.length) {
						if (sortList.contains(letters[position])) {
							if (listener != null) {
								listener.onTouchingLetterChanged(letters[position]);
							}

							if (hintView != null) {
								hintView.setText(letters[position]);
								hintView.setVisibility(View.VISIBLE);
							}

							touched = position;
							invalidate();
						}
					}
				}
				break;
		}
		// Returns true without calling super, so the view's normal touch handling never runs.
		return true;
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {

		this.listener = listener;
	}

	/**
	 * @return the sortList
	 */
	public List<String> getSortList() {

		return sortList;
	}

	/**
	 * @param sortList
	 *            the sortList to set
	 */
	public void setSortList(List<String> sortList) {

		// Stores the caller's list itself, so later changes to that list affect drawing and touch
		// checks.
		this.sortList = sortList;
	}

	/**
	 * @return the sameSize
	 */
	public boolean isSameSize() {

		return sameSize;
	}

	/**
	 * @param sameSize
	 *            the sameSize to set
	 */
	public void setSameSizeFlag(boolean sameSize) {

		this.sameSize = sameSize;
	}

}
