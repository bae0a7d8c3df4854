/*
 * Dialog with two layouts, chosen by the constructor. One is a full-width download panel with a
 * title, percent text, progress bar and cancel button. The other is a loading page in a WebView
 * that fills the screen below the status bar and a 45dp strip. Views are looked up once during
 * construction, so each setter works only with the layout its constructor built. Progress can be
 * set directly or animated by sliding an image from the last offset to the new one, and that
 * offset is a static field shared by every instance.
 */
package com.lordanix.winedealer.View;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lordanix.winedealer.R;
import com.lordanix.winedealer.Utils.CommonUtils;

import java.lang.reflect.Field;

public class MProcessDialog extends Dialog {

	ImageView progressImage;

	/**
	 * 当前block偏移
	 */
	private static float currentOffset = 0;

	private Button cancelButton;

	private TextView percentText;

	private TextView titleText;

	private String text = null;

	private TextView messageText;
	private AnimationDrawable loadingAnimation;

	private TranslateAnimation translateAnimation;

	WebView loadingWebView;

	private ProgressBar progressBar;

	/**
	 * Both constructors pass R.style.loadingdialog to Dialog; this one builds the progress layout,
	 * so setTitle, setProgress and setCancelListener are meant for instances made here.
	 */
	public MProcessDialog(Context context, int theme) {

		super(context, R.style.loadingdialog);
		setupProgressLayout(theme);
	}

	public MProcessDialog(Context context) {

		super(context, R.style.loadingdialog);
		initLoadingLayout(context);

	}

	private void setupProgressLayout(int theme) {

		setContentView(R.layout.layout_down_process);

		Window window = getWindow();

		Display d = window.getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
		WindowManager.LayoutParams p = getWindow().getAttributes(); // 获取对话框当前的参数值
		p.width = d.getWidth();
		window.setAttributes(p);

		percentText = (TextView) findViewById(R.id.tv_process);
		titleText = (TextView) findViewById(R.id.tv_title);
		progressBar = (ProgressBar) findViewById(R.id.process);

		cancelButton = (Button) findViewById(R.id.btn_cancel);

	}

	public void setTitle(String title) {

		titleText.setText(title);
	}

	public void setCancelListener(View.OnClickListener listener) {

		cancelButton.setOnClickListener(listener);
	}

	/**
	 * 初始化加载界面
	 * 
	 * @param context
	 */
	private void initLoadingLayout(Context context) {

		setContentView(R.layout.layout_request_loading);
		getWindow().getAttributes().gravity = Gravity.CENTER;
		Display d = this.getWindow().getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
		WindowManager.LayoutParams p = getWindow().getAttributes(); // 获取对话框当前的参数值
		p.width = d.getWidth();
		// The height leaves room for the status bar and a 45dp strip: with a 1920px display, a
		// 60px status bar and dpToPx returning 135, the dialog is 1725px tall and anchored to the
		// bottom.
		p.height = d.getHeight() - getStatusBarHeight(getContext()) - CommonUtils.dpToPx(getContext(), 45);
		p.gravity = Gravity.BOTTOM;
		this.getWindow().setAttributes(p);

		loadingWebView = (WebView) findViewById(R.id.request_loading);
		loadingWebView.setWebViewClient(new LoadingWebViewClient(this));
		String url = CommonUtils.getPetIndexUrl(context);
		loadingWebView.loadUrl(url);

	}

	/**
	 * The text is kept even when messageText is not set, and a null message leaves both the stored
	 * text and the view unchanged.
	 */
	public void setMessage(String message) {

		if (message != null) {
			text = message;
			if (messageText != null) {
				messageText.setText(text);
			}
		}
	}

	public void setProgress(int progress) {

		percentText.setText(String.valueOf(progress) + "%");
		progressBar.setProgress(progress);
	}

	public void animateProgress(int progress) {

		progressBar.setProgress(progress);
		// Offsets are fractions of the parent width, so going from 25 to 40 percent slides the
		// image from 0.25 to 0.4.
		float offSet = progress / 100f;
		// 当前位移
		translateAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, currentOffset,
				TranslateAnimation.RELATIVE_TO_PARENT, offSet, TranslateAnimation.RELATIVE_TO_SELF, 0,
				TranslateAnimation.RELATIVE_TO_SELF, 0);

		// Keeps the image at its end position, which is where the next animation starts because
		// currentOffset is updated below.
		translateAnimation.setFillAfter(true);
		translateAnimation.setAnimationListener(new ProgressAnimationListener(this));
		progressImage.setAnimation(translateAnimation);
		translateAnimation.start();
		currentOffset = offSet;
	}

	/**
	 * Call this before a new run so the next animation starts from the left edge, not from where
	 * an earlier dialog stopped.
	 */
	public void reset() {
		currentOffset = 0;
	}

	// 获取状态栏高度

	private int getStatusBarHeight(Context context) {
		int statusBarHeight = 0;
		Rect frame = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		// The top of the visible frame gives the status bar height. A result of 0 falls back to
		// reading the platform's internal dimension resource by reflection, and if that fails too
		// the method returns 0.
		statusBarHeight = frame.top;

		if (0 == statusBarHeight) {

			try {
				Class<?> c = Class.forName("com.android.internal.R$dimen");
				Object o = c.newInstance();
				Field field = c.getField("status_bar_height");
				int x = Integer.parseInt(field.get(o).toString());
				statusBarHeight = context.getResources().getDimensionPixelSize(x);
			} catch (ClassNotFoundException e) {

				e.printStackTrace();
			} catch (IllegalAccessException e) {

				e.printStackTrace();
			} catch (InstantiationException e) {

				e.printStackTrace();
			} catch (NumberFormatException e) {

				e.printStackTrace();
			} catch (IllegalArgumentException e) {

				e.printStackTrace();
			} catch (SecurityException e) {

				e.printStackTrace();
			} catch (NoSuchFieldException e) {

				e.printStackTrace();
			}
		}
		return statusBarHeight;
	}
}
