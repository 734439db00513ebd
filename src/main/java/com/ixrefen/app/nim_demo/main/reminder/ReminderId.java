package com.ixrefen.app.nim_demo.main.reminder;

/**
 * notification center item id definition
 */
public class ReminderId {

    /**
     * INVALID (-1) lies outside the valid item ids 0 to 2.
     */
    public static final int INVALID = -1;
    public static final int SESSION = 0;

    // other
    public static final int CONTACT = 1;
    public static final int SYSTEM = 2;

}
