/*
 * Wraps telephony and process actions: restarting the app through an alarm, dialing, sending or
 * composing SMS, validating and masking mobile numbers, and probing for a SIM or for an activity
 * that handles a given action. sendSms works with SendCallback, SmsResultReceiver and
 * SmsResultHandler. It registers a receiver for its sent-status broadcast, and the receiver
 * unregisters itself on the first result and posts the result code to the main thread, where
 * onSent or onFailed is called. restartApp and cancelRestart build the same PendingIntent so that
 * cancel can find the alarm.
 */
package com.welvaren.common.utils.tool.system;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.welvaren.common.utils.tool.StringUtils;
import com.welvaren.common.utils.tool.debug.DebugLog;

import java.util.Calendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**手机操作  拨打电话、发送短信*/
public class PhoneUtils {
	/***
	 * 重启应用
	 * @param context
	 * @param time 重新启动间隔时间 单位是毫秒
	 */
	public static void restartApp(Context context,int time){
		DebugLog.logTagged("sdk", "reboot"); //重启游戏
		try{
			int processID = android.os.Process.myPid();
			PendingIntent pendingIntent = PendingIntent.getActivity(
					context, 0,
					context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()),
					PendingIntent.FLAG_IMMUTABLE);
			AlarmManager mgr = (AlarmManager) context
					.getSystemService(Context.ALARM_SERVICE);
			// The alarm is set before the process is killed because nothing after killProcess
			// runs; the delay is added to wall-clock time, so time=2000 fires the launch intent
			// about two seconds later.
			mgr.set(AlarmManager.RTC_WAKEUP, Calendar.getInstance().getTimeInMillis()
					+ time, pendingIntent);
			android.os.Process.killProcess(processID);
			System.exit(0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void cancelRestart(Context context){
		// Looks up the PendingIntent with the same request code, intent and mutability as in
		// restartApp, so that cancel matches that alarm; null when no restart was set.
		PendingIntent pendingIntent = PendingIntent.getActivity(
				context, 0,
				context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()),
				PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
		AlarmManager mgr = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		if (pendingIntent != null) {
			mgr.cancel(pendingIntent);
		}
	}
	
	/**
	 * 拨打电话<br>打开系统拨号界面，无sim卡或号码为空时不处理
	 * @param context 上下文
	 * @param telDstNumber 电话号码
	 */
	public static void dial(Context context,String telDstNumber){
		// A null context and an empty number both reach the else branch, so both log the
		// empty-number message.
		if(null != context && StringUtils.isNotEmpty(telDstNumber)){
			// Without a SIM in READY state the dialer is not opened.
			if (!hasSim(context)){
				Log.i("sdk", "call cancel! no sim card");
			} else{
				try{
					Uri uri = Uri.parse("tel:" + telDstNumber);
					context.startActivity(new Intent(Intent.ACTION_DIAL, uri));
				}catch(Exception e){
					Log.i("sdk", "no apk can handle action_dial");
				}
			}
		}else{
			Log.i("sdk", "call cancel! phone number is empty!");
		}
	}
	
	/**短信发送回调  异步方式的回调 通过监听发送状态 回调成功或失败*/
	public static abstract class SendCallback{
		/**
		 * Set by sendSms and cleared by unregister, so a second unregister call does nothing.
		 */
		private BroadcastReceiver receiver = null;
		/**短信发送成功回调*/
		public abstract void onSent();
		/**短信发送失败回调*/
		public abstract void onFailed();
		/**取消注册广播
		 * @param context 上下文 即执行接口的Activity*/
		public void unregister(Context context){
			if(null != context && null != receiver){
				try {
					context.unregisterReceiver(receiver);
				} catch (Exception e) {
					e.printStackTrace();
				}
				receiver = null;
			}
		}
	}	
	
	/**
	 * 发送短信<br>是对Android原有发送短信方式的重新封装，可以简化发送步骤，省去写Intent的步骤和方式<br><font color ="red">需要发送短信的权限</font>
	 * @param context 上下文 即执行接口的Activity
	 * @param smsDstNumber 收件人电话号码
	 * @param message 短信内容
	 * @param callback 短信发送回调 SendCallback
	 */
	public static void sendSms(Context context,String smsDstNumber,String message,SendCallback callback){
		// The PendingIntent and the IntentFilter use the same action string, so the system's
		// sent-status broadcast reaches this receiver.
		PendingIntent sentIntent = PendingIntent.getBroadcast(context, 0, new Intent(
				"com.welvaren.sdk.SENT_SMS_ACTION"), 0);
		SmsResultReceiver resultReceiver = new SmsResultReceiver(callback, context);		
		// callback must not be null, since it is dereferenced here; it holds the receiver so the
		// result path can unregister it.
		callback.receiver = resultReceiver;
		// The receiver is registered before the message is sent, so the status broadcast cannot
		// arrive before anything listens; each call registers a new receiver.
		context.registerReceiver(resultReceiver, new IntentFilter(
				"com.welvaren.sdk.SENT_SMS_ACTION"));
		SmsManager smsManager = SmsManager.getDefault();
	    smsManager.sendTextMessage(smsDstNumber, null, message, sentIntent,
	    		null);
	}
	
	/**
	 * 跳转到系统内部的短信编辑窗口
	 * @param context
	 * @param smsDstNumber 收件人号码 	多个号码示例：1234;5678
	 * @param smsContent 短信内容
	 * @return 打开成功，返回true，否则返回false
	 */
	public static boolean openSmsComposer(Context context,String smsDstNumber,String smsContent){
		Uri uri = Uri.parse("smsto:"+smsDstNumber);
		Intent it = new Intent(Intent.ACTION_VIEW, uri);
		it.putExtra("sms_body", smsContent);
		try {
			context.startActivity(it);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**验证手机号码有效性*/
	public static boolean isMobileNumber(String mobiles) {		
		// Exactly 11 digits with a leading 1: "13812345678" matches, while "23812345678" and
		// "1381234567" do not. A null argument makes matcher throw.
		Pattern pattern = Pattern.compile("^1\\d{10}$");	
		Matcher matcher = pattern.matcher(mobiles);
		return matcher.matches();
	}
	
	public static String maskPhoneNumber(String number) {
		if (StringUtils.isEmpty(number)) {
			number = "";
		} else if (isMobileNumber(number)) {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < number.length(); i++) {
				char c = number.charAt(i);
				// Indices 3 to 6 become '*', so "13812345678" turns into "138****5678". Null or
				// empty input gives "", and a string that is not a mobile number comes back
				// unchanged.
				if (i >= 3 && i <= 6) {
					sb.append('*');
				} else {
					sb.append(c);
				}
			}
			number = sb.toString();
		}
		return number;
	}
	
	/** 是否有可处理OAuth授权的组件*/
	public static boolean hasOauthApp(Context context) {
		Intent intent = new Intent("com.m4399.gamecenter.action.OAUTH");
		PackageManager pm = context.getPackageManager();
		List<ResolveInfo> lst = pm.queryIntentActivities(intent, PackageManager.GET_INTENT_FILTERS);
		// True when at least one activity declares a filter for the action above.
		return lst.size() != 0;
	}
	
	/** 检测是否有sim卡*/
	public static boolean hasSim(Context context) {
		@SuppressWarnings("all")
		TelephonyManager telMgr = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		int simState = telMgr.getSimState();
		boolean result = true;
		// Only SIM_STATE_READY counts as having a SIM; ABSENT and every other state, such as
		// locked or unknown, give false.
		switch (simState) {
		case TelephonyManager.SIM_STATE_READY:
			result = true;
			break;
		case TelephonyManager.SIM_STATE_ABSENT:
			result = false;
			break;

		default:
			result = false;
			break;
		}
		return result;
	}
	
}
