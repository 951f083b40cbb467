/*
 * Receives the SMS sent-status broadcast registered by PhoneUtils.sendSms and passes its result
 * code to SmsResultHandler on the main looper.
 */
package com.welvaren.common.utils.tool.system;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

final class SmsResultReceiver extends BroadcastReceiver{
	final PhoneUtils.SendCallback callback;
	final Context context;
	SmsResultReceiver(PhoneUtils.SendCallback callback,Context context){
		this.callback = callback;
		this.context = context;
	}
	public void onReceive(Context receivedContext, Intent intent) {
		if(null != callback){
			// Unregisters through the context stored at registration, not receivedContext, so this
			// receiver gets no later broadcasts for the same action.
			callback.unregister(context);
		}
		SmsResultHandler smsHandler = new SmsResultHandler(this ,Looper.getMainLooper());
		// The result code is read during onReceive and handed over as msg.what.
		int resultCode = getResultCode();
		smsHandler.sendEmptyMessage(resultCode);
	}
}
