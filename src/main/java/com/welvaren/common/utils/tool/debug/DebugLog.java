/*
 * Gates Android logging and toasts behind static switches that init sets from an optional JSON
 * file in the external storage root. init must run first: until then enabled is false and every
 * log method does nothing. When the file exists, init turns on the master switch and parseConfig
 * sets one flag per section. Each log method checks enabled plus its section flag, while logTagged
 * and logRaw check enabled alone. The flags are static and shared across the process, and nothing
 * here turns them off again.
 */
package com.welvaren.common.utils.tool.debug;

import android.content.Context;
import android.util.Log;

import com.welvaren.common.utils.Ut;
import com.welvaren.common.utils.tool.StringUtils;
import com.welvaren.common.utils.tool.file.FileIoUtils;
import com.welvaren.common.utils.tool.file.FilePathUtils;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 调试日志工具
 * <br><br><b>使用方式：</b>
 * <br>在FilePathUtils.getExternalStorageRoot()所指目录下建立ssjj_debug.jpg
 * <br>文件中内容为如下格式，内容为空或解析失败时开启所有日志
 * <br>{"assistant":1,"base":1,"common":1,"sdk":1}
 */
public class DebugLog {
	/**
	 * Master switch, set only by init when the debug file exists and never cleared in this class.
	 */
	private static boolean enabled = false;
	private static boolean sdkEnabled = false;
	private static boolean assistantEnabled = false;
	private static boolean baseEnabled = false;
	private static boolean commonEnabled = false;
	
	/** 应用内是否允许弹提示*/
	public static void showToast(Context context,String message) {
		if(enabled && commonEnabled){
			Ut.toastInMainThread(context, message);
		}
	}
	/** 打印base包日志*/
	public static void logBase(String message){
		if(enabled && baseEnabled){
			Log.i("43_BASE", message);
		}
	}
	/** 打印制定TAG日志*/
	public static void logTagged(String tag, String message) {
		if(enabled){
			Log.i(tag, message);
		}		
	}
	
	/** 打印common包Warning日志*/
	public static void logCommonWarning(String message,Throwable t){
		if(enabled && commonEnabled){
			Log.w("43_common", message, t);
		}
	}
	/** 打印common包Warning日志*/
	public static void logCommonThrowable(Throwable t){
		if(enabled && commonEnabled){
			Log.w("43_common", "", t);
		}		
	}
	
	/** 是否开启调试日志*/
	public static boolean isEnabled(){
		return enabled;
	}

	/** 初始化日志开关配置*/
	public static boolean init(Context context){	
		// The file name is fixed; only its directory comes from FilePathUtils.
		String debugFileName = FilePathUtils.getExternalStorageRoot() + File.separator + "ssjj_debug.jpg";
		// A null context or a missing file leaves every flag at its previous value, and init still
		// returns true.
		if(null != context && FileIoUtils.fileExists(debugFileName)){
			enabled = true;
			parseConfig(FileIoUtils.readFileByPath( context,debugFileName, "utf-8"));
		}
		return true;
	}
	
	/** 解析日志开关配置*/
	private static void parseConfig(String content){
		// Empty content turns every section on, the same as JSON that fails to parse.
		if(StringUtils.isNotEmpty(content)){
			try {
				JSONObject jo = new JSONObject(content);
				// A missing key yields -1, and only the value 1 turns a section on:
				// {"base":1,"common":0} enables base only and leaves sdk, assistant and common
				// off.
				int sdk = Ut.getJsonInt(jo, "sdk",-1);
				int baseEn = Ut.getJsonInt(jo, "base",-1);
				int commonEn = Ut.getJsonInt(jo, "common",-1);
				int assistantEn = Ut.getJsonInt(jo, "assistant",-1);
				sdkEnabled = 1==sdk;
				assistantEnabled = 1==assistantEn;
				baseEnabled = 1==baseEn;
				commonEnabled = 1==commonEn;
			} catch (JSONException e) {
				// This runs before the flags below change, so on a first init it prints only if
				// common logging was already on.
				DebugLog.logCommonError("解析debug文件失败");
				//调试文件格式异常，默认开启所有
				sdkEnabled = true;
				assistantEnabled = true;
				baseEnabled = true;
				commonEnabled = true;
			}			
		}else{
			//调试文件内容为空，默认开启所有
			sdkEnabled = true;
			assistantEnabled = true;
			baseEnabled = true;
			commonEnabled = true;
		}
	}
	
	/** 打印base包调试信息*/
	public static void logBaseInfo(String message){
		if(enabled && baseEnabled){
			Log.i("43_BASE", message);
		}
	}
	
	/** 打印指定TAG调试信息*/
	public static void logRaw(String tag, String message) {
		if(enabled){
			Log.i(tag, message);
		}		
	}
	
	/** 打印common包调试信息*/
	public static void logCommonInfo(String message){
		if(enabled && commonEnabled){
			Log.i("43_common", message);
		}
	}
	
	/** 打印base包调试信息 举例：从xxx界面 到zzz界面*/
	public static void logBaseTransition(String from,String to){
		if(enabled && baseEnabled){
			Log.i("43_BASE", from+" -> "+to);
		}
	}
	
	/** 打印common包错误信息*/
	public static void logCommonError(String message){
		if(enabled && commonEnabled){
			Log.e("43_common", message);
		}
	}
	
	/** 打印common包调试信息 举例：从xxx界面 到zzz界面*/
	public static void logCommonTransition(String from,String to){
		if(enabled && commonEnabled){
			Log.i("43_common", from+" -> "+to);
		}
		
	}
	
	/** 打印base包错误信息  举例：从xxx界面 到zzz界面*/
	public static void logBaseTransitionError(String from,String to){
		if(enabled && baseEnabled){
			Log.e("43_BASE", from+ " -> "+to);
		}
	}
	
	/** 打印common包错误信息 举例：从xxx界面 到zzz界面*/
	public static void logCommonTransitionError(String from,String to){
		if(enabled && commonEnabled){
			Log.e("43_common", from+ " -> "+to);
		}
	}
	
}
