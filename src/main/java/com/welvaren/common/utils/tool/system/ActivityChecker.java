/*
 * Checks through the PackageManager whether an explicit package and class intent resolves to a
 * declared activity.
 */
package com.welvaren.common.utils.tool.system;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

public class ActivityChecker {
	/**
	 * 检测AndroidManifest配置的xml文件是否设置了具体的activity
	 * @param context 上下文
	 * @param packageName 包名
	 * @param className activity名称
	 * @return 能解析到该activity返回true，否则返回false
	 */
	public static boolean canResolveActivity(Context context,String packageName, String className) {
		Intent intent = new Intent();
		intent.setClassName(packageName, className);
		ResolveInfo resolveInfo = context.getPackageManager()
				.resolveActivity(intent, 0);
		// A null ResolveInfo means no installed activity matches that exact component, for example
		// a class that is not declared in the manifest.
		if (resolveInfo == null) {
			return false;
		}
		return true;
	}
	
}
