package com.ixrefen.app.adapter;
import android.text.TextUtils;
import android.widget.EditText;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixrefen.app.fragment.BottomDialogFragment;
import com.ixrefen.app.utils.ColumnUtils;
import com.ixrefen.app.utils.ComputeUtil;
import com.ixrefen.app.utils.DateTimeUtil;
import com.ixrefen.app.utils.NumberFormatUtils;
import com.ixrefen.app.utils.Utilities;
import com.ixrefen.app.view.filetypegridview.FileTypeGridView;
import com.ixrefen.model.RelatedColumnListBean;
import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for approval form fields. Editing one field recomputes the fields that list it as a
 * sender, within the same child group when it is a child-table row.
 */
public class ApprovalColumnAdapter extends BaseQuickAdapter<RelatedColumnListBean, BaseViewHolder> implements FileTypeGridView.Delegate, BottomDialogFragment.OnBottomDialogClickListener, FileTypeGridView.ChildColumnInfo {

    private RefreshColumnListListener mRefreshColumnListListener;
    private SearchColumnDictionaryListener mSearchColumnDictionaryListener;
    private List<RelatedColumnListBean> mData;

    public interface RefreshColumnListListener {
        void refreshColumnList(ArrayList<Integer> indexList);
    }

    /**
     * 根据控件的labelId获取非子表控件的内容
     */
    private String getColumnText(String labelName) {
        // Child-table rows are skipped. The first match wins and its content is returned as
        // stored, which may be null.
        for (int i = 0; i < mData.size(); i++) {
            RelatedColumnListBean relatedColumnListBean = mData.get(i);
            if (!"child".equals(relatedColumnListBean.getColumnType())) {
                if (labelName.equals(relatedColumnListBean.getLabelId())) {
                    //查询对应的控件内容
                    String content = relatedColumnListBean.getContent();
                    return content;
                }
            }
        }
        // An unknown label gives "", the same as a matching row with empty content.
        return "";
    }

    /**
     * Unlike getColumnText, this also matches child-table rows. It returns the first row with the
     * label, whatever its group.
     */
    private String getChildColumnText(String labelName) {
        for (int i = 0; i < mData.size(); i++) {
            RelatedColumnListBean relatedColumnListBean = mData.get(i);
            if (labelName.equals(relatedColumnListBean.getLabelId())) {
                //查询对应的控件内容
                String content = relatedColumnListBean.getContent();
                return content;
            }
        }
        return "";
    }

    /**
     * This follows the same lookup rules as getColumnText but returns contentOriginal.
     */
    private String getColumnOriginalText(String labelName) {
        for (int i = 0; i < mData.size(); i++) {
            RelatedColumnListBean relatedColumnListBean = mData.get(i);
            if (!"child".equals(relatedColumnListBean.getColumnType())) {
                if (labelName.equals(relatedColumnListBean.getLabelId())) {
                    //查询对应的控件内容
                    String contentOriginal = relatedColumnListBean.getContentOriginal();
                    return contentOriginal;
                }
            }
        }
        return "";
    }

    /**
     * 根据控件的labelId设置非子表控件的内容并刷新该条目
     */
    private void setTextByLabelId(String labelId, String content, int position) {
        String decimal = content;
        int index = 0;
        // Every non-child row with this label gets the formatted content, but only the last
        // match's index is refreshed.
        for (int i = 0; i < mData.size(); i++) {
            RelatedColumnListBean relatedColumnListBean = mData.get(i);
            if (!"child".equals(relatedColumnListBean.getColumnType())) {
                if (labelId.equals(relatedColumnListBean.getLabelId())) {
                    if (!TextUtils.isEmpty(relatedColumnListBean.getDecimalPoint())) {
                        // decimalPoint must be an integer string, or parseInt throws.
                        decimal = Utilities.getDecimal(decimal, Integer.parseInt(relatedColumnListBean.getDecimalPoint()));
                    } else {
                        decimal = Utilities.clearZero(decimal);
                    }
                    relatedColumnListBean.setContent(decimal);
                    index = i;
                }
            }
        }
        refreshNotifyItemChanged(index);
    }

    /**
     * Child rows are matched by label alone, without comparing template or group ids.
     */
    private void setChildTextByLabelId(String labelId, String content, int position) {
        String decimal = content;
        int index = 0;
        for (int i = 0; i < mData.size(); i++) {
            RelatedColumnListBean relatedColumnListBean = mData.get(i);
            if (labelId.equals(relatedColumnListBean.getLabelId())) {
                // Empty content is stored as is. Only non-empty content goes through decimal
                // formatting.
                if (TextUtils.isEmpty(decimal)) {
                    relatedColumnListBean.setContent(decimal);
                } else {
                    if (!TextUtils.isEmpty(relatedColumnListBean.getDecimalPoint())) {
                        decimal = Utilities.getDecimal(decimal, Integer.parseInt(relatedColumnListBean.getDecimalPoint()));
                    } else {
                        decimal = Utilities.clearZero(decimal);
                    }
                    relatedColumnListBean.setContent(decimal);
                }
                index = i;
            }
        }
        refreshNotifyItemChanged(index);
    }

    /**
     * 控件内容发生改变的时候触发的方法
     */
    public void onTextChangeFormat(EditText editText, List<RelatedColumnListBean> list, RelatedColumnListBean columnListBean, int position, int which, boolean follow) {
        // currentText is taken before trimming, and that untrimmed text is what the dictionary
        // lookup receives.
        String currentText = "";
        if (editText != null) {
            currentText = editText.getText().toString();
        } else {
            currentText = columnListBean.getContent();
        }
        // "-1" is kept for rows that are not in a child table. It is only compared against child
        // rows and passed on to the dictionary lookup.
        String templateId = "-1";
        String groupId = "-1";
        //判断是否子表模板
        boolean isChild = "child".equals(columnListBean.getColumnType());
        if (isChild) {
            templateId = columnListBean.getChildWorkTemId();
            groupId = columnListBean.getChildGroupId();
        }
        // For a which value of 1005 with follow set, the date path runs and its receivers are
        // recomputed through mathColumnWithoutDate. This path never returns early and does not
        // fill indexList.
        if (which == 1005 && follow) {
            mathDateColumn(editText, list, columnListBean, which, follow);
            //如果是从属的时间改变，则触发使用日期的控件改变
            if (!TextUtils.isEmpty(columnListBean.getReceiverIds())) {
                String[] receiverIds = columnListBean.getReceiverIds().split(",");
                for (int i = 0; i < receiverIds.length; i++) {
                    String idContent = receiverIds[i];
                    //根据id找到对应的控件，并重新计算这个控件
                    for (int j = 0; j < list.size(); j++) {
                        RelatedColumnListBean relatedColumnListBean = list.get(j);
                        if (idContent.equals(relatedColumnListBean.getLabelId())) {
                            //判断是否为子表模板
                            if (isChild) {
                                // Child-table receivers must match both the template id and the
                                // group id of the edited row.
                                if (templateId.equals(relatedColumnListBean.getChildWorkTemId()) && groupId.equals(relatedColumnListBean.getChildGroupId())) {
                                    mathColumnWithoutDate(relatedColumnListBean);
                                }
                            } else {
                                mathColumnWithoutDate(relatedColumnListBean);
                            }
                        }
                    }
                }
            }
        } else {//常规控件处理
            //判断editText内容改变没
            String editCurrentText = "";
            if (editText != null) {
                editCurrentText = editText.getText().toString();
            } else {
                editCurrentText = columnListBean.getContent();
            }
            String adapterContent = columnListBean.getContent();
            // Unchanged means both texts are empty, or both are non-empty and equal. It is only
            // ever true when an EditText is given, so calls from code (editText null) always
            // recompute. Stored content is trimmed, so typed text with surrounding spaces never
            // counts as unchanged.
            boolean isSameContent = editText != null && (TextUtils.isEmpty(editCurrentText) && TextUtils.isEmpty(adapterContent) || (!TextUtils.isEmpty(editCurrentText) && !TextUtils.isEmpty(adapterContent) && editCurrentText.equals(adapterContent)));
            if (TextUtils.isEmpty(editCurrentText)) {
                // Empty input is stored as null rather than "". Anything else is stored trimmed.
                columnListBean.setContent(null);
            } else {
                columnListBean.setContent(editCurrentText.trim());
            }
            //内容没有改变时，除从属日期控件外不再重新计算
            if (isSameContent && (which != 1005 || TextUtils.isEmpty(columnListBean.getReceiverIds())
                    || !TextUtils.isEmpty(columnListBean.getSenderIds()) || !follow)) {
                return;
            }

            if ((which == 1004 || which == 1005)
                    && !TextUtils.isEmpty(columnListBean.getReceiverIds())
                    && TextUtils.isEmpty(columnListBean.getSenderIds()) && follow) {

                // These three partial entries are cleared from both the field and the bean before
                // any receiver is recomputed, so they are never kept as content.
                if ("+".equals(editCurrentText) || ".".equals(editCurrentText) || "-.".equals(editCurrentText)) {
                    if (editText != null) {
                        editText.setText("");
                    }
                    columnListBean.setContent(null);
                }
                ArrayList<Integer> indexList = new ArrayList<>();
                String[] receiverIds = columnListBean.getReceiverIds().split(",");
                for (int i = 0; i < receiverIds.length; i++) {
                    String idContent = receiverIds[i];
                    for (int j = 0; j < list.size(); j++) {
                        RelatedColumnListBean relatedColumnListBean = list.get(j);
                        if (idContent.equals(relatedColumnListBean.getLabelId())) {
                            //判断这里是否是子表子控件
                            if (isChild) {
                                // In a child table, a receiver only counts when it shares both the
                                // template id and the group id with the edited row. This keeps
                                // rows of other child groups unchanged.
                                if (!(templateId.equals(relatedColumnListBean.getChildWorkTemId()) && groupId.equals(relatedColumnListBean.getChildGroupId()))) {
                                    continue;
                                }
                            }

                            String senderIds = relatedColumnListBean.getSenderIds();
                            // Every receiver must carry a non-null senderIds list, or this split
                            // throws.
                            String[] senderIdArray = senderIds.split(",");
                            //参与计算的控件有空值时结果置空
                            boolean contentIsNull = false;
                            String startTime = "";//第一个时间控件的值
                            String daysTime = "";
                            String endTime = "";
                            int decimalSize = 0;//参与计算的数字的最大小数位数
                            String valueLast = "";
                            // Senders are folded in the order they appear in senderIds, so order
                            // matters for subtraction and division. For example, senders "10,4"
                            // with operator "2" store 6, and with operator "4" they divide 10 by
                            // 4. The first numeric sender only seeds valueLast.
                            for (int k = 0; k < senderIdArray.length; k++) {
                                String senderId = senderIdArray[k];
                                for (int l = 0; l < list.size(); l++) {
                                    if (senderId.equals(list.get(l).getLabelId())) {//先判断是否是子表
                                        //再判断是数字还是日期
                                        if (isChild) {
                                            if (!(templateId.equals(list.get(l).getChildWorkTemId()) && groupId.equals(list.get(l).getChildGroupId()))) {
                                                continue;
                                            }
                                        }
                                        //根据标识符来判断是不是时间控件
                                        if ("3".equals(list.get(l).getLabelType())) {
                                            if (isChild) {
                                                if (!templateId.equals(list.get(l).getChildWorkTemId())) {
                                                    continue;
                                                }
                                                if (!groupId.equals(list.get(l).getChildGroupId())) {
                                                    continue;
                                                }
                                            }
                                            // The first date sender (or the first one that is not
                                            // empty) becomes the start. Each later non-empty date
                                            // becomes the end and replaces daysTime with the
                                            // difference. With three date senders, the result
                                            // spans the first to the last non-empty one.
                                            if (TextUtils.isEmpty(startTime)) {
                                                startTime = list.get(l).getContent();
                                            } else {
                                                if (!TextUtils.isEmpty(list.get(l).getContent())) {
                                                    endTime = list.get(l).getContent();
                                                    //计算出间隔的天数
                                                    long dateDiff = DateTimeUtil.dateDiff(startTime, endTime, DateTimeUtil.DEFAULT_DATE_PATTERN_HOUR);
                                                    daysTime = String.valueOf(dateDiff);
                                                }
                                            }
                                        } else if ("2".equals(list.get(l).getLabelType())) {
                                            // Non-numeric sender content is treated as "0", both
                                            // for counting decimals and as the operand added,
                                            // subtracted, multiplied or divided.
                                            String listContent = !isNotSymbol(list.get(l).getContent()) ? "0" : list.get(l).getContent();
                                            //作为公式的数字小数点也应该参与计算来算最大值
                                            if (listContent.contains(".")) {
                                                String[] split = listContent.split("\\.");
                                                if (split.length > 1) {
                                                    String content1 = split[1];
                                                    // decimalSize keeps the largest number of fraction
                                                    // digits seen among senders. For example, "1.5" and
                                                    // "2.25" give 2, so 1.5 + 2.25 is padded as 3.75
                                                    // before the receiver's decimalPoint is applied.
                                                    decimalSize = content1.length() > decimalSize ? content1.length() : decimalSize;
                                                }

                                            }
                                            //当是数字的时候看sender之间的计算逻辑
                                            String operatorType = relatedColumnListBean.getOperatorType();
                                            if (TextUtils.isEmpty(operatorType)) {
                                                //未设置运算方式时按加法计算
                                                if (TextUtils.isEmpty(valueLast)) {
                                                    valueLast = list.get(l).getContent();
                                                    //如果这个值不是数字，则默认设置为使用0做计算
                                                    if (!isNotSymbol(valueLast)) {
                                                        valueLast = "0";
                                                    }
                                                } else {
                                                    // Unlike case "1", the default addition also
                                                    // requires daysTime to pass isNumeric00. The running
                                                    // total therefore depends on whatever daysTime holds
                                                    // from earlier senders.
                                                    if (isNotSymbol(valueLast) && isNotSymbol(listContent)
                                                            && NumberFormatUtils.isNumeric00(valueLast) && NumberFormatUtils.isNumeric00(daysTime)) {
                                                        valueLast = String.valueOf(ComputeUtil.add(Double.parseDouble(valueLast), Double.parseDouble(listContent)));
                                                    }
                                                }
                                                if (isNotSymbol(valueLast) && NumberFormatUtils.isNumeric00(valueLast) && NumberFormatUtils.isNumeric00(daysTime)) {//当这几个是真数字的时候的时候判断。
                                                    String formatValue = NumberFormatUtils.addZero(Double.parseDouble(NumberFormatUtils.deleteZero(Double.parseDouble(valueLast))), decimalSize);

                                                    String decimal = relatedColumnListBean.getDecimalPoint();
                                                    if (!TextUtils.isEmpty(decimal)) {
                                                        daysTime = Utilities.getDecimal(formatValue, Integer.parseInt(decimal));
                                                    } else {
                                                        // With no decimalPoint set, the result is cut to at
                                                        // most 4 fraction digits and then trailing zeros are
                                                        // cleared.
                                                        daysTime = Utilities.clearZero(Utilities.getDecimal(formatValue, 4));
                                                    }
                                                } else {
                                                    daysTime = "";
                                                }
                                            } else {
                                                switch (operatorType) {
                                                    case "1"://+
                                                        if (TextUtils.isEmpty(valueLast)) {
                                                            valueLast = list.get(l).getContent();
                                                            //如果这个值不是数字，则默认设置为使用0做计算
                                                            if (!isNotSymbol(valueLast)) {
                                                                valueLast = "0";
                                                            }
                                                        } else {
                                                            if (isNotSymbol(valueLast) && isNotSymbol(listContent)) {
                                                                valueLast = String.valueOf(ComputeUtil.add(Double.parseDouble(valueLast), Double.parseDouble(listContent)));
                                                            }
                                                        }
                                                        if (isNotSymbol(valueLast)) {
                                                            String formatValue = NumberFormatUtils.addZero(Double.parseDouble(NumberFormatUtils.deleteZero(Double.parseDouble(valueLast))), decimalSize);

                                                            String decimal = relatedColumnListBean.getDecimalPoint();
                                                            if (!TextUtils.isEmpty(decimal)) {
                                                                daysTime = Utilities.getDecimal(formatValue, Integer.parseInt(decimal));
                                                            } else {
                                                                daysTime = Utilities.clearZero(Utilities.getDecimal(formatValue, 4));
                                                            }
                                                        } else {
                                                            daysTime = "";
                                                        }
                                                        break;
                                                    case "2"://-
                                                        if (TextUtils.isEmpty(valueLast)) {
                                                            valueLast = list.get(l).getContent();
                                                            //如果这个值不是数字，则默认设置为使用0做计算
                                                            if (!isNotSymbol(valueLast)) {
                                                                valueLast = "0";
                                                            }
                                                        } else {
                                                            if (isNotSymbol(valueLast) && isNotSymbol(listContent)) {
                                                                valueLast = String.valueOf(ComputeUtil.sub(Double.parseDouble(valueLast), Double.parseDouble(listContent)));
                                                            }
                                                        }
                                                        if (isNotSymbol(valueLast)) {
                                                            String formatValue = NumberFormatUtils.addZero(Double.parseDouble(NumberFormatUtils.deleteZero(Double.parseDouble(valueLast))), decimalSize);

                                                            String decimal = relatedColumnListBean.getDecimalPoint();
                                                            if (!TextUtils.isEmpty(decimal)) {
                                                                daysTime = Utilities.getDecimal(formatValue, Integer.parseInt(decimal));
                                                            } else {
                                                                daysTime = Utilities.clearZero(Utilities.getDecimal(formatValue, 4));
                                                            }
                                                        } else {
                                                            daysTime = "";
                                                        }

                                                        break;
                                                    case "3"://*
                                                        // For multiply, divide and operator "5", any empty
                                                        // sender marks the whole result as empty. Add and
                                                        // subtract instead treat it as 0.
                                                        if (TextUtils.isEmpty(list.get(l).getContent())) {//出现为空，则直接将值设置为空
                                                            contentIsNull = true;
                                                        }
                                                        if (TextUtils.isEmpty(valueLast)) {
                                                            valueLast = list.get(l).getContent();
                                                        } else {
                                                            if (isNotSymbol(valueLast) && isNotSymbol(listContent)) {
                                                                valueLast = String.valueOf(ComputeUtil.mul(Double.parseDouble(valueLast), Double.parseDouble(listContent)));
                                                            }
                                                        }
                                                        if (isNotSymbol(valueLast)) {
                                                            // Multiplication is not padded to decimalSize,
                                                            // unlike addition and subtraction.
                                                            String formatValue = NumberFormatUtils.deleteZero(Double.parseDouble(valueLast));

                                                            String decimal = relatedColumnListBean.getDecimalPoint();
                                                            if (!TextUtils.isEmpty(decimal)) {
                                                                daysTime = Utilities.getDecimal(formatValue, Integer.parseInt(decimal));
                                                            } else {
                                                                daysTime = Utilities.clearZero(Utilities.getDecimal(formatValue, 4));
                                                            }
                                                        } else {
                                                            daysTime = "";
                                                        }
                                                        break;
                                                    case "4":// /
                                                        if (TextUtils.isEmpty(list.get(l).getContent())) {//出现为空，则直接将值设置为空
                                                            contentIsNull = true;
                                                        }
                                                        if (TextUtils.isEmpty(valueLast)) {
                                                            valueLast = list.get(l).getContent();
                                                        } else {
                                                            if (isNotSymbol(valueLast) && isNotSymbol(listContent)) {
                                                                valueLast = String.valueOf(ComputeUtil.div(Double.parseDouble(valueLast), Double.parseDouble(listContent)));
                                                                String decimal = relatedColumnListBean.getDecimalPoint();
                                                                if (!TextUtils.isEmpty(decimal)) {
                                                                    Utilities.getDecimal(daysTime, Integer.parseInt(decimal));
                                                                } else {
                                                                    Utilities.clearZero(Utilities.getDecimal(daysTime, 4));
                                                                }
                                                            }
                                                        }
                                                        if (isNotSymbol(valueLast)) {
                                                            // The division result is stored only through
                                                            // deleteZero. The receiver's decimalPoint is not
                                                            // applied to it.
                                                            daysTime = NumberFormatUtils.deleteZero(Double.parseDouble(valueLast));
                                                        } else {
                                                            daysTime = "";
                                                        }
                                                        break;
                                                    case "5":
                                                        if (TextUtils.isEmpty(list.get(l).getContent())) {//出现为空，则直接将值设置为空
                                                            contentIsNull = true;
                                                        }
                                                        // Each sender overwrites daysTime, so with several
                                                        // senders only the last converted value remains.
                                                        if (isNotSymbol(list.get(l).getContent()) && isNotSymbol(list.get(l).getContent())) {
                                                            daysTime = NumberFormatUtils.convert(Double.parseDouble(list.get(l).getContent()));
                                                        }
                                                        break;
                                                }
                                            }
                                        }


                                    }
                                }
                            }
                            // The receiver's content is replaced on every pass, so a result that
                            // cannot be computed leaves it empty.
                            if (contentIsNull) {
                                relatedColumnListBean.setContent("");
                            } else {
                                relatedColumnListBean.setContent(daysTime);
                            }
                            // Receiver positions are collected so that only those rows are
                            // refreshed.
                            indexList.add(j);
                        }
                    }
                }
                // The list refresh goes out only for edits from a field with a listener set. Calls
                // without an EditText update the beans silently.
                if (editText != null && mRefreshColumnListListener != null) {
                    mRefreshColumnListListener.refreshColumnList(indexList);
                }
            }
        }

        //所有需要计算的公式都需要计算
        mathNormalColumn(list);

        //查询下拉字典内容
        if (editText != null) {
            if (mSearchColumnDictionaryListener != null
                    && !TextUtils.isEmpty(columnListBean.getLabelName())) {
                // This is the same dependent-date condition as above. Such fields skip the
                // dictionary lookup and do nothing here.
                if (which == 1005
                        && !TextUtils.isEmpty(columnListBean.getReceiverIds())
                        && TextUtils.isEmpty(columnListBean.getSenderIds()) && follow) {
                    //从属日期控件不查询字典
                } else {
                    // For rows outside a child table, templateId and groupId are passed as "-1".
                    mSearchColumnDictionaryListener.onSearchColumnDictionaryListener(columnListBean.getLabelName(), currentText, templateId, groupId, position, editText);
                }
            }
        }

        // This runs on the adapter's own data, not on the list passed in.
        ColumnUtils.formatReceiptAmountToChildTitle(getData());
        //固定模板的特殊计算
        if (editText != null && mRefreshColumnListListener == null) {
            shkjFixedTemplateMath(null, list, position);
        }
    }
}
