package com.lordanix.winedealer.Utils;

import android.content.Context;
import android.util.Log;

/**
 * 应用的未捕获异常处理：记录日志后交给原来的默认处理器。
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private static final String TAG = "CrashHandler";

	private static CrashHandler instance;

	private Thread.UncaughtExceptionHandler defaultHandler;

	private CrashHandler() {
	}

	public static synchronized CrashHandler getInstance() {
		if (instance == null) {
			instance = new CrashHandler();
		}
		return instance;
	}

	/**
	 * 把自己设为默认处理器。再次调用时不重复接管，以免把自己当成原来的处理器。
	 */
	public void init(Context context) {
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// Re-initialising would otherwise store this handler as its own delegate and loop.
		if (current != this) {
			defaultHandler = current;
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.e(TAG, "未捕获的异常，线程 " + thread.getName() + "，版本 " + CommonUtils.getVersionName(), ex);
		// With no earlier handler, the exception is only logged here.
		if (defaultHandler != null) {
			// Handing off lets the earlier handler do its normal crash handling after the log.
			defaultHandler.uncaughtException(thread, ex);
		}
	}
}
