package com.ixrefen.app.utils;

/**
 * Label ids of template columns the app fills itself.
 */
public class Constants {
    /** 冲借款金额: filled from the loans picked in the uni-app relevant-work page. */
    public static final String[] ADVANCES = {"number-cjkje"};
    /** 应退金额: the total less the loan balance. */
    public static final String[] REFUND = {"number-ytje"};
    /** Number columns nobody types in: the app writes them. */
    public static final String[] CANNOT_EDIT_COLUMNS = {ADVANCES[0], REFUND[0]};
    /** 工作进度 of a revenue evaluation (patternType is the index); 0 is not chosen yet. */
    public static final String[] WORK_PROCESS_ARRAY = {"请选择", "前期", "施工中", "已竣工", "已结算"};
}
