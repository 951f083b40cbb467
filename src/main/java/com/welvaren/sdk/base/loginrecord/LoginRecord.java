/*
 * Plain data row mirroring one record in the oa table.
 */
package com.welvaren.sdk.base.loginrecord;

public class LoginRecord {
    public String suid;
    public String clientId;
    public long loginTime;
    public long loginCount;
    public String phone;
}
