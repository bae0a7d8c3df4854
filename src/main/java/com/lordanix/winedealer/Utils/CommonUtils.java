/*
 * Static helpers shared across the app: text validation and formatting, cent and yuan money
 * conversion, bitmap reshaping, screen and system queries, and order text plus new-order
 * notifications. Most helpers that need a context without taking one use
 * WineDealerApplication.getInstance(), so that application object must exist before toasts,
 * version lookups or notifications are used. Money travels as long cents and becomes yuan only for
 * display, through centsToYuan and the format helpers built on it. copyLoadingAssets fills the
 * files/pet directory that getPetIndexUrl points into. Notifications and their cancellation meet
 * through toNotificationId, which gives both the same id for an order.
 */
package com.lordanix.winedealer.Utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.lordanix.winedealer.Activity.BaseActivity;
import com.lordanix.winedealer.Activity.LoginActivity;
import com.lordanix.winedealer.Activity.ProgressingOrderActivity;
import com.lordanix.winedealer.Model.WineOrder;
import com.lordanix.winedealer.Model.WineOrderItem;
import com.lordanix.winedealer.Model.WineOrderMemo;
import com.lordanix.winedealer.R;
import com.lordanix.winedealer.WineDealerApplication;
import com.lordanix.winedealer.constant.OrderMessageType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommonUtils {
	public static final String LOG_TAG = "CommonUtils";

	/**
	 * Only space, tab, CR and LF count as blank; any other character, including other Unicode
	 * whitespace, makes the string non-blank.
	 */
	public static boolean isBlank(String str) {
		if (str == null || "".equals(str)) {
			return true;
		}
		for (int i = 0; i < str.length(); i++) {
			if (str.charAt(i) != ' ' && str.charAt(i) != '\t'
					&& str.charAt(i) != '\r' && str.charAt(i) != '\n') {
				return false;
			}
		}
		return true;
	}

	/**
	 * 生成clientId：时间串 + "#" + md5(产品号 + 日期 + 版本号 + 时分秒)
	 */
	public static String generateClientId() {
		String prodId = "12580777";
		String version = "1.0";
		String timestamp = DateUtils.formatTimestamp(14);
		// The date part (first 8 chars) and time part (chars 8 to 13) are split around the
		// version, so the timestamp must be at least 14 chars or substring throws.
		String md5 = md5(prodId + timestamp.substring(0, 8) + version
				+ timestamp.substring(8, 14));
		return timestamp + "#" + md5;
	}

	public static String getDeviceId(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getDeviceId();
	}

	public static String getSubscriberId(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getSubscriberId();
	}

	public static String md5(String str) {
		// Null or whitespace-only input skips hashing and is returned unchanged.
		if (str != null && !"".equals(str.trim())) {
			MessageDigest messageDigest = null;
			try {
				messageDigest = MessageDigest.getInstance("MD5");
				messageDigest.reset();
				messageDigest.update(str.getBytes("UTF-8"));
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			StringBuffer sb = new StringBuffer();
			if (null != messageDigest) {
				byte[] array = messageDigest.digest();
				for (int i = 0; i < array.length; i++) {
					// Each byte is masked to 0 to 255 and padded to two hex digits, e.g. 0x0A
					// becomes "0a", so a digest always yields 32 lowercase chars; an empty string
					// comes back if no digest was obtained.
					if (Integer.toHexString(0xFF & array[i]).length() == 1) {
						sb.append("0").append(
								Integer.toHexString(0xFF & array[i]));
					} else {
						sb.append(Integer.toHexString(0xFF & array[i]));
					}
				}
			}
			return sb.toString();

		} else {
			return str;
		}
	}

	public static String getVersionName() {
		// Stays "" when the package lookup throws; getVersionCode below uses -1 for the same case.
		String versionName = "";
		try {
			PackageManager packageManager = WineDealerApplication.getInstance()
					.getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageInfo(
					WineDealerApplication.getInstance().getPackageName(), 0);
			versionName = packageInfo.versionName;
		} catch (Exception e) {
			Log.e(LOG_TAG, "getVersionName--> " + e.toString());
		}
		return versionName;
	}

	public static int getVersionCode() {
		int versionCode = -1;
		try {
			PackageManager packageManager = WineDealerApplication.getInstance()
					.getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageInfo(
					WineDealerApplication.getInstance().getPackageName(), 0);
			versionCode = packageInfo.versionCode;
		} catch (Exception e) {
			Log.e(LOG_TAG, e.toString());
		}
		return versionCode;
	}

	public static boolean isServiceRunning(Context context, String className) {
		boolean isRunning = false;
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> serviceList = activityManager
				.getRunningServices(30);
		if (!(serviceList.size() > 0)) {
			return false;
		}
		for (int i = 0; i < serviceList.size(); i++) {
			if (serviceList.get(i).service.getClassName().equals(className) == true) {
				isRunning = true;
				break;
			}
		}
		return isRunning;
	}

	public static String getPetIndexUrl(Context context) {
		// Points into the files/pet directory that copyLoadingAssets populates.
		return "file://" + context.getFilesDir().getPath() + "/pet/index.html";
	}

	public static void copyLoadingAssets(Context context) {
		try {
			// Every entry under the "loading" asset folder is copied by name into files/pet/,
			// overwriting earlier copies; an error logs and stops the loop.
			String[] files = context.getAssets().list("loading");
			for (int i = 0; i < files.length; i++) {
				String fileName = files[i];
				copyAssetFile(context, "loading/" + fileName, context
						.getFilesDir().getPath()
						+ "/pet/", fileName);
			}
		} catch (Exception e) {
			Log.e("WelcomeActivity", "copyFromAssetsToData", e);
		}
	}

	/**
	 * Creates the target directory if needed, replaces any existing file and streams in 1 KB
	 * chunks; every exception is swallowed, so a failed copy leaves no trace.
	 */
	private static void copyAssetFile(Context context, String src,
			String targetPathOnData, String targetName) {
		try {
			InputStream is = context.getAssets().open(src);
			File dir = new File(targetPathOnData);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			File targetFile = new File(dir, targetName);
			if (targetFile.exists()) {
				targetFile.delete();
			}
			FileOutputStream fos;

			fos = new FileOutputStream(targetFile);
			try {
				byte[] buffer = new byte[1024];
				int len;
				while ((len = is.read(buffer)) != -1) {
					fos.write(buffer, 0, len);
				}
			} finally {
				// Both streams are closed even when a write fails; the outer catch then absorbs
				// the error.
				fos.close();
				is.close();
			}
		} catch (Exception e) {
		}
	}

	public static void showToastResource(int resId) {
		Toast.makeText(WineDealerApplication.getInstance(),
				WineDealerApplication.getInstance().getString(resId), Toast.LENGTH_SHORT)
				.show();
	}

	public static void showToast(String msg) {
		Toast.makeText(WineDealerApplication.getInstance(), msg, Toast.LENGTH_SHORT)
				.show();
	}

	public static int getDrawableId(Context context, String resourceName) {
		int drawableId = 0;
		try {
			// getIdentifier yields 0 when no drawable has that name, so callers must treat 0 as
			// not found.
			drawableId = context.getResources().getIdentifier(resourceName,
					"drawable", context.getPackageName());
		} catch (Exception e) {

		}
		return drawableId;
	}

	public static Bitmap toCircleBitmap(Bitmap bitmap) {
		if (bitmap == null)
			return null;
		final int color = 0xff424242;
		final int w = bitmap.getWidth();
		final int h = bitmap.getHeight();
		// The source is cropped to a square from the shorter side: for 200x100, src runs x 50 to
		// 150 over height 100 into a 100x100 output; for 100x200, the top 100x100 square is used.
		final float leftOffset = w <= h ? 0 : (w - h) / 2;
		final float rightOffset = w <= h ? w : w - (w - h) / 2;
		final float bottomOffset = w <= h ? w : h;
		final float topOffset = w <= h ? w : h;
		float roundPx;
		if (w <= h) {
			roundPx = w / 2;
		} else {
			roundPx = h / 2;
		}

		RectF rectF = null;
		final Bitmap circleBitmap = w <= h ? Bitmap.createBitmap(w, w,
				Bitmap.Config.ARGB_8888) : Bitmap.createBitmap(h, h,
				Bitmap.Config.ARGB_8888);
		final Canvas canvas = new Canvas(circleBitmap);

		final Paint paint = new Paint();
		final Rect src = new Rect((int) leftOffset, 0, (int) rightOffset,
				(int) bottomOffset);
		final Rect dst = new Rect(0, 0, (int) topOffset,
				(int) bottomOffset);
		rectF = new RectF(dst);

		paint.setAntiAlias(true);

		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(color);
		// Drawing a filled rounded rect with radius half the side gives an opaque circle; SRC_IN
		// then keeps bitmap pixels only where that circle is, leaving the corners transparent.
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, src, dst, paint);
		return circleBitmap;
	}

	/*
	 * 取得圆角
	 */
	public static Bitmap toRoundedCorners(Bitmap bitmap, int pixels) {
		if (bitmap == null)
			return null;
		final int color = 0xff424242;
		final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
				bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		// Same mask technique as toCircleBitmap but over the full bitmap, with pixels as the
		// corner radius.
		final float roundPx = pixels;
		final Paint paint = new Paint();
		final RectF rectF = new RectF(rect);
		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(color);
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	public static AlphaAnimation createFadeInAnimation() {
		AlphaAnimation mAlphaAnim = new AlphaAnimation(0, 1);
		mAlphaAnim.setDuration(700);
		// fillAfter keeps the view fully opaque after the 700 ms fade ends instead of snapping
		// back.
		mAlphaAnim.setFillAfter(true);
		return mAlphaAnim;
	}

	public static String readAssetText(Context context, String fileName) {
		AssetManager am = context.getAssets();
		String content = null;
		try {

			InputStream is = am.open(fileName);
			// The buffer is sized from available() and filled by a single read; null is returned
			// if opening or reading throws.
			byte[] buffer = new byte[is.available()];
			is.read(buffer);
			content = new String(buffer, "utf-8");
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return content;
	}

	/**
	 * Multiplies by scaledDensity, so the result is value*scale rounded: 10 with scale 3.0 gives 30.
	 */
	public static int spToPx(Context context, float value) {

		final float scale = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (value * scale + 0.5f);
	}

	public static int dpToPx(Context context, int dp) {

		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds to nearest: 3 dp at density 1.5 gives 4.5 + 0.5 = 5.
		return (int) (dp * scale + 0.5);
	}

	/**
	 * The context must be an Activity, otherwise the cast throws ClassCastException.
	 */
	public static int getScreenWidthPixels(Context mContext) {
		DisplayMetrics metric = new DisplayMetrics();
		((Activity) mContext).getWindowManager().getDefaultDisplay()
				.getMetrics(metric);
		return metric.widthPixels;
	}

	public static int getScreenHeight(Context mContext) {
		DisplayMetrics metric = new DisplayMetrics();
		((Activity) mContext).getWindowManager().getDefaultDisplay()
				.getMetrics(metric);
		int height = metric.heightPixels; // 屏幕高度（像素）
		return height;
	}

	public static Spanned toColoredHtml(String str) {
		// str is inserted without escaping, so any markup it holds is parsed as HTML too.
		return Html.fromHtml("<font color=#808183>" + str + "</font>");
	}

	public static boolean isPhoneNumber(String phoneNumber) {
		// Exactly 11 digits with a leading 1, e.g. "13812345678"; null returns false.
		return phoneNumber != null && phoneNumber.matches("1[0-9]{10}");
	}

	public static boolean isUsername(String username) {
		// With matches(), the whole string must be letters, digits or underscores, and the length
		// check rejects "".
		Pattern pattern = Pattern.compile("[_a-zA-Z0-9]*$");
		return username != null && username.length() != 0
				&& pattern.matcher(username).matches();
	}

	public static void hideKeyboard(Context context, View v) {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}

	public static void showKeyboard(Context context, View v) {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(v, 0);
	}

	public static boolean isAlphanumericOrChinese(String str) {
		// The pattern is anchored at both ends, so find() succeeds only when the whole string
		// consists of allowed characters; "" passes.
		Pattern pattern = Pattern.compile("^[A-Z,a-z,0-9,一-龥]*$");
		Matcher matcher = pattern.matcher(str);
		boolean bool = matcher.find();
		return bool;
	}

	public static String formatMeters(double deviation) {
		// Fraction is dropped first; under 100 is reported as "100m", over 1000 as whole km
		// truncated (2500 gives "2km"), and exactly 1000 stays "1000m".
		int distance = (int) deviation;
		if (distance < 100) {
			return "100m";
		} else if (distance > 1000) {
			return distance / 1000 + "km";
		} else {
			return distance + "m";
		}
	}

	public static int compareDoubles(Double db1, Double db2) {
		// new BigDecimal(double) keeps the exact binary value, so this compares like
		// Double.compare without boxing equality quirks; null arguments throw on doubleValue().
		BigDecimal bd1 = new BigDecimal(db1.doubleValue());
		BigDecimal bd2 = new BigDecimal(db2.doubleValue());
		return bd1.compareTo(bd2);
	}

	public static double centsToYuan(long cents) {
		double amountOfMoney = 0.0;
		try {
			BigDecimal bd = new BigDecimal(100);
			BigDecimal RMB = new BigDecimal(cents);
			// Dividing by 100 always terminates, so divide without a scale cannot throw; 1234
			// cents gives 12.34.
			BigDecimal Yuan = RMB.divide(bd);
			amountOfMoney = Yuan.setScale(2, BigDecimal.ROUND_HALF_UP)
					.doubleValue();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return amountOfMoney;
	}

	public static String formatYuan(long price) {
		double moneyPrice = CommonUtils.centsToYuan(price);
		String moneyPrice_fmt = CommonUtils.formatPrice(moneyPrice);
		return moneyPrice_fmt;
	}

	public static String formatPrice(double price) {
		// Always two decimals: 5.0 gives "5.00", so formatYuan(500) returns "5.00".
		String p = new DecimalFormat("0.00").format(price);
		return p;
	}

	public static long yuanToCents(double yuan) {
		long cents = 0;
		try {
			BigDecimal bd = new BigDecimal(100);
			BigDecimal d = new BigDecimal(yuan);
			d = d.multiply(bd); // 分为单位
			// Rounding to hundredths of a cent absorbs double error (0.29 becomes 28.9999... then
			// 29.00, giving 29), but longValue then drops any fraction: 12.345 gives 1234.50 and
			// so 1234.
			cents = d.setScale(2, BigDecimal.ROUND_HALF_UP).longValue();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cents;
	}

	public static String maskPhoneNumber(String phoneNumber) {
		String firstDigits;
		String lastDigits;
		String msisdn = "";
		// Only 11-character input is masked, keeping 3 leading and 4 trailing chars ("13812345678"
		// gives "138****5678"); anything else gives "".
		if (phoneNumber != null && phoneNumber.length() == 11) {
			firstDigits = phoneNumber.substring(0, 3);
			lastDigits = phoneNumber.substring(7, 11);
			msisdn = firstDigits + "****" + lastDigits;

		}
		return msisdn;
	}

	public static int getStatusBarHeight(Activity activity) {
		Rect frame = new Rect();
		activity.getWindow().getDecorView()
				.getWindowVisibleDisplayFrame(frame);
		int statusBarHeight = frame.top;

		// When the visible frame reports no top inset, the height is read through reflection from
		// the internal dimen resource; any failure is logged and 0 is returned.
		if (statusBarHeight == 0) {
			try {
				Class<?> c = Class.forName("com.android.internal.R$dimen");
				Object obj = c.newInstance();
				Field field = c.getField("status_bar_height");
				int x = Integer.parseInt(field.get(obj).toString());
				statusBarHeight = activity.getResources()
						.getDimensionPixelSize(x);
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

	public static String formatYuanShort(long price) {
		double moneyPrice = CommonUtils.centsToYuan(price);
		// Unlike formatYuan, trailing zeros are trimmed: 500 gives "5", 1230 gives "12.3".
		String p = new DecimalFormat("0.##").format(moneyPrice);
		return p;
	}

	public static String formatPriceUnit(int price) {
		String unit = "";
		// Cents shown in the largest unit, truncated: 7 gives "7分", 35 gives "3角", 250 gives "2元".
		if (price < 10) {
			unit = String.valueOf(price) + "分";
		} else if (price < 100 && price > 9) {
			unit = (price / 10) + "角";
		} else if (price >= 100) {
			unit = (price / 100) + "元";
		}
		return unit;
	}

	public static int getScreenWidth(Context context) {
		DisplayMetrics metrics = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(metrics);
		int screen_width = metrics.widthPixels;
		return screen_width;
	}

	public static int getListItemWidth(Context context) {
		int screen_width = CommonUtils.getScreenWidth(context);
		// Screen width in pixels less a fixed 50 px margin.
		return screen_width - 50;
	}

	public static Bitmap scaleBitmap(Bitmap bm, int newWidth, int newHeight) {
		int width = bm.getWidth();
		int height = bm.getHeight();
		// Axes scale independently, so aspect ratio is not kept: 200x100 to 100x100 uses 0.5 by
		// 1.0.
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		Bitmap resizedBitmap = Bitmap.createBitmap(bm, 0, 0, width, height,
				matrix, true);
		return resizedBitmap;
	}

	public static int measureTextWidth(Paint p, String text) {
		int iRet = 0;
		if (text != null && (text.length() > 0)) {
			int len = text.length();
			float[] widths = new float[len];
			p.getTextWidths(text, widths);
			for (int j = 0; j < len; j++) {
				// Each character width is rounded up before summing, so widths 3.2 and 4.1 give 4
				// + 5 = 9; null or empty text gives 0.
				iRet += (int) Math.ceil(widths[j]);
			}
		}
		return iRet;
	}

	public static String getOrderStatusText(int status) {
		String orderStatusText;
		switch (status) {
		case 1:
			orderStatusText = "待接单";
			break;
		case 2:
			orderStatusText = "已取消";
			break;
		case 3:
			orderStatusText = "已接单";
			break;
		case 4:
			orderStatusText = "已配送";
			break;
		case 5:
			orderStatusText = "已完成";
			break;
		// Codes 5 and 6 share the short label; getOrderStatusDetail below tells them apart. Codes
		// outside 1 to 7 give "".
		case 6:
			orderStatusText = "已完成";
			break;
		case 7:
			orderStatusText = "已确认";
			break;
		default:
			orderStatusText = "";
			break;
		}
		return orderStatusText;
	}

	public static String getOrderStatusDetail(int status) {
		String orderStatusText;
		switch (status) {
		case 1:
			orderStatusText = "待接单";
			break;
		case 2:
			orderStatusText = "已取消";
			break;
		case 3:
			orderStatusText = "已接单，待确认";
			break;
		case 4:
			orderStatusText = "已配送";
			break;
		case 5:
			orderStatusText = "已完成，待评价";
			break;
		case 6:
			orderStatusText = "已完成";
			break;
		case 7:
			orderStatusText = "已确认，派送中";
			break;
		default:
			orderStatusText = "";
			break;
		}
		return orderStatusText;
	}

	/**
	 * @param className
	 *            完整类名，包括包名
	 * @return true if className is being displayed on screen, otherwise, false.
	 */
	public static boolean isTopActivity(Context context, String className) {
		if (context == null || TextUtils.isEmpty(className)) {
			return false;
		}
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the top activity of the most recent task is compared, against a fully qualified
		// class name.
		List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
		if (list != null && list.size() > 0) {
			ComponentName cpn = list.get(0).topActivity;
			Log.e("540", "className: " + className + " " + "cpn.getClassName(): " + cpn.getClassName());
			if (className.equals(cpn.getClassName())) {
				return true;
			}
		}
		return false;
	}

	public static boolean checkLogin(Context context) {
		// Besides returning false, a logged-out user is sent to LoginActivity as a side effect.
		if (!WineDealerApplication.isLoggedIn) {
			context.startActivity(new Intent(context, LoginActivity.class));
			return false;
		} else {
			return true;
		}
	}

	public static boolean containsOrderId(List<WineOrder> orders, long oid) {
		boolean contains = false;
		if (orders != null) {
			for (int i = 0; i < orders.size(); i++) {
				// Linear scan by order id; a null list gives false.
				if (orders.get(i).getId() == oid) {
					contains = true;
					break;
				}
			}
			return contains;
		}
		return contains;
	}

	public static <T> T parseJson(String data, Class<T> classType) {
		T t = null;
		try {
			 // Any parse failure returns null after logging the target class name, so callers must
			 // null-check.
			 t = JSON.parseObject(data, classType);
		} catch (Exception e) {
			Log.e("analyzeJson", "ERROR!!: + className: " + classType.getName());
		}
		return t;
	}

	public static void setTextOrDefault(TextView view, String content,
			String defaultContent) {
		if (view != null) {
			// Blank is judged by isBlank, so whitespace-only content also falls back to
			// defaultContent; a null view is ignored.
			if (!CommonUtils.isBlank(content)) {
				view.setText(content);
			} else {
				view.setText(defaultContent);
			}
		}
	}
	
	public static void setEditTextOrDefault(EditText view, String content,
			String defaultContent) {
		if (view != null) {
			if (!CommonUtils.isBlank(content)) {
				view.setText(content);
			} else {
				view.setText(defaultContent);
			}
		}
	}

	public static String stripCitySuffix(String city) {
		// Removes a single trailing "市"; null input throws.
		if (city.endsWith("市")) {
			return city.substring(0, city.length() - 1);
		} else {
			return city;
		}
	}

	public static double calculateDistance(double lat1, double lng1,
			double lat2, double lng2) {
		LatLng curLocation = new LatLng(lat1, lng1);
		LatLng deliverLocation = new LatLng(lat2, lng2);
		// Result is whatever Baidu's DistanceUtil returns; formatDistanceLabel treats it as
		// meters.
		double distance = DistanceUtil
				.getDistance(curLocation, deliverLocation);
		return distance;
	}

	public static String formatDistanceLabel(double distance) {
		String formatted = "";
		if (distance < 1000) {
			formatted = ((int) distance) + "米";
		} else if (((int) distance) % 1000 >= 500) {
			formatted = ((int) (distance / 1000.0 + 1.0)) + "公里";
		} else if (((int) distance) % 1000 < 500) {
			formatted = ((int) (distance / 1000.0)) + ".5公里";
		} else {
			formatted = ((int) distance) / 1000 + "公里";
		}
		return formatted;
	}

	public static void showCallDialog(String phoneNumber, BaseActivity activity) {
		// Cancel is wired to ActivityClickListener, which dismisses the dialog; confirm goes to
		// CallClickListener with the activity and number.
		activity.showFullDialog(
				activity,
				activity.getString(R.string.cancel),
				activity.getString(R.string.confirm),
				null,
				"",
				"确认要拨打" + phoneNumber + "?",
				new ActivityClickListener(activity),
				new CallClickListener(activity, phoneNumber),
				null,
				0,
				R.drawable.btn_gray,
				R.drawable.btn_theme,
				R.drawable.btn_gray,
				-1);
	}

	public static String buildOrderItemsText(List<WineOrderItem> wineItems) {
		String wineListStr = "";
		if (wineItems != null) {
			for (int i = 0; i < wineItems.size(); i++) {
				WineOrderItem wineItem = wineItems.get(i);
				// A nonzero item id shows name and count; id 0 shows brand range and price range
				// instead.
				if (wineItem.getItemId() != 0) {
					wineListStr += wineItem.getName() + " (" + wineItem.getCount()
							+ "瓶);";
				} else {
					wineListStr += wineItem.getBrandRange() + " ¥"
							+ wineItem.getPriceRange() + " (" + wineItem.getCount()
							+ "瓶);";
				}
				// Entries are separated by newlines with none after the last, and each ends with
				// ";"; a null list gives "".
				if (i != wineItems.size() - 1) {
					wineListStr += "\n";
				}
			}
		}
		return wineListStr;
	}

	public static void fillWineListStr(WineOrder wineOrder) {
		String wineListStr = wineOrder.getWineListStr();
		// Computed only when the order's cached text is blank, and written back onto the order.
		if (isBlank(wineListStr)) {
			wineListStr = buildOrderItemsText(wineOrder.getItems());
			wineOrder.setWineListStr(wineListStr);
		}
	}

	public static void showNewOrderNotification(long oid) {
		NotificationManager manager = (NotificationManager) WineDealerApplication
				.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
		Intent notificationIntent = new Intent(WineDealerApplication.getInstance(),
				ProgressingOrderActivity.class);
		// The order id travels to ProgressingOrderActivity under "ORDER_ID".
		notificationIntent.putExtra("ORDER_ID", oid);
		Notification notification = null;
		// The same derived id serves as request code and notification id; FLAG_UPDATE_CURRENT
		// refreshes extras of an existing intent with that code.
		PendingIntent pendingIntent = PendingIntent.getActivity(
				WineDealerApplication.getInstance(), toNotificationId(oid),
				notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			notification = new Notification.Builder(
					WineDealerApplication.getInstance()).setContentTitle("酒司令")
					.setContentText("附近有新订单啦").setTicker("附近有新订单啦")
					.setSmallIcon(R.mipmap.ic_launcher)
					.setContentIntent(pendingIntent).build();
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			Notification.Builder builder = new Notification.Builder(
					WineDealerApplication.getInstance()).setSmallIcon(
					R.mipmap.ic_launcher).setTicker("附近有新订单啦").setContentTitle("酒司令")
					.setContentText("附近有新订单啦").setContentIntent(pendingIntent)
					.setNumber(1);
			notification = builder.getNotification();
		} else {
			notification = new Notification();
			notification.icon = R.mipmap.ic_launcher;
			notification.tickerText = "附近有新订单啦";
			notification.when = System.currentTimeMillis();
			notification.setLatestEventInfo(WineDealerApplication.getInstance(), "酒司令",
					"附近有新订单啦", pendingIntent);
			notification.number = 1;
		}

		// Assignment replaces any other flags, leaving only auto-cancel, so tapping removes the
		// notification.
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		manager.notify(toNotificationId(oid), notification);
	}

	public static int toNotificationId(long oid) {
		// Sums the high part and the last four digits: 123456789 gives 12345 + 6789 = 19134; oids
		// 1 and 10000 both give 1 and so share a notification.
		return (int) (oid / 10000 + oid % 10000);
	}

	public static void cancelNotification(long oid) {
		NotificationManager manager = (NotificationManager) WineDealerApplication
				.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
		// Uses the same derivation as showNewOrderNotification so the matching notification is
		// removed.
		manager.cancel(toNotificationId(oid));
	}

	public static String buildMemoText(List<WineOrderMemo> memos) {
		String memosText = "";
		if (memos == null) {
			return memosText;
		}
		for (int i = 0; i < memos.size(); i++) {
			WineOrderMemo memo = memos.get(i);
			String s = "";
			// Each line is the relative time, then a space, then the message, with either omitted
			// when blank.
			if (!CommonUtils.isBlank(memo.getTime())) {
				s = DateUtils.formatRelativeTime(memo.getTime());
			}

			if (!CommonUtils.isBlank(memo.getMessage())) {
				if (!CommonUtils.isBlank(s)) {
					s = s + " " + memo.getMessage();
				} else {
					s = memo.getMessage();
				}
			}

			// A newline follows only non-blank, non-final entries, so blank memos add nothing
			// between lines.
			if (!CommonUtils.isBlank(s) && i != memos.size() - 1) {
				memosText += s + "\n";
			} else {
				memosText += s;
			}
		}
		return memosText;
	}

	/**
	 * A null type throws. newOrderType maps to "", and unknown types get a generic status-change
	 * message.
	 */
	public static String getOrderMessageText(String type, boolean closed) {
		if (type.equals(OrderMessageType.orderPayType)) {
			return "您派送的订单用户已经完成收货和线下付款！";
		} else if (type.equals(OrderMessageType.orderCancelType)) {
			// The closed flag picks between the cancelled-and-closed text and the user-cancelled
			// text.
			return closed ? "此订单已经被取消，订单已经关闭" : "您接的订单已经被用户取消";
		} else if (type.equals(OrderMessageType.newOrderType)) {
			return "";
		} else {
			return "您的订单状态发生变化";
		}
	}

}
