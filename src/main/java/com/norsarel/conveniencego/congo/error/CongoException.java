/*
 * Checked exception that can carry a ResultCode next to the usual message and cause. getResultCode
 * never returns null: it falls back to ResultCode.None when the constructor used did not supply a
 * code.
 */
package com.norsarel.conveniencego.congo.error;

public class CongoException extends Exception {

    private static final long serialVersionUID = 382933697225549099L;

    /**
     * Null unless one of the two constructors taking a ResultCode was used.
     */
    private ResultCode resultCode;

    public CongoException() {
        super();
    }

    public CongoException(String detailMessage) {
        super(detailMessage);
    }

    public CongoException(String detailMessage, ResultCode resultCode) {
        super(detailMessage);
        this.resultCode = resultCode;
    }

    public CongoException(String detailMessage, Throwable cause) {
        super(detailMessage, cause);
    }

    public CongoException(Throwable cause, ResultCode resultCode) {
        super(cause);
        this.resultCode = resultCode;
    }

    public ResultCode getResultCode() {
        if (this.resultCode == null) {
            return ResultCode.None;
        }
        return this.resultCode;
    }

}
