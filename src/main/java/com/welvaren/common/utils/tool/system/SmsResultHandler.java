/*
 * Turns an SMS send result code posted by SmsResultReceiver into a call on the sender's
 * SendCallback, run on the looper the handler was built with.
 */
package com.welvaren.common.utils.tool.system;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class SmsResultHandler extends Handler {
	final SmsResultReceiver receiver;
	SmsResultHandler(SmsResultReceiver smsResultReceiver, Looper looper) {
		super(looper);
		this.receiver = smsResultReceiver;
	}
	/**
	 * msg.what carries the broadcast result code, and a null callback is ignored.
	 */
	public void handleMessage(Message msg) {
		switch (msg.what) {
		// Every code other than RESULT_OK, including SmsManager error codes, is reported as
		// onFailed.
		case Activity.RESULT_OK:
			if(null != receiver.callback){
				receiver.callback.onSent();	
			}
			break;
		default:
			if(null != receiver.callback){
				receiver.callback.onFailed();
			}
			break;
		}
	}
}
