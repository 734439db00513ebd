package com.ixrefen.model;

import com.ixrefen.app.utils.ColumnUtils;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One column (field) of a work template together with its value. The same class holds core, sample
 * (weather), custom, pre-template and sub-form rows; columnType, sampleColumnId and labelType tell
 * them apart. Server values are text; the boolean and int fields are local layout state.
 */
public class RelatedColumnListBean implements Serializable {

    private String id;
    /**
     * Title of a core or sample column.
     */
    private String title;
    /**
     * Label id of a custom column.
     */
    private String labelId;
    /**
     * Label name of a custom column.
     */
    private String labelName;
    /**
     * Custom column type: "1" input, "2" number, "3" date, "4" text, "5" and "6" select, "1010"
     * sub-form attachment row.
     */
    private String labelType;
    /**
     * For text columns: "1" editable text, any other value a read-only explanation.
     */
    private String textareaType;
    /**
     * Current value shown and sent.
     */
    private String content;
    /**
     * Value as first loaded, before any edit.
     */
    private String contentOriginal;
    private String defaultValue;
    /**
     * Number of decimals of a number column, as text.
     */
    private String decimalPoint;
    private String operatorType;
    /**
     * "1" for a percentage column.
     */
    private String percentageFlag;
    /**
     * "1" for a weather (sample) column.
     */
    private String sampleColumnId;
    /**
     * "1" when the column selects a person.
     */
    private String selectPersonFlag;
    /**
     * "0" when editable.
     */
    private String readonlyFlag;
    /**
     * Ids of columns that take their options from this one.
     */
    private String receiverIds;
    /**
     * Ids of columns this one takes its options from.
     */
    private String senderIds;
    private String firstBatchEnd;
    /**
     * Local kind of the row: "pre", "child", "childTitle", or null for a main column.
     */
    private String columnType;
    /**
     * Local index of the row inside its template.
     */
    private int position;
    /**
     * Template id of a pre-template row.
     */
    private String temId;
    /**
     * Template name shown above the rows of a template.
     */
    private String temName;
    /**
     * Record chosen to fill a pre-template.
     */
    private String preBasicInformationId;
    private String preColumnId;
    /**
     * "1" when the pre-template received no data, "0" otherwise.
     */
    private String preShowFlag;
    private String preTaskTitle;
    /**
     * Template id of a sub-form row.
     */
    private String childWorkTemId;
    /**
     * Group (row) number of a sub-form row, as text.
     */
    private String childGroupId;
    /**
     * Number of groups of a sub-form, kept on its title row.
     */
    private int childSize;
    private int childTitlePosition;
    private List<AttachmentBean> childAttachmentList;
    private List<AttachmentBean> childReceiptAttachmentList;
    /**
     * Receipt amounts summed on a sub-form title row; null when there are none.
     */
    private ArrayList<ColumnUtils.Bean> receiptAmountList;
    /**
     * All options of a select column.
     */
    private List<CustomTemplateFieldOptionListBean> customTemplateFieldOptionList;
    /**
     * Options currently offered, after filtering by a sender column.
     */
    private List<CustomTemplateFieldOptionListBean> showCustomTemplateFieldOptionList;
    private boolean bottomColumn;
    private boolean childBottomColumn;
    private boolean preBottomColumn;
    /**
     * Local flag: false hides the row (collapsed sub-form). Defaults to true.
     */
    private boolean columnVisible = true;
    /**
     * Local flag: a receipt-amount column is locked (false) once a receipt filled it. Defaults to
     * true, so every other number column can be typed in.
     */
    private boolean receiptColumnEditable = true;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLabelId() {
        return labelId;
    }

    public String getLabelName() {
        return labelName;
    }

    public void setLabelName(String labelName) {
        this.labelName = labelName;
    }

    public String getLabelType() {
        return labelType;
    }

    public void setLabelType(String labelType) {
        this.labelType = labelType;
    }

    public String getTextareaType() {
        return textareaType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContentOriginal() {
        return contentOriginal;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public String getDecimalPoint() {
        return decimalPoint;
    }

    public String getOperatorType() {
        return operatorType;
    }

    public String getPercentageFlag() {
        return percentageFlag;
    }

    public String getSampleColumnId() {
        return sampleColumnId;
    }

    public void setSampleColumnId(String sampleColumnId) {
        this.sampleColumnId = sampleColumnId;
    }

    public String getSelectPersonFlag() {
        return selectPersonFlag;
    }

    public String getReadonlyFlag() {
        return readonlyFlag;
    }

    public void setReadonlyFlag(String readonlyFlag) {
        this.readonlyFlag = readonlyFlag;
    }

    public String getReceiverIds() {
        return receiverIds;
    }

    public String getSenderIds() {
        return senderIds;
    }

    public void setReceiverIds(String receiverIds) {
        this.receiverIds = receiverIds;
    }

    public String getFirstBatchEnd() {
        return firstBatchEnd;
    }

    public void setFirstBatchEnd(String firstBatchEnd) {
        this.firstBatchEnd = firstBatchEnd;
    }

    public String getColumnType() {
        return columnType;
    }

    public void setColumnType(String columnType) {
        this.columnType = columnType;
    }

    public int getPositionInt() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getTemId() {
        return temId;
    }

    public void setTemId(String temId) {
        this.temId = temId;
    }

    public String getTemName() {
        return temName;
    }

    public void setTemName(String temName) {
        this.temName = temName;
    }

    public String getPreBasicInformationId() {
        return preBasicInformationId;
    }

    public void setPreBasicInformationId(String preBasicInformationId) {
        this.preBasicInformationId = preBasicInformationId;
    }

    public String getPreColumnId() {
        return preColumnId;
    }

    public String getPreShowFlag() {
        return preShowFlag;
    }

    public void setPreShowFlag(String preShowFlag) {
        this.preShowFlag = preShowFlag;
    }

    public String getPreTaskTitle() {
        return preTaskTitle;
    }

    public void setPreTaskTitle(String preTaskTitle) {
        this.preTaskTitle = preTaskTitle;
    }

    public String getChildWorkTemId() {
        return childWorkTemId;
    }

    public void setChildWorkTemId(String childWorkTemId) {
        this.childWorkTemId = childWorkTemId;
    }

    public String getChildGroupId() {
        return childGroupId;
    }

    public void setChildGroupId(String childGroupId) {
        this.childGroupId = childGroupId;
    }

    public int getChildSize() {
        return childSize;
    }

    public void setChildSize(int childSize) {
        this.childSize = childSize;
    }

    public void setChildTitlePosition(int childTitlePosition) {
        this.childTitlePosition = childTitlePosition;
    }

    public List<AttachmentBean> getChildAttachmentList() {
        return childAttachmentList;
    }

    public void setChildAttachmentList(List<AttachmentBean> childAttachmentList) {
        this.childAttachmentList = childAttachmentList;
    }

    public List<AttachmentBean> getChildReceiptAttachmentList() {
        return childReceiptAttachmentList;
    }

    public void setChildReceiptAttachmentList(List<AttachmentBean> childReceiptAttachmentList) {
        this.childReceiptAttachmentList = childReceiptAttachmentList;
    }

    public ArrayList<ColumnUtils.Bean> getReceiptAmountList() {
        return receiptAmountList;
    }

    public void setReceiptAmountList(ArrayList<ColumnUtils.Bean> receiptAmountList) {
        this.receiptAmountList = receiptAmountList;
    }

    public List<CustomTemplateFieldOptionListBean> getCustomTemplateFieldOptionList() {
        return customTemplateFieldOptionList;
    }

    public List<CustomTemplateFieldOptionListBean> getShowCustomTemplateFieldOptionList() {
        return showCustomTemplateFieldOptionList;
    }

    public void setShowCustomTemplateFieldOptionList(List<CustomTemplateFieldOptionListBean> showCustomTemplateFieldOptionList) {
        this.showCustomTemplateFieldOptionList = showCustomTemplateFieldOptionList;
    }

    public boolean isBottomColumn() {
        return bottomColumn;
    }

    public void setBottomColumn(boolean bottomColumn) {
        this.bottomColumn = bottomColumn;
    }

    public boolean isChildBottomColumn() {
        return childBottomColumn;
    }

    public void setChildBottomColumn(boolean childBottomColumn) {
        this.childBottomColumn = childBottomColumn;
    }

    public boolean isPreBottomColumn() {
        return preBottomColumn;
    }

    public void setPreBottomColumn(boolean preBottomColumn) {
        this.preBottomColumn = preBottomColumn;
    }

    public boolean isColumnVisible() {
        return columnVisible;
    }

    public void setColumnVisible(boolean columnVisible) {
        this.columnVisible = columnVisible;
    }

    public boolean isReceiptColumnEditable() {
        return receiptColumnEditable;
    }

    public void setReceiptColumnEditable(boolean receiptColumnEditable) {
        this.receiptColumnEditable = receiptColumnEditable;
    }

    /**
     * Whether the column is a custom (label) column rather than a core or sample column. Custom
     * columns carry a label type.
     */
    public static boolean isCustomColumn(RelatedColumnListBean bean) {
        return bean != null && bean.getLabelType() != null && bean.getLabelType().length() > 0;
    }

    /**
     * Whether the column is a read-only explanation: a text column ("4") whose textarea type is set
     * and is not "1".
     */
    public static boolean isExplainColumn(RelatedColumnListBean bean) {
        return bean != null && "4".equals(bean.getLabelType())
                && bean.getTextareaType() != null && bean.getTextareaType().length() > 0
                && !"1".equals(bean.getTextareaType());
    }

    /**
     * Copies this record through Java serialization, so nested lists are copied too and the copy
     * shares nothing with this one.
     *
     * @return the copy; callers cast it back to this class
     * @throws IOException            if a reachable field is not serializable
     * @throws ClassNotFoundException if the copy cannot be read back
     */
    public Object deepClone() throws IOException, ClassNotFoundException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(bos);
        oos.writeObject(this);
        oos.flush();
        ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(bos.toByteArray()));
        return ois.readObject();
    }

    /**
     * One option of a select column.
     */
    public static class CustomTemplateFieldOptionListBean implements Serializable {

        private String optionName;
        /**
         * Option of the sender column this option belongs to.
         */
        private String groupName;

        public String getOptionName() {
            return optionName;
        }

        public String getGroupName() {
            return groupName;
        }
    }
}
