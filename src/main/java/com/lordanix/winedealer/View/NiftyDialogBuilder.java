/*
 * Reusable dialog built from one inflated layout and configured through chained setters that fill
 * a title panel, a message panel, an icon and up to three buttons. Each setter hides its panel or
 * button when given null or blank text, so only the filled parts show. The button fields point at
 * either the horizontal or the vertical row, as chosen by setButtonMode, and every later button
 * setter acts on that row. Touch, show and timeout handling go to helper classes built with this
 * dialog, and they can reach its package-private fields. dismiss clears the delay, hides all
 * buttons and fires the one-shot dismiss callback.
 */
package com.lordanix.winedealer.View;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lordanix.winedealer.R;
import com.lordanix.winedealer.callback.CompleteCallback;

public class NiftyDialogBuilder extends Dialog implements DialogInterface {

	private LinearLayout topPanel;

	private LinearLayout horizontalButtons;

	private LinearLayout verticalButtons;

	private int mode;

	private View titleDivider;

	/**
	 * Fixed colors, applied only by applyDefaultColors.
	 */
	private final String titleColor = "#000000";
	private final String dividerColor = "#000000";
	private final String messageColor = "#000000";
	private final String backgroundColor = "#FFffff";

	private int animationType = -1;

	private static int counter = 1;

	private TextView messageText;

	private View dialogView;

	private TextView titleText;

	private ImageView iconView;

	private RelativeLayout mainPanel;

	private RelativeLayout contentPanel;

	LinearLayout parentPanel;
	private Button firstButton;
	private Button secondButton;
	private Button thirdButton;

	/**
	 * Both setCancelableOnTouchOutside and setBackCancelable write this, so it holds whichever was
	 * called last.
	 */
	private boolean touchCancelable = true;

	/**
	 * -1 means no delay; setDelay sets it together with showDelay, and dismiss resets it to -1.
	 */
	long pendingDelay = -1;

	private CompleteCallback dismissListener;

	/**
	 * The message id that show posts to delayHandler when a delay was set.
	 */
	final int delayMessageId = 1001;

	Handler delayHandler = new DialogTimeoutHandler(this);
	
	
	/**
	 * show only checks whether this differs from -1; the stored value does not decide when the
	 * message is posted.
	 */
	long showDelay = -1;

	public void setDismissListener(CompleteCallback listener) {

		dismissListener = listener;
	}

	public NiftyDialogBuilder(Context context) {

		super(context, R.style.dialog_untran);

		initView(context);

	}

	public NiftyDialogBuilder(Context context, int theme) {

		super(context, theme);
		initView(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Stretches the window to the full screen in both directions, so the inflated dialogView
		// covers it.
		final WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
		layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
		layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
		getWindow().setAttributes(layoutParams);
	}

	/**
	 * Runs from both constructors; it looks up every view once and starts with the horizontal
	 * button row visible and the vertical row gone.
	 */
	private void initView(Context context) {

		mode = 0;
		dialogView = View.inflate(context, R.layout.layout_com_dialog, null);

		dialogView.setOnTouchListener(new DialogTouchListener(this));

		parentPanel = (LinearLayout) dialogView.findViewById(R.id.parentPanel);

		mainPanel = ((RelativeLayout) dialogView.findViewById(R.id.main));

		topPanel = ((LinearLayout) dialogView.findViewById(R.id.topPanel));

		contentPanel = ((RelativeLayout) dialogView.findViewById(R.id.contentPanel));
		horizontalButtons = (LinearLayout) dialogView.findViewById(R.id.horizontal_layout);
		verticalButtons = (LinearLayout) dialogView.findViewById(R.id.vertical_layout);
		verticalButtons.setVisibility(View.GONE);
		horizontalButtons.setVisibility(View.VISIBLE);
		titleText = (TextView) dialogView.findViewById(R.id.alertTitle);
		messageText = (TextView) dialogView.findViewById(R.id.message);
		iconView = (ImageView) dialogView.findViewById(R.id.icon);
		titleDivider = dialogView.findViewById(R.id.titleDivider);
		firstButton = (Button) dialogView.findViewById(R.id.button1);
		secondButton = (Button) dialogView.findViewById(R.id.button2);
		thirdButton = (Button) dialogView.findViewById(R.id.button3);

		setContentView(dialogView);

		OnShowListener listener = new DialogShowListener(this);
		this.setOnShowListener(listener);
	}

	/**
	 * 0 selects the horizontal row and any other value selects the vertical row. Because the three
	 * button fields are swapped, call this before setting button texts, listeners or backgrounds;
	 * earlier settings stay on the row that is then hidden.
	 */
	public void setButtonMode(int mode) {

		if (mode == 0) {
			firstButton = (Button) dialogView.findViewById(R.id.button1);
			secondButton = (Button) dialogView.findViewById(R.id.button2);
			thirdButton = (Button) dialogView.findViewById(R.id.button3);
			verticalButtons.setVisibility(View.GONE);
			horizontalButtons.setVisibility(View.VISIBLE);
		} else {
			firstButton = (Button) dialogView.findViewById(R.id.v_button1);
			secondButton = (Button) dialogView.findViewById(R.id.v_button2);
			thirdButton = (Button) dialogView.findViewById(R.id.v_button3);
			verticalButtons.setVisibility(View.VISIBLE);
			horizontalButtons.setVisibility(View.GONE);
		}
	}

	public void applyDefaultColors() {

		titleText.setTextColor(Color.parseColor(titleColor));
		titleDivider.setBackgroundColor(Color.parseColor(dividerColor));
		messageText.setTextColor(Color.parseColor(messageColor));
		parentPanel.setBackgroundColor(Color.parseColor(backgroundColor));
	}

	/**
	 * Color.parseColor throws IllegalArgumentException for a string it does not recognize, and the
	 * same holds for the other color setters.
	 */
	public NiftyDialogBuilder setDividerColor(String colorString) {


		titleDivider.setBackgroundColor(Color.parseColor(colorString));
		return this;
	}

	/**
	 * A null or blank title hides the whole top panel, though the text is still set.
	 */
	public NiftyDialogBuilder setDialogTitle(CharSequence title) {

		setTextOrHide(topPanel, title);
		titleText.setText(title);
		return this;
	}

	public NiftyDialogBuilder setDelay(long delay) {

		showDelay = delay;
		pendingDelay = delay;
		return this;
	}

	public NiftyDialogBuilder setTitleColor(String colorString) {

		titleText.setTextColor(Color.parseColor(colorString));
		return this;
	}

	/**
	 * setTextOrHide receives the id itself, not the text it names, so the panel's visibility
	 * follows the id's string form.
	 */
	public NiftyDialogBuilder setMessage(int messageResName) {

		setTextOrHide(contentPanel, messageResName);
		messageText.setText(messageResName);
		return this;
	}

	public NiftyDialogBuilder setMessage(CharSequence message) {

		setTextOrHide(contentPanel, message);
		messageText.setText(message);
		return this;
	}

	public NiftyDialogBuilder setMessageColor(String colorString) {

		messageText.setTextColor(Color.parseColor(colorString));
		return this;
	}

	public NiftyDialogBuilder setIcon(int resId) {

		iconView.setImageResource(resId);
		iconView.setVisibility(View.VISIBLE);
		return this;
	}

	public NiftyDialogBuilder setIconDrawable(Drawable icon) {

		return this;
	}

	public NiftyDialogBuilder setAnimationType(int type) {

		animationType = type;
		return this;
	}

	public NiftyDialogBuilder setOnDialogClickListener(View.OnClickListener listener) {

		dialogView.setOnClickListener(listener);
		return this;
	}


	/**
	 * A 0 in any slot picks that slot's default, btn_theme for the first button and btn_gray for
	 * the other two; for example (0, someRes, 0) changes only the second button.
	 */
	public NiftyDialogBuilder setButtonBackgrounds(int first, int second, int third) {

		if (first == 0) {
			firstButton.setBackgroundResource(R.drawable.btn_theme);
		} else {
			firstButton.setBackgroundResource(first);
		}

		if (second == 0) {
			secondButton.setBackgroundResource(R.drawable.btn_gray);

		} else {
			secondButton.setBackgroundResource(second);
		}

		if (third == 0) {
			thirdButton.setBackgroundResource(R.drawable.btn_gray);

		} else {
			thirdButton.setBackgroundResource(third);
		}
		return this;
	}

	/**
	 * -1 leaves the current background; any other value, 0 included, is passed on as a resource.
	 */
	public NiftyDialogBuilder setTopPanelBackground(int resId){

		if (-1 != resId) {
			topPanel.setBackgroundResource(resId);
			
		}
		return this;
	}
	
	/**
	 * A non-zero id goes to all three buttons, while 0 restores the same defaults as
	 * setButtonBackgrounds.
	 */
	public NiftyDialogBuilder setAllButtonBackgrounds(int resId) {

		if (resId != 0) {
			firstButton.setBackgroundResource(resId);
			secondButton.setBackgroundResource(resId);
			thirdButton.setBackgroundResource(resId);
		} else {
			firstButton.setBackgroundResource(R.drawable.btn_theme);
			secondButton.setBackgroundResource(R.drawable.btn_gray);
			thirdButton.setBackgroundResource(R.drawable.btn_gray);
		}
		return this;
	}

	/**
	 * A null or blank text hides the button, so a slot shows only after a non-blank text is set
	 * here; since dismiss hides all buttons again, texts must be set before each show.
	 */
	public NiftyDialogBuilder setFirstButtonText(CharSequence text) {

		if (text == null || com.lordanix.winedealer.Utils.CommonUtils.isBlank(text.toString())) {
			firstButton.setVisibility(View.GONE);
		} else {
			firstButton.setVisibility(View.VISIBLE);
			firstButton.setText(text);
		}
		return this;
	}

	public NiftyDialogBuilder setSecondButtonText(CharSequence text) {

		if (text == null || com.lordanix.winedealer.Utils.CommonUtils.isBlank(text.toString())) {
			secondButton.setVisibility(View.GONE);
		} else {
			secondButton.setVisibility(View.VISIBLE);
			secondButton.setText(text);
		}
		return this;
	}

	public NiftyDialogBuilder setThirdButtonText(CharSequence text) {

		if (text == null || com.lordanix.winedealer.Utils.CommonUtils.isBlank(text.toString())) {
			thirdButton.setVisibility(View.GONE);
		} else {
			thirdButton.setVisibility(View.VISIBLE);
			thirdButton.setText(text);
		}
		return this;
	}

	public NiftyDialogBuilder setFirstButtonClickListener(View.OnClickListener listener) {

		firstButton.setOnClickListener(listener);
		return this;
	}

	public NiftyDialogBuilder setSecondButtonClickListener(View.OnClickListener listener) {

		secondButton.setOnClickListener(listener);
		return this;
	}

	public NiftyDialogBuilder setThirdButtonClickListener(View.OnClickListener listener) {

		thirdButton.setOnClickListener(listener);
		return this;
	}

	public NiftyDialogBuilder setCancelableOnTouchOutside(boolean cancelable) {

		touchCancelable = cancelable;
		this.setCanceledOnTouchOutside(cancelable);
		return this;
	}

	/**
	 * Controls cancelling by the back key, and writes the same touchCancelable field as the
	 * outside-touch setter.
	 */
	public NiftyDialogBuilder setBackCancelable(boolean cancelable) {

		touchCancelable = cancelable;
		this.setCancelable(cancelable);
		return this;
	}

	/**
	 * Takes any object and tests its String.valueOf form, so a CharSequence is judged by its text;
	 * null hides the view without that check.
	 */
	private void setTextOrHide(View view, Object obj) {

		if (obj == null) {
			view.setVisibility(View.GONE);
		} else {
			if (com.lordanix.winedealer.Utils.CommonUtils.isBlank(String.valueOf(obj))) {
				view.setVisibility(View.GONE);
			} else {
				view.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void show() {

		// When a delay was set, posts delayMessageId to delayHandler after a fixed 500 ms, before
		// the dialog itself is shown.
		if (showDelay != -1)
			delayHandler.sendEmptyMessageDelayed(delayMessageId, 500);
		super.show();

	}

	@Override
	public void dismiss() {

		// The delay reset and the button hiding run only if super.dismiss did not throw; otherwise
		// they are skipped.
		try {
			super.dismiss();
			showDelay = -1;
			pendingDelay = -1;
			firstButton.setVisibility(View.GONE);
			secondButton.setVisibility(View.GONE);
			thirdButton.setVisibility(View.GONE);
			if (dismissListener != null) {
				// Any exception from the dismiss or the callback is swallowed. The callback runs once:
				// it is cleared first, so later dialogs of this reused builder don't run it again.
				CompleteCallback listener = dismissListener;
				dismissListener = null;
				listener.onCancel();
			}
		} catch (Exception e) {

		}
	}

}
