package com.bradator.libtmnsync;

public class SyncException extends Exception {
    private String message = "";
    private int errcode = 0;
    private Exception e = null;

    public SyncException(String ErrorMessagr) {
        super();
        this.errcode = 0;
        this.message = ErrorMessagr;
    }

    public SyncException(int errcode, String ErrorMessagr) {
        super();
        this.message = ErrorMessagr;
        this.errcode = errcode;
    }

    public SyncException(Exception pe, int errcode, String ErrorMessagr) {
        super();
        this.message = ErrorMessagr;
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
        printTrace();
        super.printStackTrace();
    }

    public void printTrace() {
        String errcodehex = "";
        errcodehex = String.format("0x%x", errcode);
        if (null != e) {
            e.printStackTrace();
        }
    }
}
