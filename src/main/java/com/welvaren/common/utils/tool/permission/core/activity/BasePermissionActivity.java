package com.welvaren.common.utils.tool.permission.core.activity;

import android.app.Activity;

/**
 * 权限流程宿主Activity的基类
 */
public class BasePermissionActivity extends Activity {
}
