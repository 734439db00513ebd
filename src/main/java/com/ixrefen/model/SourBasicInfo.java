/*
 * Carries one business record from the server. It holds the record's type and status codes as
 * strings, its title and content, and its project identifiers. It also holds many lists: tags,
 * related items, column definitions, work templates, attachments and plans. When Gson maps it, the
 * field names (or their @SerializedName values) are the JSON keys, because Gson reads and writes
 * fields directly and ignores the accessors. Every getter returns the stored reference and every
 * setter stores the given one, with no copying, checks or defaults, so a key missing from the JSON
 * leaves its field null, or false for the inner booleans. Two inner classes describe work-template
 * entries and attachment groups.
 */
package com.ixrefen.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements Serializable without a serialVersionUID, so the JVM derives one from the class's
 * shape. Adding, removing or retyping any field changes that value, and bytes written before the
 * change then fail to read back with InvalidClassException. Serialization also walks every list
 * held here, so each element class must itself be Serializable, or writing throws
 * NotSerializableException.
 */
public class SourBasicInfo implements Serializable {

    /**
     * The public fields from here down also have accessors. Reading through the field or through
     * the getter gives the same value, and neither path validates anything.
     */
    public String id;//id
    /**
     * The code is kept as text, so compare it with strings such as "1", not with ints. Null means
     * the JSON carried no infoType key.
     */
    public String infoType; //信息类型 0：其他 1 福利申请 2 费用划款 3费用上账 4 设备对账 5考勤相关 6劳务相关 7物料对账 8物料入库 9科室文件 10工作总结 11订货申请 12验收准备相关 13通知公告
    public String content;//内容
    public String subTitle;//副标题
    public String title;//信息标题
    public List<SelectTagInfo> positionTags;//会影响板
    public List<SelectTagInfo> labelTags;//副标志
    public List<RelatedInfo> relatedInfo;//相关子集
    public List<ApprovalRelateList> approvalRelateList;
    public String yunxinId;
    /**
     * The time stays a plain string, and no parsing or format check happens here.
     */
    public String cancelTime;//作废时间
    public String projectId;//项目id
    public String unitName;//项目所属公司
    public String projectName;//项目名称
    public String originId;  //原id
    /**
     * Holds a whole DeficiencyQuestionBean object rather than a string, so the JSON value under
     * this key must be an object.
     */
    public DeficiencyQuestionBean notifyRelatedQuestion;  //原Question id
    /**
     * relatedColumnList, relatedCustomColumnVoList, sampleColumnList and normalColumnList share
     * the RelatedColumnListBean element type, so the same handling code fits each. Gson fills each
     * one only from its own key and leaves the others null.
     */
    public List<RelatedColumnListBean> relatedColumnList;
    public List<PreWorkTemplateListBean> preWorkTemplateList;
    public List<RelatedColumnListBean> relatedCustomColumnVoList;
    public List<RelatedColumnListBean> sampleColumnList;
    public List<RelatedColumnListBean> normalColumnList;
    /**
     * Unlike the public fields above, these two lists are private and reached only through
     * accessors. They hold instances of the inner WorkTemplateListBean declared near the end of
     * this class.
     */
    private List<WorkTemplateListBean> approvalCommentsWorkTemplateList;
    private List<WorkTemplateListBean> retrialWorkTemplateList;
    public String originStatusFlag;//原申请单的状态
    public String originSuggestion;//原申请单完成的状态
    public String suggestion;     //完成状态
    /**
     * Test the status with equals against "0" to "4", never with ==, since == on strings compares
     * identity rather than content.
     */
    public String statusFlag; //状态标识  "0"：作废 "1"：未提交,"2"：审批中  "3"：可修改  "4"：审批完成
    public String workTemplateId; //模板id
    public String workTemplateTitle;  //模板标题
    public String attachmentDirTitle; //其他资料模块名称
    public String batchNumber; //合同或变更申请批次号
    public String currType; //合同付款 ,指定货币
    public String operatorId; //操作人id
    public String costPlanId; //当前节点对应的计划id
    public String overrule; //是否为驳回重提交
    /**
     * Typed as ArrayList rather than List, so setPlanInfo accepts only an ArrayList and Gson
     * builds an ArrayList for it.
     */
    public ArrayList<PlanBean> planInfo; //计划列表
    private List<AttachmentBean> attachmentList; //材料 附件列表
    public String retrialOverruleType;//请款变更自定义审批驳回节点
    /**
     * No access modifier: package-private, so other classes in com.ixrefen.model can reach these two
     * lists directly. Gson still maps them, since it ignores field access.
     */
    List<ApprovalTemplateList> relatedColumnGroupList;//材料对账 账目列表 父亲
    List<ApprovalTemplateList> childWorkTemplateList;//材料对账 账目列表 子集
    public String salaryBillId;
    /**
     * The node count is text, so arithmetic on it needs Integer.parseInt, which throws
     * NumberFormatException on null or on non-digit text such as "".
     */
    private String currentBatchNodeId;//签订合同途中当前批次的节点id
    private String currentBatchNodeCounts;//签订合同途中当前批次的节点个数
    /**
     * Holds instances of the inner EnclosureGroupListBean declared at the end of this class.
     */
    private List<EnclosureGroupListBean> enclosureGroupList;  //其他资料工作模板对应的附件组
    public String instoreId;//物料入库对应的物料id
    private String mainMergeFlag;
    private List<FillLoanListEntity> fillLoanList;//选择采购申请 获取批次合同 开票列表
    public String loanInfoIds;
    /**
     * These flags are strings, not booleans, so an absent key gives null rather than false. A
     * null-safe check such as "1".equals(flag) avoids a NullPointerException.
     */
    private String supplementInvoiceFlag;//设备领用选择了补开合同标识
    private String firstBatchEnd;//是否是补开
    private String patternType;// 1:表单变更 2：自定义流程变更
    private String paymentFlag;//是否付款完成
    private String retrialFlag;//复审

    /**
     * Returns the list held in the field itself, so a caller that adds or removes items changes
     * this record directly.
     */
    public List<FillLoanListEntity> getFillLoanList() {
        return fillLoanList;
    }

    /**
     * Stores the caller's list by reference, so later changes the caller makes to that list also
     * show here.
     */
    public void setFillLoanList(List<FillLoanListEntity> fillLoanList) {
        this.fillLoanList = fillLoanList;
    }

    public String getLoanInfoIds() {
        return loanInfoIds;
    }

    public void setLoanInfoIds(String loanInfoIds) {
        this.loanInfoIds = loanInfoIds;
    }

    public String getSupplementInvoiceFlag() {
        return supplementInvoiceFlag;
    }

    public void setSupplementInvoiceFlag(String supplementInvoiceFlag) {
        this.supplementInvoiceFlag = supplementInvoiceFlag;
    }

    public String getMainMergeFlag() {
        return mainMergeFlag;
    }

    public void setMainMergeFlag(String mainMergeFlag) {
        this.mainMergeFlag = mainMergeFlag;
    }

    public String getCurrentBatchNodeId() {
        return currentBatchNodeId;
    }

    public void setCurrentBatchNodeId(String currentBatchNodeId) {
        this.currentBatchNodeId = currentBatchNodeId;
    }

    public String getCurrentBatchNodeCounts() {
        return currentBatchNodeCounts;
    }

    public void setCurrentBatchNodeCounts(String currentBatchNodeCounts) {
        this.currentBatchNodeCounts = currentBatchNodeCounts;
    }

    public List<AttachmentBean> getAttachmentList() {
        return attachmentList;
    }

    public void setAttachmentList(List<AttachmentBean> attachmentList) {
        this.attachmentList = attachmentList;
    }

    public String getRetrialOverruleType() {
        return retrialOverruleType;
    }

    public void setRetrialOverruleType(String retrialOverruleType) {
        this.retrialOverruleType = retrialOverruleType;
    }

    public List<ApprovalTemplateList> getRelatedColumnGroupList() {
        return relatedColumnGroupList;
    }

    public void setRelatedColumnGroupList(List<ApprovalTemplateList> relatedColumnGroupList) {
        this.relatedColumnGroupList = relatedColumnGroupList;
    }

    public List<ApprovalTemplateList> getChildWorkTemplateList() {
        return childWorkTemplateList;
    }

    public void setChildWorkTemplateList(List<ApprovalTemplateList> childWorkTemplateList) {
        this.childWorkTemplateList = childWorkTemplateList;
    }

    public String getSalaryBillId() {
        return salaryBillId;
    }

    public void setSalaryBillId(String salaryBillId) {
        this.salaryBillId = salaryBillId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getInfoType() {
        return infoType;
    }

    public void setInfoType(String infoType) {
        this.infoType = infoType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<SelectTagInfo> getPositionTags() {
        return positionTags;
    }

    public void setPositionTags(List<SelectTagInfo> positionTags) {
        this.positionTags = positionTags;
    }


    public void setRetrialFlag(String retrialFlag) {
        this.retrialFlag = retrialFlag;
    }

    public String getRetrialFlag() {
        return retrialFlag;
    }

    public List<SelectTagInfo> getLabelTags() {
        return labelTags;
    }

    public void setLabelTags(List<SelectTagInfo> labelTags) {
        this.labelTags = labelTags;
    }

    public List<RelatedInfo> getRelatedInfo() {
        return relatedInfo;
    }

    public void setRelatedInfo(List<RelatedInfo> relatedInfo) {
        this.relatedInfo = relatedInfo;
    }

    public List<ApprovalRelateList> getApprovalRelateList() {
        return approvalRelateList;
    }

    public void setApprovalRelateList(List<ApprovalRelateList> approvalRelateList) {
        this.approvalRelateList = approvalRelateList;
    }

    public String getYunxinId() {
        return yunxinId;
    }

    public void setYunxinId(String yunxinId) {
        this.yunxinId = yunxinId;
    }

    public String getCancelTime() {
        return cancelTime;
    }

    public void setCancelTime(String cancelTime) {
        this.cancelTime = cancelTime;
    }

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public String getOriginId() {
        return originId;
    }

    public void setOriginId(String originId) {
        this.originId = originId;
    }

    public DeficiencyQuestionBean getNotifyRelatedQuestion() {
        return notifyRelatedQuestion;
    }

    public void setNotifyRelatedQuestion(DeficiencyQuestionBean notifyRelatedQuestion) {
        this.notifyRelatedQuestion = notifyRelatedQuestion;
    }

    public String getOriginStatusFlag() {
        return originStatusFlag;
    }

    public void setOriginStatusFlag(String originStatusFlag) {
        this.originStatusFlag = originStatusFlag;
    }

    public String getOriginSuggestion() {
        return originSuggestion;
    }

    public void setOriginSuggestion(String originSuggestion) {
        this.originSuggestion = originSuggestion;
    }

    public String getSuggestion() {
        return suggestion;
    }

    public void setSuggestion(String suggestion) {
        this.suggestion = suggestion;
    }

    public String getStatusFlag() {
        return statusFlag;
    }

    public void setStatusFlag(String statusFlag) {
        this.statusFlag = statusFlag;
    }

    public String getWorkTemplateId() {
        return workTemplateId;
    }

    public void setWorkTemplateId(String workTemplateId) {
        this.workTemplateId = workTemplateId;
    }

    public String getWorkTemplateTitle() {
        return workTemplateTitle;
    }

    public void setWorkTemplateTitle(String workTemplateTitle) {
        this.workTemplateTitle = workTemplateTitle;
    }

    public String getAttachmentDirTitle() {
        return attachmentDirTitle;
    }

    public void setAttachmentDirTitle(String attachmentDirTitle) {
        this.attachmentDirTitle = attachmentDirTitle;
    }

    public String getBatchNumber() {
        return batchNumber;
    }

    public void setBatchNumber(String batchNumber) {
        this.batchNumber = batchNumber;
    }

    public String getCurrType() {
        return currType;
    }

    public void setCurrType(String currType) {
        this.currType = currType;
    }

    public String getOperatorId() {
        return operatorId;
    }

    public void setOperatorId(String operatorId) {
        this.operatorId = operatorId;
    }

    public String getCostPlanId() {
        return costPlanId;
    }

    public void setCostPlanId(String costPlanId) {
        this.costPlanId = costPlanId;
    }

    public String getOverrule() {
        return overrule;
    }

    public void setOverrule(String overrule) {
        this.overrule = overrule;
    }

    /**
     * Hands back the ArrayList itself, so callers can use ArrayList-only methods, and any change
     * they make lands in this record.
     */
    public ArrayList<PlanBean> getPlanInfo() {
        return planInfo;
    }

    public void setPlanInfo(ArrayList<PlanBean> planInfo) {
        this.planInfo = planInfo;
    }

    public List<RelatedColumnListBean> getRelatedColumnList() {
        return relatedColumnList;
    }

    public void setRelatedColumnList(List<RelatedColumnListBean> relatedColumnList) {
        this.relatedColumnList = relatedColumnList;
    }

    public List<PreWorkTemplateListBean> getPreWorkTemplateList() {
        return preWorkTemplateList;
    }

    public void setPreWorkTemplateList(List<PreWorkTemplateListBean> preWorkTemplateList) {
        this.preWorkTemplateList = preWorkTemplateList;
    }

    public List<RelatedColumnListBean> getRelatedCustomColumnVoList() {
        return relatedCustomColumnVoList;
    }

    public void setRelatedCustomColumnVoList(List<RelatedColumnListBean> relatedCustomColumnVoList) {
        this.relatedCustomColumnVoList = relatedCustomColumnVoList;
    }

    public List<RelatedColumnListBean> getSampleColumnList() {
        return sampleColumnList;
    }

    public void setSampleColumnList(List<RelatedColumnListBean> sampleColumnList) {
        this.sampleColumnList = sampleColumnList;
    }

    public List<RelatedColumnListBean> getNormalColumnList() {
        return normalColumnList;
    }

    public void setNormalColumnList(List<RelatedColumnListBean> normalColumnList) {
        this.normalColumnList = normalColumnList;
    }

    public String getInstoreId() {
        return instoreId;
    }

    public void setInstoreId(String instoreId) {
        this.instoreId = instoreId;
    }

    public List<EnclosureGroupListBean> getEnclosureGroupList() {
        return enclosureGroupList;
    }

    public void setEnclosureGroupList(List<EnclosureGroupListBean> enclosureGroupList) {
        this.enclosureGroupList = enclosureGroupList;
    }

    public List<WorkTemplateListBean> getApprovalCommentsWorkTemplateList() {
        return approvalCommentsWorkTemplateList;
    }

    public void setApprovalCommentsWorkTemplateList(List<WorkTemplateListBean> approvalCommentsWorkTemplateList) {
        this.approvalCommentsWorkTemplateList = approvalCommentsWorkTemplateList;
    }

    public List<WorkTemplateListBean> getRetrialWorkTemplateList() {
        return retrialWorkTemplateList;
    }

    public void setRetrialWorkTemplateList(List<WorkTemplateListBean> retrialWorkTemplateList) {
        this.retrialWorkTemplateList = retrialWorkTemplateList;
    }

    public String getPatternType() {
        return patternType;
    }

    public void setPatternType(String patternType) {
        this.patternType = patternType;
    }

    public String getFirstBatchEnd() {
        return firstBatchEnd;
    }

    public void setFirstBatchEnd(String firstBatchEnd) {
        this.firstBatchEnd = firstBatchEnd;
    }

    public String getPaymentFlag() {
        return paymentFlag;
    }

    public void setPaymentFlag(String paymentFlag) {
        this.paymentFlag = paymentFlag;
    }

    /**
     * A non-static inner class, so each instance holds a hidden reference to an enclosing
     * SourBasicInfo. Code outside this class must create it as outer.new WorkTemplateListBean(),
     * and Java serialization writes that enclosing record along with it.
     */
    public class WorkTemplateListBean implements Serializable {

        private String id;
        /**
         * A primitive boolean, so an absent JSON key leaves it false.
         */
        private boolean isNewRecord;
        private String delFlag;
        private String title;
        private String type;
        private String customTemplateId;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public boolean isIsNewRecord() {
            return isNewRecord;
        }

        public void setIsNewRecord(boolean isNewRecord) {
            this.isNewRecord = isNewRecord;
        }

        public String getDelFlag() {
            return delFlag;
        }

        public void setDelFlag(String delFlag) {
            this.delFlag = delFlag;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getCustomTemplateId() {
            return customTemplateId;
        }

        public void setCustomTemplateId(String customTemplateId) {
            this.customTemplateId = customTemplateId;
        }
    }

    /**
     * Also a non-static inner class, with the same enclosing-instance rule and serialization
     * behaviour as WorkTemplateListBean.
     */
    public class EnclosureGroupListBean implements Serializable {
        @SerializedName("id")
        private String idX;
        private boolean isNewRecord;
        private String delFlag;
        @SerializedName("workTemplateId")
        private String workTemplateIdX;
        private String enclosureGroupName;
        /**
         * The sort value is text, so ordering groups by it compares character by character: "10"
         * sorts before "9" unless parsed first.
         */
        private String sort;
        @SerializedName("operatorId")
        private String operatorIdX;

        public String getIdX() {
            return idX;
        }

        public void setIdX(String idX) {
            this.idX = idX;
        }

        public boolean isIsNewRecord() {
            return isNewRecord;
        }

        public void setIsNewRecord(boolean isNewRecord) {
            this.isNewRecord = isNewRecord;
        }

        public String getDelFlag() {
            return delFlag;
        }

        public void setDelFlag(String delFlag) {
            this.delFlag = delFlag;
        }

        public String getWorkTemplateIdX() {
            return workTemplateIdX;
        }

        public void setWorkTemplateIdX(String workTemplateIdX) {
            this.workTemplateIdX = workTemplateIdX;
        }

        public String getEnclosureGroupName() {
            return enclosureGroupName;
        }

        public void setEnclosureGroupName(String enclosureGroupName) {
            this.enclosureGroupName = enclosureGroupName;
        }

        public String getSort() {
            return sort;
        }

        public void setSort(String sort) {
            this.sort = sort;
        }

        public String getOperatorIdX() {
            return operatorIdX;
        }

        public void setOperatorIdX(String operatorIdX) {
            this.operatorIdX = operatorIdX;
        }
    }
}
