package com.ixrefen.app.adapter;
import android.text.TextUtils;
import android.widget.EditText;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixrefen.app.fragment.BottomDialogFragment;
import com.ixrefen.app.utils.ComputeUtil;
import com.ixrefen.app.utils.DateTimeUtil;
import com.ixrefen.app.utils.NumberFormatUtils;
import com.ixrefen.app.utils.Utilities;
import com.ixrefen.app.view.filetypegridview.FileTypeGridView;
import com.ixrefen.model.RelatedColumnListBean;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Adapter over RelatedColumnListBean rows. Beyond binding, it recomputes receiver columns from
 * their sender columns and reports which positions changed.
 */
public class ApprovalColumnAdapter extends BaseQuickAdapter<RelatedColumnListBean, BaseViewHolder>
        implements FileTypeGridView.Delegate, BottomDialogFragment.OnBottomDialogClickListener, FileTypeGridView.ChildColumnInfo {

    private RefreshColumnListListener mRefreshColumnListListener;
    /**
     * Backing rows for mathColumnWithoutDate. mathDateColumn takes its own list parameter, which
     * hides this field.
     */
    private List<RelatedColumnListBean> mData;

    /**
     * 相关列相互运算 日期控件
     * 获取日期运算后的内容值，判断运算符进行不同的运算
     */
    public void mathDateColumn(EditText mEditText, List<RelatedColumnListBean> mData, RelatedColumnListBean bean, int columnType, boolean isEditMode) {
        // When an EditText is given, its text is the new content. Otherwise the bean's current
        // content is reused, so the receiving and sending contents are the same string.
        String putColumnContent = "";//作为接收方的内容

        if (mEditText != null) {
            putColumnContent = mEditText.getText().toString();
        } else {
            putColumnContent = bean.getContent();
        }

        String senderColumnContent = bean.getContent();
        // Child-table columns are matched only within their own childWorkTemId and childGroupId.
        // For other columns the "-1" defaults are never compared, because the isChildColumn check
        // short-circuits.
        boolean isChildColumn = "child".equals(bean.getColumnType());
        //是子表

        String childWorkTemId = "-1";
        String childGroupId = "-1";
        if (isChildColumn) {
            childWorkTemId = bean.getChildWorkTemId();
            childGroupId = bean.getChildGroupId();
        }

        if (mEditText != null && (!TextUtils.isEmpty(putColumnContent) || !TextUtils.isEmpty(senderColumnContent))) {
            if (!TextUtils.isEmpty(putColumnContent) && !TextUtils.isEmpty(senderColumnContent) && putColumnContent.equals(senderColumnContent)) {

            }
        }

        // Blank input is stored as null and any other input is trimmed, so later lookups never see
        // surrounding whitespace.
        if (TextUtils.isEmpty(putColumnContent)) {
            bean.setContent(null);
        } else {
            bean.setContent(putColumnContent.trim());
        }

        //本列有接收列且无发送列时才进行运算
        if (columnType != 1005 || TextUtils.isEmpty(bean.getReceiverIds()) || !TextUtils.isEmpty(bean.getSenderIds()) || !isEditMode) {
            return;
        }
        ArrayList<Integer> indexList = new ArrayList<>();

        // Receiver ids are comma separated. Every row in mData whose labelId matches is
        // recomputed, and for a child column only rows in the same childWorkTemId and childGroupId
        // count. If an id is repeated, the same row is recomputed again and its index is added
        // again.
        String[] receiverArray = bean.getReceiverIds().split(",");
        for (String receiverItemId : receiverArray) {
            for (int i = 0; i < mData.size(); i++) {
                RelatedColumnListBean bea = mData.get(i);
                if (receiverItemId.equals(bea.getLabelId()) &&
                        (!isChildColumn || (childWorkTemId.equals(bea.getChildWorkTemId()) && childGroupId.equals(bea.getChildGroupId())))) {
                    //是这个条目 计算改条目

                    String senderIdStr = bea.getSenderIds();
                    // Senders are folded left to right. The first sender with a value seeds the
                    // result and each later one is combined into it. For example, with operator
                    // "2" and senders holding 10, 3 and 2, the result is 10 - 3 - 2 = 5.
                    // Reordering senderIds changes subtraction and division results.
                    String[] senderIds = senderIdStr.split(",");
                    String entityContent = "";//单个条目的内容
                    String dateStartContent = "";//日期运算的起始内容
                    String convertEntityResult = "";//格式化后的结果
                    int decimalPatchNumber = 0;
                    boolean isMathError = false;//运算过程是否报错
                    for (String senderId : senderIds) {
                        for (int j = 0; j < mData.size(); j++) {
                            if (senderId.equals(mData.get(j).getLabelId())) {
                                if ((!isChildColumn || (childWorkTemId.equals(mData.get(j).getChildWorkTemId()) && childGroupId.equals(mData.get(j).getChildGroupId())))) {

                                    // Label type "2" senders are numeric and label type "3"
                                    // senders are dates. Senders of any other type are skipped.
                                    if ("2".equals(mData.get(j).getLabelType())) {
                                        if (!isChildColumn || (childWorkTemId.equals(mData.get(j).getChildWorkTemId()) && childGroupId.equals(mData.get(j).getChildGroupId()))) {
                                            String entityItemContent;
                                            // Sender content that isNotSymbol rejects, including
                                            // blank content, is taken as "0" for operand checks,
                                            // so it never blocks an addition or subtraction.
                                            if (!isNotSymbol(mData.get(j).getContent())) {
                                                entityItemContent = "0";
                                            } else {

                                                entityItemContent = mData.get(j).getContent();

                                                // decimalPatchNumber keeps the longest fractional
                                                // part seen among numeric senders so far. It sets
                                                // the decimal count that sums and differences are
                                                // formatted with. For example, senders "1.5" and
                                                // "2.25" give 2.
                                                if (entityItemContent.contains(".")) {
                                                    String[] strArray = entityItemContent.split("\\.");
                                                    if (strArray.length > 1) {
                                                        if (strArray[1].length() > decimalPatchNumber) {
                                                            decimalPatchNumber = strArray[1].length();
                                                        }
                                                    }
                                                }
                                            }
                                            // With no operator type, the senders are summed. After
                                            // the first sender, the running total only advances
                                            // while both entityContent and the previous formatted
                                            // result pass isNumeric00.
                                            if (TextUtils.isEmpty(bea.getOperatorType()) &&
                                                    (!isChildColumn || (childWorkTemId.equals(bea.getChildWorkTemId()) && childGroupId.equals(bea.getChildGroupId())))) {

                                                // The first sender seeds the total. A sender that
                                                // isNotSymbol rejects seeds it with "0", so a blank
                                                // first field still gives a number.
                                                if (TextUtils.isEmpty(entityContent)) {
                                                    entityContent = mData.get(j).getContent();
                                                    if (!isNotSymbol(entityContent)) {
                                                        entityContent = "0";
                                                    }
                                                } else {
                                                    if (isNotSymbol(entityContent) && isNotSymbol(entityItemContent)) {
                                                        if (NumberFormatUtils.isNumeric00(entityContent) && NumberFormatUtils.isNumeric00(convertEntityResult)) {
                                                            entityContent = String.valueOf(ComputeUtil.add(Double.parseDouble(entityContent), Double.parseDouble(entityItemContent)));
                                                        }
                                                    }
                                                }

                                                if (isNotSymbol(entityContent) && NumberFormatUtils.isNumeric00(entityContent) && NumberFormatUtils.isNumeric00(convertEntityResult)) {
                                                    // deleteZero's string is parsed back to a double and
                                                    // then handed to addZero with decimalPatchNumber, so
                                                    // the shown precision follows the most precise
                                                    // sender.
                                                    convertEntityResult = NumberFormatUtils.addZero(Double.parseDouble(NumberFormatUtils.deleteZero(Double.parseDouble(entityContent))), decimalPatchNumber);
                                                } else {
                                                    convertEntityResult = "";
                                                }

                                            } else {//加减乘除

                                                // Operator "1" adds, "2" subtracts, "3" multiplies
                                                // and "4" divides the running value by each later
                                                // sender. Any other code leaves convertEntityResult
                                                // unchanged for this sender.
                                                switch (bea.getOperatorType()) {
                                                    case "1":
                                                        if (TextUtils.isEmpty(entityContent)) {
                                                            entityContent = mData.get(j).getContent();
                                                            if (!isNotSymbol(entityContent)) {
                                                                entityContent = "0";
                                                            }
                                                        } else {
                                                            if (isNotSymbol(entityContent) && isNotSymbol(entityItemContent)) {
                                                                entityContent = String.valueOf(ComputeUtil.add(Double.parseDouble(entityContent), Double.parseDouble(entityItemContent)));
                                                            }
                                                        }

                                                        if (isNotSymbol(entityContent)) {
                                                            convertEntityResult = NumberFormatUtils.addZero(Double.parseDouble(NumberFormatUtils.deleteZero(Double.parseDouble(entityContent))), decimalPatchNumber);
                                                        } else {
                                                            convertEntityResult = "";
                                                        }

                                                        break;
                                                    case "2":
                                                        if (TextUtils.isEmpty(entityContent)) {
                                                            entityContent = mData.get(j).getContent();
                                                            if (!isNotSymbol(entityContent)) {
                                                                entityContent = "0";
                                                            }
                                                        } else {
                                                            if (isNotSymbol(entityContent) && isNotSymbol(entityItemContent)) {
                                                                entityContent = String.valueOf(ComputeUtil.sub(Double.parseDouble(entityContent), Double.parseDouble(entityItemContent)));
                                                            }
                                                        }

                                                        if (isNotSymbol(entityContent)) {
                                                            convertEntityResult = NumberFormatUtils.addZero(Double.parseDouble(NumberFormatUtils.deleteZero(Double.parseDouble(entityContent))), decimalPatchNumber);
                                                        } else {
                                                            convertEntityResult = "";
                                                        }

                                                        break;
                                                    case "3":
                                                        // For multiplication, a blank sender sets
                                                        // isMathError instead of counting as 0. A 0 would
                                                        // make the whole product 0. The check uses the raw
                                                        // content, not isNotSymbol.
                                                        if (TextUtils.isEmpty(mData.get(j).getContent())) {
                                                            isMathError = true;
                                                        }

                                                        if (TextUtils.isEmpty(entityContent)) {
                                                            entityContent = mData.get(j).getContent();
                                                        } else {
                                                            if (isNotSymbol(entityContent) && isNotSymbol(entityItemContent)) {
                                                                entityContent = String.valueOf(ComputeUtil.mul(Double.parseDouble(entityContent), Double.parseDouble(entityItemContent)));
                                                            }
                                                        }

                                                        if (isNotSymbol(entityContent)) {
                                                            // Products are formatted with deleteZero only.
                                                            // Unlike sums and differences, they are not padded
                                                            // to decimalPatchNumber.
                                                            convertEntityResult = NumberFormatUtils.deleteZero(Double.parseDouble(entityContent));
                                                        } else {
                                                            convertEntityResult = "";
                                                        }

                                                        break;
                                                    case "4":
                                                        // For division, a blank sender sets isMathError.
                                                        // Counting it as 0 would mean dividing by zero.
                                                        if (TextUtils.isEmpty(mData.get(j).getContent())) {
                                                            isMathError = true;
                                                        }

                                                        if (TextUtils.isEmpty(entityContent)) {
                                                            entityContent = mData.get(j).getContent();
                                                        } else {
                                                            if (isNotSymbol(entityContent) && isNotSymbol(entityItemContent)) {
                                                                entityContent = String.valueOf(ComputeUtil.div(Double.parseDouble(entityContent), Double.parseDouble(entityItemContent)));
                                                            }
                                                        }

                                                        if (isNotSymbol(entityContent)) {
                                                            convertEntityResult = NumberFormatUtils.deleteZero(Double.parseDouble(entityContent));
                                                        } else {
                                                            convertEntityResult = "";
                                                        }

                                                        break;
                                                    default:
                                                        break;
                                                }
                                            }

                                        }

                                    } else if ("3".equals(mData.get(j).getLabelType())) {
                                        // Date senders work in pairs. The first one with content
                                        // becomes the start. Each later non-blank date is measured
                                        // from that start and overwrites the result, so with three
                                        // dates the result spans the first to the last.
                                        if (!isChildColumn || (childWorkTemId.equals(mData.get(j).getChildWorkTemId()) && childGroupId.equals(mData.get(j).getChildGroupId()))) {
                                            // A receiver of label type "1" always gets dateDiff.
                                            // Type "2" picks the unit from its operator code. Type
                                            // "2" with no operator code leaves the result
                                            // untouched.
                                            if ("1".equals(bea.getLabelType())) {
                                                if (TextUtils.isEmpty(dateStartContent)) {
                                                    dateStartContent = mData.get(j).getContent();
                                                } else {
                                                    if (!TextUtils.isEmpty(mData.get(j).getContent())) {
                                                        convertEntityResult = String.valueOf(DateTimeUtil.dateDiff(dateStartContent, mData.get(j).getContent(), DateTimeUtil.DEFAULT_DATE_PATTERN_HOUR));
                                                    }
                                                }
                                            } else if ("2".equals(bea.getLabelType())) {
                                                if (TextUtils.isEmpty(dateStartContent)) {
                                                    dateStartContent = mData.get(j).getContent();
                                                } else {
                                                    if (!TextUtils.isEmpty(mData.get(j).getContent())) {
                                                        if (!TextUtils.isEmpty(bea.getOperatorType())) {
                                                            switch (bea.getOperatorType()) {
                                                                // Operator codes map to units as follows: "7" is
                                                                // minutes, "6" is hours, "5" is days, "9" is months
                                                                // and "8" is years. Any other code falls back to
                                                                // dateDiff.
                                                                case "7":
                                                                    convertEntityResult = DateTimeUtil.dateDiffMins(dateStartContent, mData.get(j).getContent(), DateTimeUtil.DEFAULT_DATE_PATTERN_HOUR);
                                                                    break;
                                                                case "6":
                                                                    convertEntityResult = DateTimeUtil.dateDiffHours(dateStartContent, mData.get(j).getContent(), DateTimeUtil.DEFAULT_DATE_PATTERN_HOUR);
                                                                    break;
                                                                case "5":
                                                                    // Receivers listed in isLeaveCondition count days
                                                                    // with half-day rounding. All other day receivers
                                                                    // use dateDiffDays.
                                                                    if(isLeaveCondition(bea.getLabelId())){
                                                                        Date dateStart = Utilities.formatDateStr(dateStartContent);
                                                                        Date dateEnd = Utilities.formatDateStr(mData.get(j).getContent());
                                                                        // If the start and end parse to the same instant,
                                                                        // the result is "0" and the range logic is skipped.
                                                                        if(dateStart.getTime() == dateEnd.getTime()){
                                                                            convertEntityResult = "0";
                                                                        }else {

                                                                            // The range returned by calculateWeekend is used for
                                                                            // both the day count and the noon checks. The raw
                                                                            // parsed dates are not used from here on.
                                                                            Date[] dates = Utilities.calculateWeekend(dateStart,dateEnd);

                                                                            Calendar beginDate = Calendar.getInstance();
                                                                            beginDate.setTime(dates[0]);
                                                                            Calendar endDate = Calendar.getInstance();
                                                                            endDate.setTime(dates[1]);

                                                                            float dayFlo=Utilities.getDayOfTwoDate(dates[0], dates[1]);

                                                                            // Half-day deductions apply only when the counted
                                                                            // span is positive, so dayFlo is never reduced from
                                                                            // 0 or below.
                                                                            if(dayFlo>0){

                                                                                //以中午12点为界，开始或结束在半天内的各减去半天
                                                                                Calendar cal = Calendar.getInstance();
                                                                                // cal is set to noon, then moved to the begin date's
                                                                                // calendar day. Year, month and day are all set
                                                                                // before before() forces a recomputation. This means
                                                                                // an intermediate combination such as day 31 in a
                                                                                // shorter month is never resolved on its own.
                                                                                cal.set(Calendar.HOUR_OF_DAY, 12);
                                                                                cal.set(Calendar.MINUTE, 0);
                                                                                cal.set(Calendar.SECOND, 0);
                                                                                cal.set(Calendar.MILLISECOND, 0);

                                                                                cal.set(Calendar.YEAR, beginDate.get(Calendar.YEAR));
                                                                                cal.set(Calendar.MONTH, beginDate.get(Calendar.MONTH));
                                                                                cal.set(Calendar.DAY_OF_MONTH,beginDate.get(Calendar.DATE));

                                                                                if(beginDate.before(cal)){

                                                                                }else {
                                                                                    // A start at or after noon loses half a day. For
                                                                                    // example, if getDayOfTwoDate gives 2 for a start at
                                                                                    // 14:00, the value becomes 1.5.
                                                                                    dayFlo -=0.5;
                                                                                }


                                                                                // The same cal is reused for the end day. Its time
                                                                                // fields stay at 12:00:00.000, so only the date
                                                                                // fields need resetting.
                                                                                cal.set(Calendar.YEAR, endDate.get(Calendar.YEAR));
                                                                                cal.set(Calendar.MONTH, endDate.get(Calendar.MONTH));
                                                                                cal.set(Calendar.DAY_OF_MONTH,endDate.get(Calendar.DATE));

                                                                                if(endDate.after(cal)){

                                                                                }else {
                                                                                    // An end at or before noon loses half a day. A 09:00
                                                                                    // start and a 12:00 end with a count of 2 give 1.5.
                                                                                    // If both rules apply, a count of 2 gives 1.
                                                                                    dayFlo -=0.5;
                                                                                }
                                                                            }


                                                                            // The float is appended as text, so whole days show
                                                                            // with a trailing ".0", for example "2.0".
                                                                            convertEntityResult = dayFlo+"";

                                                                        }
                                                                    }else
                                                                        convertEntityResult = DateTimeUtil.dateDiffDays(dateStartContent, mData.get(j).getContent(), DateTimeUtil.DEFAULT_DATE_PATTERN_HOUR);
                                                                    break;
                                                                case "9":
                                                                    convertEntityResult = DateTimeUtil.dateDiffMonth(dateStartContent, mData.get(j).getContent()) + "";
                                                                    break;
                                                                case "8":
                                                                    convertEntityResult = DateTimeUtil.dateDiffYears(dateStartContent, mData.get(j).getContent(), DateTimeUtil.DEFAULT_DATE_PATTERN_HOUR);
                                                                    break;
                                                                default:
                                                                    convertEntityResult = DateTimeUtil.dateDiff(dateStartContent, mData.get(j).getContent(), DateTimeUtil.DEFAULT_DATE_PATTERN_HOUR);
                                                                    break;
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // A blank factor or divisor clears the receiver to "", even if a value was
                    // computed. Addition and subtraction never set this flag.
                    if (isMathError) {
                        bea.setContent("");
                    } else {
                        bea.setContent(convertEntityResult);
                    }


                    // The index is the receiver's position in mData. Listeners use it to refresh
                    // only the rows that changed.
                    indexList.add(i);
                }
            }

        }
        // The listener is notified only when an EditText was passed in. Calls without one update
        // the beans but trigger no refresh.
        if (mEditText != null) {
            if (mRefreshColumnListListener != null) {
                mRefreshColumnListListener.refreshColumnList(indexList);
            }
        }

    }

    //是否为按请假天数计算的标签
    private boolean isLeaveCondition(String labelId){
        // Matches a fixed set of label ids exactly. Any other id, including null, returns false.
        return "number-7wcf".equals(labelId)
                ||"number-mQtz".equals(labelId)
                ||"number-K8N7".equals(labelId)
                ||"number-DFrp".equals(labelId)
                ||"number-H6DK3m".equals(labelId)
                ||"number-bzyi".equals(labelId)
                ||"number-GMEtnO".equals(labelId);
    }

    /**
     * 相关列相互运算 非日期控件
     */
    public void mathColumnWithoutDate(RelatedColumnListBean bean) {
        // Unlike mathDateColumn, this method uses the adapter's own mData. It has no check on
        // column type, edit mode or existing senders. getReceiverIds() must be non-null, since it
        // is split directly.
        String putColumnContent = "";//作为接收方的内容

        putColumnContent = bean.getContent();

        String senderColumnContent = bean.getContent();
        boolean isChildColumn = "child".equals(bean.getColumnType());
        //是子表

        String childWorkTemId = "-1";
        String childGroupId = "-1";
        if (isChildColumn) {
            childWorkTemId = bean.getChildWorkTemId();
            childGroupId = bean.getChildGroupId();
        }

        // Blank content is stored as null and anything else is trimmed, the same rule
        // mathDateColumn uses.
        if (TextUtils.isEmpty(putColumnContent)) {
            bean.setContent(null);
        } else {
            bean.setContent(putColumnContent.trim());
        }

        ArrayList<Integer> indexList = new ArrayList<>();

        String[] receiverArray = bean.getReceiverIds().split(",");
        for (String receiverItemId : receiverArray) {
            for (int i = 0; i < mData.size(); i++) {
                RelatedColumnListBean bea = mData.get(i);
                if (receiverItemId.equals(bea.getLabelId()) &&
                        (!isChildColumn || (childWorkTemId.equals(bea.getChildWorkTemId()) && childGroupId.equals(bea.getChildGroupId())))) {
                    //是这个条目 计算改条目

                    String senderIdStr = bea.getSenderIds();
                    // Senders are folded in list order. The first one with a value is the starting
                    // operand, so order matters for subtraction and division.
                    String[] senderIds = senderIdStr.split(",");
                    String entityContent = "";//单个条目的内容
                    String dateStartContent = "";//日期运算的起始内容
                    String convertEntityResult = "";//格式化后的结果
                    int decimalPatchNumber = 0;
                    boolean isMathError = false;
                    for (String senderId : senderIds) {
                        for (int j = 0; j < mData.size(); j++) {
                            if (senderId.equals(mData.get(j).getLabelId())) {
                                if ((!isChildColumn || (childWorkTemId.equals(mData.get(j).getChildWorkTemId()) && childGroupId.equals(mData.get(j).getChildGroupId())))) {

                                    if ("2".equals(mData.get(j).getLabelType())) {
                                        if (!isChildColumn || (childWorkTemId.equals(mData.get(j).getChildWorkTemId()) && childGroupId.equals(mData.get(j).getChildGroupId()))) {

                                            String entityItemContent;
                                            if (!isNotSymbol(mData.get(j).getContent())) {
                                                entityItemContent = "0";
                                            } else {
                                                entityItemContent = mData.get(j).getContent();

                                                // The longest fractional part among numeric senders
                                                // decides how many decimals sums and differences are
                                                // formatted with. For example, "3" and "0.125" give
                                                // 3.
                                                if (entityItemContent.contains(".")) {
                                                    String[] strArray = entityItemContent.split("\\.");
                                                    if (strArray.length > 1) {
                                                        if (strArray[1].length() > decimalPatchNumber) {
                                                            decimalPatchNumber = strArray[1].length();
                                                        }
                                                    }
                                                }
                                            }
                                            if (TextUtils.isEmpty(bea.getOperatorType()) &&
                                                    (!isChildColumn || (childWorkTemId.equals(bea.getChildWorkTemId()) && childGroupId.equals(bea.getChildGroupId())))) {

                                                if (TextUtils.isEmpty(entityContent)) {
                                                    entityContent = mData.get(j).getContent();
                                                    if (!isNotSymbol(entityContent)) {
                                                        entityContent = "0";
                                                    }
                                                } else {
                                                    if (isNotSymbol(entityContent) && isNotSymbol(entityItemContent)) {
                                                        if (NumberFormatUtils.isNumeric00(entityContent) && NumberFormatUtils.isNumeric00(convertEntityResult)) {
                                                            entityContent = String.valueOf(ComputeUtil.add(Double.parseDouble(entityContent), Double.parseDouble(entityItemContent)));
                                                        }
                                                    }
                                                }

                                                if (isNotSymbol(entityContent) && NumberFormatUtils.isNumeric00(entityContent) && NumberFormatUtils.isNumeric00(convertEntityResult)) {
                                                    convertEntityResult = NumberFormatUtils.addZero(Double.parseDouble(NumberFormatUtils.deleteZero(Double.parseDouble(entityContent))), decimalPatchNumber);
                                                } else {
                                                    convertEntityResult = "";
                                                }

                                            } else {//加减乘除

                                                switch (bea.getOperatorType()) {
                                                    case "1":
                                                        if (TextUtils.isEmpty(entityContent)) {
                                                            entityContent = mData.get(j).getContent();
                                                            if (!isNotSymbol(entityContent)) {
                                                                entityContent = "0";
                                                            }
                                                        } else {
                                                            if (isNotSymbol(entityContent) && isNotSymbol(entityItemContent)) {
                                                                entityContent = String.valueOf(ComputeUtil.add(Double.parseDouble(entityContent), Double.parseDouble(entityItemContent)));
                                                            }
                                                        }

                                                        if (isNotSymbol(entityContent)) {
                                                            convertEntityResult = NumberFormatUtils.addZero(Double.parseDouble(NumberFormatUtils.deleteZero(Double.parseDouble(entityContent))), decimalPatchNumber);
                                                        } else {
                                                            convertEntityResult = "";
                                                        }

                                                        break;
                                                    case "2":
                                                        if (TextUtils.isEmpty(entityContent)) {
                                                            entityContent = mData.get(j).getContent();
                                                            if (!isNotSymbol(entityContent)) {
                                                                entityContent = "0";
                                                            }
                                                        } else {
                                                            if (isNotSymbol(entityContent) && isNotSymbol(entityItemContent)) {
                                                                entityContent = String.valueOf(ComputeUtil.sub(Double.parseDouble(entityContent), Double.parseDouble(entityItemContent)));
                                                            }
                                                        }

                                                        if (isNotSymbol(entityContent)) {
                                                            convertEntityResult = NumberFormatUtils.addZero(Double.parseDouble(NumberFormatUtils.deleteZero(Double.parseDouble(entityContent))), decimalPatchNumber);
                                                        } else {
                                                            convertEntityResult = "";
                                                        }

                                                        break;
                                                    case "3":
                                                        // A blank factor marks the whole result as an error,
                                                        // and the receiver is cleared at the end.
                                                        if (TextUtils.isEmpty(mData.get(j).getContent())) {
                                                            isMathError = true;
                                                        }

                                                        if (TextUtils.isEmpty(entityContent)) {
                                                            entityContent = mData.get(j).getContent();
                                                        } else {
                                                            if (isNotSymbol(entityContent) && isNotSymbol(entityItemContent)) {
                                                                entityContent = String.valueOf(ComputeUtil.mul(Double.parseDouble(entityContent), Double.parseDouble(entityItemContent)));
                                                            }
                                                        }

                                                        if (isNotSymbol(entityContent)) {
                                                            convertEntityResult = NumberFormatUtils.deleteZero(Double.parseDouble(entityContent));
                                                        } else {
                                                            convertEntityResult = "";
                                                        }

                                                        break;
                                                    case "4":
                                                        // A blank divisor or dividend marks an error rather
                                                        // than being treated as 0.
                                                        if (TextUtils.isEmpty(mData.get(j).getContent())) {
                                                            isMathError = true;
                                                        }

                                                        if (TextUtils.isEmpty(entityContent)) {
                                                            entityContent = mData.get(j).getContent();
                                                        } else {
                                                            if (isNotSymbol(entityContent) && isNotSymbol(entityItemContent)) {
                                                                entityContent = String.valueOf(ComputeUtil.div(Double.parseDouble(entityContent), Double.parseDouble(entityItemContent)));
                                                            }
                                                        }

                                                        if (isNotSymbol(entityContent)) {
                                                            convertEntityResult = NumberFormatUtils.deleteZero(Double.parseDouble(entityContent));
                                                        } else {
                                                            convertEntityResult = "";
                                                        }

                                                        break;
                                                    // Operator "5" only converts a sender's value with
                                                    // NumberFormatUtils.convert. Each sender that
                                                    // isNotSymbol accepts overwrites the result, so the
                                                    // last one wins. A blank sender also sets
                                                    // isMathError.
                                                    case "5":
                                                        if (TextUtils.isEmpty(mData.get(j).getContent())) {
                                                            isMathError = true;
                                                        }

                                                        if (isNotSymbol(mData.get(j).getContent())) {
                                                            convertEntityResult = NumberFormatUtils.convert(Double.parseDouble(mData.get(j).getContent()));
                                                        }

                                                        break;
                                                    default:
                                                        break;
                                                }
                                            }

                                        }

                                    } else if ("3".equals(mData.get(j).getLabelType())) {
                                        // Date senders here always use dateDiff between the first
                                        // non-blank date and each later one. The receiver's label
                                        // type and operator code are not consulted.
                                        if (!isChildColumn || (childWorkTemId.equals(mData.get(j).getChildWorkTemId()) && childGroupId.equals(mData.get(j).getChildGroupId()))) {
                                            if (TextUtils.isEmpty(dateStartContent)) {
                                                dateStartContent = mData.get(j).getContent();
                                            } else {
                                                if (!TextUtils.isEmpty(mData.get(j).getContent())) {
                                                    convertEntityResult = String.valueOf(DateTimeUtil.dateDiff(dateStartContent, mData.get(j).getContent(), DateTimeUtil.DEFAULT_DATE_PATTERN_HOUR));
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // An error from a blank factor, divisor or converted value clears the receiver
                    // to "".
                    if (isMathError) {
                        bea.setContent("");
                    } else {
                        bea.setContent(convertEntityResult);
                    }

                    indexList.add(i);
                }
            }

        }

        // This method always notifies the listener when one is set, even if indexList is empty.
        if (mRefreshColumnListListener != null) {
            mRefreshColumnListListener.refreshColumnList(indexList);
        }

    }

    /**
     * Receives the mData positions whose content was just recomputed. The list may be empty and
     * may repeat a position.
     */
    public interface RefreshColumnListListener {
        void refreshColumnList(ArrayList<Integer> indexList);
    }

}
