/*
 * Fills an EditText with a verification code read from incoming SMS: onReceive rebuilds each
 * message from its PDUs, joins the bodies sent from two fixed sender numbers, and when the text
 * holds either code prompt, writes what lies between the first "[" and the last "]" into the field
 * given to the constructor.
 */
package com.lordanix.winedealer.Receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.gsm.SmsMessage;
import android.widget.EditText;

/**
 * 自定义监听提醒类
 * 主要作用:自动获取短信里面的验证码
 */
public class SMSReceiver extends BroadcastReceiver {

    private EditText codeView;

    public SMSReceiver() {
        super();
    }

    public SMSReceiver(EditText codeView) {

        this.codeView = codeView;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        try {
            Bundle bundle = intent.getExtras();
            Object[] pdus = (Object[]) bundle.get("pdus");
            SmsMessage[] msgs = new SmsMessage[pdus.length];
            StringBuilder body = new StringBuilder(70);

            for (int i = 0; i < pdus.length; i++) {

                msgs[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
                if ("10658585"
                        .equals(msgs[i].getOriginatingAddress())
                        || "1065888040"
                        .equals(msgs[i].getOriginatingAddress())) {

                    body.append(msgs[i].getDisplayMessageBody());
                }

            }
            if (body.toString().length() > 1) {
                // For a body ending "本次验证码：[4821]" the field gets "4821"; with no "]" the end
                // index is -1, which throws and is caught below.
                if (body.toString().contains("本次验证码：")
                        || body.toString().contains(
                        "本次支付验证码：")) {
                    // 验证码位于方括号之间
                    codeView.setText(body.substring(
                            body.indexOf("[") + 1,
                            body.lastIndexOf("]")));
                }
            }
        } catch (Exception e) {
        }

    }
}
