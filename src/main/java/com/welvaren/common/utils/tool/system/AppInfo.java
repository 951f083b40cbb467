/*
 * Static helpers that read facts about the running app and the device from Build, the
 * PackageManager, Resources and TelephonyManager. The methods share no state and can be called in
 * any order. Most turn a failed lookup into a fallback value, such as 0, -1, null or a fixed
 * label, instead of throwing.
 */
package com.welvaren.common.utils.tool.system;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.welvaren.common.utils.tool.StringUtils;

import java.util.List;

/** 应用信息*/
public class AppInfo {	
	/** 获取API版本*/
	public static int getSdkVersion(){
		return Build.VERSION.SDK_INT;
	}
	
	/** 
	 * 获取游戏的启动图标资源ID
	 * @param context 上下文
	 * @param packageName 游戏包名
	 * @return 图标资源ID，获取失败返回0
	 */
	public static int getLauncherIconResId(Context context, String packageName){
		int iconId = 0;
		// The context's own application icon is tried first; packageName is used only for the
		// launcher-activity query when that icon id is 0 or less.
		if(null != context){
			iconId = context.getApplicationInfo().icon;
			if(iconId <= 0){
				try {
					Intent resolveIntent = new Intent(Intent.ACTION_MAIN);
					resolveIntent.setPackage(packageName);
					resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
					PackageManager pm = context.getPackageManager();
					List<ResolveInfo>  ris = pm.queryIntentActivities(resolveIntent, 0);
					// Each pass reads entry 0, so the result is the first launcher activity's
					// icon; an empty list leaves the earlier value.
					for(int i = 0; i < ris.size(); ++i) {
						iconId = ris.get(0).activityInfo.icon;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}	
			}	
		}
		return iconId;
	}
	
	public static int getResourceId(Context context, String rType, String rName, String packageName) {
		int resID = 0;
		// A null context or an empty type or name returns 0 without a lookup, and getIdentifier
		// also returns 0 when no such resource exists. For example, (ctx, "drawable", "logo",
		// null) searches the context's own package.
		if (null != context && !StringUtils.isEmpty(rType) && !StringUtils.isEmpty(rName)) {
			if (StringUtils.isEmpty(packageName)) {
				packageName = context.getPackageName();
			}
			resID = context.getResources().getIdentifier(rName, rType, packageName);
		}
		return resID;
	}
	
	/** 获取应用名称*/
	public static String getAppLabel(Context context){
		// context is used before any try block, so it must not be null.
		PackageManager pm = context.getPackageManager();
		String applicationName;
		
		try {
			Intent resolveIntent = new Intent(Intent.ACTION_MAIN);
			resolveIntent.setPackage(context.getPackageName());
			resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			List<ResolveInfo>  ris = pm.queryIntentActivities(resolveIntent, 0);
			// Returns on the first pass with the first launcher activity's label; an empty list or
			// an exception falls through to the application label, and then to the fixed default.
			for(int i = 0; i < ris.size(); ++i) {
				return ris.get(0).activityInfo.loadLabel(pm).toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		//备用策略一
		try {
			applicationName = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).applicationInfo
					.loadLabel(context.getPackageManager()).toString();
		} catch (Exception e) {
			e.printStackTrace();
			applicationName = "游戏名";
		}

		return applicationName;
	}
	
	/** 获取目标SDK的版本 如果获取失败返回 -1*/
	public static int getTargetSdkVersion(Context context){
		// -1 is returned only when the package lookup throws NameNotFoundException.
		int vCode = -1;
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			if(null != packageInfo){
				vCode = packageInfo.applicationInfo.targetSdkVersion;
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return vCode;
	}
	/**
	 * 判断设备是否安装有服务组件
	 * @param context
	 * @param packageName
	 * @return true：安装,false:没有安装
	 */
	public static boolean isPackageInstalled(Context context,String packageName) {
		boolean installed =false;
		// A null or empty name returns false without a lookup, and any exception from
		// getPackageInfo also counts as not installed.
		if(packageName !=null && !"".equals(packageName)) {
			try {
				context.getPackageManager().getPackageInfo(packageName, 0);
				installed =true;
			} catch(PackageManager.NameNotFoundException e) {
				installed =false;
			}catch (Exception e) {
				installed = false;
			}
		}
		return installed;
	}
	
	/** 获取本游戏申请的权限列表*/	
	public static String[] getRequestedPermissions(Context context){
		// Stays null if the lookup throws, so callers must check before iterating.
		String[] permissionNames = null;
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
					context.getPackageName(), PackageManager.GET_PERMISSIONS);
			permissionNames = packageInfo.requestedPermissions;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return permissionNames;
	}
	
	/** 
	 * 获取Activities 信息
	 * @param context
	 * @return ActivityInfo[]
	 */
	public static ActivityInfo[] getActivities(Context context){
		ActivityInfo[] activityInfos = null;
		// A null context or a failed lookup returns null.
		if(null != context){
			try {
				PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
						context.getPackageName(), PackageManager.GET_ACTIVITIES);
				activityInfos = packageInfo.activities;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		return activityInfos;
	}
	
	/** 
	 * NOTE 获取手机中的设备号 如果取不到该值 则会获取到null 使用该值前一定要对null做判断
	 * @param context
	 * @return String
	 */
	@SuppressWarnings("unused")
	public static String getDeviceId(Context context){
		String deviceId = null ;
		// Read only below API 29 (Q); from Q on, and on any exception such as a missing
		// permission, the result stays null.
		if(AppInfo.getSdkVersion() < Build.VERSION_CODES.Q){
			try {
				TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
				deviceId = telephonyManager.getDeviceId();
			} catch (Exception e) {
			}
		}
		return deviceId;
	}	
}
