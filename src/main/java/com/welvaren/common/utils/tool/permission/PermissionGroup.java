/*
 * Maps Android permission names to a display group made of a category label, a numeric code string
 * and a usage text. A static initializer fills one list of names per group once, when the class
 * loads, and adds some names only on newer API levels. ofPermission looks a single name up in
 * those lists in a fixed order and builds a fresh group object. ofPermissions runs ofPermission
 * over a set and keeps one group per category. Instances come only from these two methods, since
 * the constructor is private.
 */
package com.welvaren.common.utils.tool.permission;

import android.Manifest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 权限分组
 */

public class PermissionGroup {
    /**
     * Lists of permission name strings, one per group; they are only read through contains, so the
     * order inside a list does not matter.
     */
    private static List phonePermissions = new ArrayList<>();
    private static List storagePermissions = new ArrayList<>();
    private static List audioPermissions = new ArrayList<>();
    private static List cameraPermissions = new ArrayList<>();
    private static List locationPermissions = new ArrayList<>();
    private static List smsPermissions = new ArrayList<>();
    private static List contactsPermissions = new ArrayList<>();
    private static List sensorPermissions = new ArrayList<>();
    private static List calendarPermissions = new ArrayList<>();
    private static List callLogPermissions = new ArrayList<>();
    private static List installPermissions = new ArrayList<>();
    static {
        phonePermissions.add(Manifest.permission.READ_PHONE_STATE);
        phonePermissions.add(Manifest.permission.READ_PHONE_NUMBERS);
        phonePermissions.add(Manifest.permission.CALL_PHONE);
        phonePermissions.add(Manifest.permission.ANSWER_PHONE_CALLS);
        phonePermissions.add(Manifest.permission.ADD_VOICEMAIL);
        phonePermissions.add(Manifest.permission.USE_SIP);

        storagePermissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        storagePermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        audioPermissions.add(Manifest.permission.RECORD_AUDIO);

        cameraPermissions.add(Manifest.permission.CAMERA);

        locationPermissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
        locationPermissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        // Background location joins the location group only from API 29 (Q), so on older devices
        // that name maps to no group.
        if(android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.Q) {
            locationPermissions.add(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        }

        smsPermissions.add(Manifest.permission.SEND_SMS);
        smsPermissions.add(Manifest.permission.RECEIVE_SMS);
        smsPermissions.add(Manifest.permission.READ_SMS);
        smsPermissions.add(Manifest.permission.RECEIVE_WAP_PUSH);
        smsPermissions.add(Manifest.permission.RECEIVE_MMS);

        contactsPermissions.add(Manifest.permission.READ_CONTACTS);
        contactsPermissions.add(Manifest.permission.WRITE_CONTACTS);
        contactsPermissions.add(Manifest.permission.GET_ACCOUNTS);

        sensorPermissions.add(Manifest.permission.BODY_SENSORS);

        calendarPermissions.add(Manifest.permission.READ_CALENDAR);
        calendarPermissions.add(Manifest.permission.WRITE_CALENDAR);

        callLogPermissions.add(Manifest.permission.READ_CALL_LOG);
        callLogPermissions.add(Manifest.permission.WRITE_CALL_LOG);
        callLogPermissions.add(Manifest.permission.PROCESS_OUTGOING_CALLS);

        // REQUEST_INSTALL_PACKAGES joins the install group only from API 23, while
        // INSTALL_PACKAGES is added on every level.
        if(android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.M){
            installPermissions.add(Manifest.permission.REQUEST_INSTALL_PACKAGES);
        }
        installPermissions.add(Manifest.permission.INSTALL_PACKAGES);
    }
    private PermissionGroup(String category,String code,String usage){
        this.usage = usage;
        this.category = category;
        this.code = code;
    }

    /**
     * Public and mutable; equals reads category and code, so changing them after creation changes
     * which groups compare equal.
     */
    public String category;
    public String code;
    public String usage;

    /**
     * 通过权限找到对应的分组信息
     */
    public static PermissionGroup ofPermission(String permission){
        // Lists are tested in a fixed order and the first match wins; a null name or a name in no
        // list yields null. Each hit builds a new object, e.g. CAMERA returns a new group with
        // code "4".
        if(permission == null)return null;
        if(phonePermissions.contains(permission)){
            return new PermissionGroup("电话信息","1","注册手机账号");
        }
        if(storagePermissions.contains(permission)){
            return new PermissionGroup("存储","2","保存数据");
        }
        if(audioPermissions.contains(permission)){
            return new PermissionGroup("录音","3","语音聊天");
        }
        if(cameraPermissions.contains(permission)){
            return new PermissionGroup("相机","4","拍照");
        }
        if(locationPermissions.contains(permission)){
            return new PermissionGroup("定位","5","寻找附近好友");
        }
        if(smsPermissions.contains(permission)){
            return new PermissionGroup("短信","6","手机验证码注册");
        }
        if(contactsPermissions.contains(permission)){
            return new PermissionGroup("通讯录","7","寻找好友");
        }
        if(sensorPermissions.contains(permission)){
            return new PermissionGroup("传感器","8","游戏内竞技活动");
        }
        if(calendarPermissions.contains(permission)){
            return new PermissionGroup("日历","9","日程表");
        }
        if(callLogPermissions.contains(permission)){
            return new PermissionGroup("通话记录","10","语音验证码");
        }
        if(installPermissions.contains(permission)){
            return new PermissionGroup("安装","11","更新应用");
        }
        return null;
    }

    /**
     * 通过权限列表获取对应的权限分组信息
     */
    public static List ofPermissions(Set<String> permissions){
        // Returns null when the set is null or empty, and an empty list when no name matches any
        // group.
        List groups = null;
        if(permissions!=null&&permissions.size()>0){
            groups = new ArrayList<>();
            // Keyed by category so each category is added only once: {READ_CONTACTS,
            // WRITE_CONTACTS, CAMERA} gives two groups. The result order follows the set's
            // iteration order.
            Map map = new HashMap<>();
            for (String permission : permissions) {
                PermissionGroup group = ofPermission(permission);
                if(group!=null){
                    if(map.get(group.category)==null){
                        map.put(group.category,group);
                        groups.add(group);
                    }
                }
            }
        }
        return groups;
    }

    /**
     * The usage text is not compared, so two groups that differ only in usage are equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        PermissionGroup other = (PermissionGroup) obj;
        //分类和code相等则认为相同的分组对象
        return this.category.equals(other.category) && this.code.equals(other.code);
    }
}
