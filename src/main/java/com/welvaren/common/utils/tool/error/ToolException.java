/*
 * Checked exception holding a message and a protected error code that stays 0 unless a subclass
 * sets it.
 */
package com.welvaren.common.utils.tool.error;

public class ToolException extends Exception{

    protected int errorCode = 0;

    public ToolException(String msg) {
        super(msg);
    }
}
