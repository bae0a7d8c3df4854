/*
 * Owns one SMSReceiver tied to an input field and registers it for incoming SMS broadcasts on a
 * given context; register and unregister are meant to be paired on the same context.
 */
package com.lordanix.winedealer.Utils;

import android.content.Context;
import android.content.IntentFilter;
import android.widget.EditText;

import com.lordanix.winedealer.Receiver.SMSReceiver;

public class SmsReceiverHelper {
	private SMSReceiver receiver;
	private static final String SMS_RECEIVED_ACTION = "android.provider.Telephony.SMS_RECEIVED";

	/**
	 * Leaves receiver null; only the EditText constructor creates one.
	 */
	public SmsReceiverHelper() {
		
	}
	
	public SmsReceiverHelper(EditText oneTimeCode) {
		receiver = new SMSReceiver(oneTimeCode);
	}

	public void register(Context context) {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(SMS_RECEIVED_ACTION);
		context.registerReceiver(receiver, intentFilter);
	}

	/**
	 * Android throws IllegalArgumentException if the receiver is not currently registered with
	 * this context.
	 */
	public void unregister(Context context) {
		context.unregisterReceiver(receiver);
	}
}
