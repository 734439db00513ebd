package com.ixrefen.app.utils;

import android.text.TextUtils;

import com.ixrefen.app.nim_demo.config.preference.Preferences;
import com.ixrefen.model.ApprovalTemplateList;
import com.ixrefen.model.AttachmentBean;
import com.ixrefen.model.RelatedColumnListBean;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 工作表单字段的整理工具
 */
public class ColumnUtils {

    /**
     * 默认的创建人栏目: a person column (selectPersonFlag "1") that is still empty holds the user who
     * fills the form in, by name. Works on the template's own columns (custom and related).
     */
    public static void formatDefaultCreateUserContent(ApprovalTemplateList template) {
        if (template == null) {
            return;
        }
        formatColumnListForDefaultCreateUserContent(template.getCustomColumnList());
        formatColumnListForDefaultCreateUserContent(template.getRelatedColumnList());
    }

    /** The same for a list of columns. */
    public static void formatColumnListForDefaultCreateUserContent(List<RelatedColumnListBean> columns) {
        if (columns == null) {
            return;
        }
        for (RelatedColumnListBean column : columns) {
            if ("1".equals(column.getSelectPersonFlag()) && TextUtils.isEmpty(column.getContent())) {
                column.setContent(Preferences.getUserName());
            }
        }
    }

    /**
     * Sums, on each child form's title row, the receipts handed in with its groups: one Bean per
     * receipt kind (fileVersionName) with the total of its amounts, in the order first met; null
     * when the child form has no receipts.
     */
    public static void formatReceiptAmountToChildTitle(List<RelatedColumnListBean> columns) {
        if (columns == null) {
            return;
        }
        for (RelatedColumnListBean title : columns) {
            if (!"childTitle".equals(title.getColumnType())) {
                continue;
            }
            Map<String, BigDecimal> totals = new LinkedHashMap<>();
            for (RelatedColumnListBean row : columns) {
                if (!"child".equals(row.getColumnType()) || !TextUtils.equals(title.getChildWorkTemId(), row.getChildWorkTemId())
                        || row.getChildReceiptAttachmentList() == null) {
                    continue;
                }
                for (AttachmentBean receipt : row.getChildReceiptAttachmentList()) {
                    String name = receipt.getFileVersionName() == null ? "" : receipt.getFileVersionName();
                    BigDecimal amount = BigDecimal.valueOf(Utilities.formatMoneyToDouble(receipt.getAmount()));
                    totals.put(name, totals.containsKey(name) ? totals.get(name).add(amount) : amount);
                }
            }
            ArrayList<Bean> list = null;
            if (!totals.isEmpty()) {
                list = new ArrayList<>();
                for (Map.Entry<String, BigDecimal> e : totals.entrySet()) {
                    list.add(new Bean(e.getKey(), e.getValue().stripTrailingZeros().toPlainString()));
                }
            }
            title.setReceiptAmountList(list);
        }
    }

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
