/*
 * Checked exception whose constructor stores the given error code in the inherited field, after
 * passing the message up.
 */
package com.welvaren.common.utils.tool.error.coded;

import com.welvaren.common.utils.tool.error.ToolException;

public class CodedToolException extends ToolException {

    public CodedToolException(int errorCode, String msg) {
        super(msg);
        this.errorCode = errorCode;
    }
}
