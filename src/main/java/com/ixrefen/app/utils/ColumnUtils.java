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
     * 格式化审批人与抄送人 of the formula columns: a column that takes its value from others (senderIds,
     * their label ids) becomes a receiver of each of them, so each sender's receiverIds names it. Works
     * on the template's own columns (custom and related).
     */
    public static void formatColumnSenderAndReceivers(ApprovalTemplateList template) {
        if (template == null) {
            return;
        }
        for (List<RelatedColumnListBean> columns : java.util.Arrays.asList(template.getCustomColumnList(), template.getRelatedColumnList())) {
            if (columns == null) {
                continue;
            }
            for (RelatedColumnListBean receiver : columns) {
                if (TextUtils.isEmpty(receiver.getSenderIds()) || TextUtils.isEmpty(receiver.getLabelId())) {
                    continue;
                }
                for (String senderId : receiver.getSenderIds().split(",")) {
                    for (RelatedColumnListBean sender : columns) {
                        if (!senderId.trim().equals(sender.getLabelId())) {
                            continue;
                        }
                        String ids = sender.getReceiverIds();
                        if (TextUtils.isEmpty(ids)) {
                            sender.setReceiverIds(receiver.getLabelId());
                        } else if (!java.util.Arrays.asList(ids.split(",")).contains(receiver.getLabelId())) {
                            sender.setReceiverIds(ids + "," + receiver.getLabelId());
                        }
                    }
                }
            }
        }
    }

    /**
     * The receipts (回单) of one child form group, summed per kind (fileVersionName) from its first
     * attachment column (label type 1010), written into the group's text and number columns named after
     * the kind; a column named in clearedNames (a kind whose receipts were removed) is emptied. The
     * columns written and their positions are added to columns and positions, index-aligned.
     */
    public static void formatColumnReceiptAmount(List<RelatedColumnListBean> data, ArrayList<RelatedColumnListBean> columns,
                                                 ArrayList<Integer> positions, List<String> clearedNames,
                                                 String childWorkTemId, String childGroupId) {
        List<String> cleared = clearedNames == null ? new ArrayList<String>() : clearedNames;
        Map<String, String> sums = new LinkedHashMap<>();
        for (RelatedColumnListBean column : data) {
            if (!"pre".equals(column.getColumnType()) && TextUtils.equals(childWorkTemId, column.getChildWorkTemId())
                    && TextUtils.equals(childGroupId, column.getChildGroupId()) && "1010".equals(column.getLabelType())) {
                if (column.getChildReceiptAttachmentList() != null) {
                    for (AttachmentBean receipt : column.getChildReceiptAttachmentList()) {
                        String kind = receipt.getFileVersionName();
                        if (!TextUtils.isEmpty(kind)) {
                            sums.put(kind, sums.get(kind) == null ? receipt.getAmount() : ComputeUtil.addString(receipt.getAmount(), sums.get(kind), 2));
                        }
                    }
                }
                break;
            }
        }
        for (int i = 0; i < data.size(); i++) {
            RelatedColumnListBean column = data.get(i);
            if ("pre".equals(column.getColumnType()) || !TextUtils.equals(childWorkTemId, column.getChildWorkTemId())
                    || !TextUtils.equals(childGroupId, column.getChildGroupId()) || TextUtils.isEmpty(column.getLabelName())
                    || !("1".equals(column.getLabelType()) || "2".equals(column.getLabelType()) || "4".equals(column.getLabelType()))
                    || !(sums.containsKey(column.getLabelName()) || cleared.contains(column.getLabelName()))) {
                continue;
            }
            column.setContent(cleared.contains(column.getLabelName()) ? "" : sums.get(column.getLabelName()));
            columns.add(column);
            positions.add(i);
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
