/*
 * Lists fault codes, each pairing a short code string with a description. getType returns the
 * code's first two characters, so the four E8x storage codes share the type "E8", and
 * CTRL_COMPORT_ERR has type "E5".
 */
package com.bradator.libtmnsync.faults;

public enum Codes {
    CTRL_COMPORT_ERR("E51", "主控串口通讯异常"),
    STORAGE_DISPENSE_FAIL("E81","出货失败"),
    STORAGE_CTRL_OPEN_FAIL("E82", "设备打开失败"),
    STORAGE_MOTO_NOT_FOUND("E83", "出货失败"),
    STORAGE_DISPENSE_FAIL_NEED_RESET("E84", "出货失败可能需要复位"),
    OTHER("E00", "其它错误");


    private String code;
    private String desc;
    Codes(String code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public String getType() {
        // Requires a code of at least two characters; every constant here has three, for example
        // "E84" gives "E8".
        return code.substring(0, 2);
    }

    public String getCode() {
        return this.code;
    }
}
