/*
 * Shared string keys naming intent extras, such as account, data payload and notification origin.
 */
package com.ixrefen.app.nim_demo.main.model;

public interface Extras {
    String EXTRA_JUMP_P2P = "EXTRA_JUMP_P2P";

    // extra key
    String EXTRA_ACCOUNT = "account";
    String EXTRA_DATA = "data";
    String EXTRA_FROM = "from";
    String EXTRA_FROM_NOTIFICATION = "from_notification";

}
