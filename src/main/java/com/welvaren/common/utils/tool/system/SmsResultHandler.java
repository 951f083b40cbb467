package com.welvaren.common.utils.tool.system;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class SmsResultHandler extends Handler {
	final SmsResultReceiver receiver;
	SmsResultHandler(SmsResultReceiver smsResultReceiver, Looper looper) {
		super(looper);
		this.receiver = smsResultReceiver;
	}
	public void handleMessage(Message msg) {
		switch (msg.what) {
		// -1 is Activity.RESULT_OK. Every other code, including SmsManager error codes, is
		// reported as onFailed.
		case -1:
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
