/*
 * Checked exception for sync failures that keeps its own message, an integer error code defaulting
 * to 0, and an optional wrapped exception.
 */
package com.bradator.libtmnsync;

public class SyncException extends Exception {
    private String message = "";
    private int errcode = 0;
    private Exception e = null;

    /**
     * The superclass is built without a message or cause. getMessage is therefore overridden to
     * return the stored text, and getCause stays null even when an exception is wrapped.
     */
    public SyncException(String errorMessage) {
        super();
        this.errcode = 0;
        this.message = errorMessage;
    }

    public SyncException(int errcode, String errorMessage) {
        super();
        this.message = errorMessage;
        this.errcode = errcode;
    }

    public SyncException(Exception pe, int errcode, String errorMessage) {
        super();
        this.message = errorMessage;
        this.errcode = errcode;
        this.e = pe;
    }

    @Override
    public String getMessage() {
        return this.message;
    }

    public int getErrcode() {
        return this.errcode;
    }

    @Override
    public void printStackTrace() {
        // Prints the wrapped exception's trace first, if there is one, then this exception's own
        // trace.
        printTrace();
        super.printStackTrace();
    }

    public void printTrace() {
        if (null != e) {
            e.printStackTrace();
        }
    }
}
