/*
 * Mutable record with public fields and no logic; strings start null, counts and times 0, and
 * needVerify false until set.
 */
package com.welvaren.sdk.base.data;

/**
 * 账号：服务端返回的信息与本地登录记录合并后的结果
 */
public class Account {
    public String suid;
    public String name;
    public String loginType;
    public String nickname;
    public String token;
    public String phone;
    public String extra;
    public long loginCount;
    public long loginTime;
    public boolean needVerify;
}
