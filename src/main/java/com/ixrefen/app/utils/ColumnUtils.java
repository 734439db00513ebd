package com.ixrefen.app.utils;

import java.io.Serializable;

/**
 * 工作表单字段的整理工具
 */
public class ColumnUtils {

    /**
     * 回单金额汇总的一项：名称及合计金额
     */
    public static class Bean implements Serializable {
        private String name;
        private String amount;

        public Bean(String name, String amount) {
            this.name = name;
            this.amount = amount;
        }

        public String getName() {
            return name;
        }

        public String getAmount() {
            return amount;
        }
    }
}
