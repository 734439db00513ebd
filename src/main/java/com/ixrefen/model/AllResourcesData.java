/*
 * Holds the data for one record and its attachments as a serializable bean, with two kinds of
 * state. Fields declared in this class (attachment lists, a pre-work attachment map, statistics
 * settings and a set of string flags) are stored and returned as given. A second group of
 * accessors has no field here. Each of them reads or writes a field directly on the object
 * returned by getSourBasicInfo(), so those values live in that SourBasicInfo and any change is
 * seen by every holder of it. Two static nested beans carry template statistics settings and
 * per-batch related-information rows.
 */
package com.ixrefen.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements Serializable, so when an instance is written with an ObjectOutputStream every
 * non-transient field goes into the stream, including the nested beans and the SourBasicInfo. Each
 * object reachable from these fields must then be serializable too, or writeObject throws
 * NotSerializableException.
 */
public class AllResourcesData implements Serializable {
    /**
     * Declared as List, while most other attachment fields are ArrayList, so any List
     * implementation can be stored. getAttList returns this same reference, so a caller that adds
     * to or removes from it changes this object's state.
     */
    private List<AttachmentBean> attList;
    /**
     * Kept apart from attList and finalAttList; setting one of these lists leaves the others as
     * they were.
     */
    private ArrayList<AttachmentBean> relatedAttList;
    /**
     * Maps a String key to a list of attachments. Nothing in this class fills or checks it, so a
     * key that is absent yields null from get rather than an empty list, and a null map makes any
     * get throw.
     */
    private HashMap<String, List<AttachmentBean>> preAttMap;
    /**
     * A plain List of ids with no uniqueness enforced, so duplicate ids are kept exactly as the
     * caller supplied them.
     */
    private List<String> preWorkTempIdList;
    /**
     * A list of SourBasicInfo held apart from the single sourBasicInfo field. None of the
     * delegating accessors below read this list; they go only through getSourBasicInfo().
     */
    private ArrayList<SourBasicInfo> basicInformationList;
    private String statisticsGroupId;
    /**
     * String-to-String map stored by reference. Like preAttMap, lookups of a missing key return
     * null, not an empty string.
     */
    private HashMap<String, String> preInfoNameMap;

    /**
     * One RelatedInformationByBatchBean per row. The list is stored and returned as given, with no
     * ordering or deduplication by batch number.
     */
    private List<RelatedInformationByBatchBean> relatedInformationByBatch;
    /**
     * The flags in this class are Strings, not booleans, so null, empty and any text are all
     * possible values. The class does not interpret them; callers compare the text themselves.
     */
    private String finalAttEditFlag;
    /**
     * Separate from finalPicArr and finalFileArr below, so filling this list does not split it
     * into those two, and setting them does not rebuild this one.
     */
    private ArrayList<AttachmentBean> finalAttList;
    private String showLoanFlag;
    private String mergeDataFlag;
    private ArrayList<AttachmentBean> finalPicArr;
    private ArrayList<AttachmentBean> finalFileArr;
    private String limitFlag;
    /**
     * A count kept as a String with no parsing here. A caller that converts it with
     * Integer.parseInt must handle null or non-numeric text, which throws NumberFormatException.
     */
    private String toDoCounts;

    /**
     * Holds one RelatedTemplateStatisticsMapBean object, not a java.util.Map, so it is read
     * through that bean's getters rather than by key.
     */
    private RelatedTemplateStatisticsMapBean relatedTemplateStatisticsMap;
    private String changeDataFlag;
    private String expensesFlag;
    private String finalPaymentFlag;
    private String finalInvoiceFlag;

    /**
     * Returns the live list, not a copy, so changes made through the result are visible to the
     * next call.
     */
    public ArrayList<AttachmentBean> getFinalPicArr() {
        return finalPicArr;
    }

    public void setFinalPicArr(ArrayList<AttachmentBean> finalPicArr) {
        this.finalPicArr = finalPicArr;
    }

    public ArrayList<AttachmentBean> getFinalFileArr() {
        return finalFileArr;
    }

    public void setFinalFileArr(ArrayList<AttachmentBean> finalFileArr) {
        this.finalFileArr = finalFileArr;
    }

    public String getLimitFlag() {
        return limitFlag;
    }

    public void setLimitFlag(String limitFlag) {
        this.limitFlag = limitFlag;
    }

    /**
     * Returns the stored text unchanged, including null when nothing was set.
     */
    public String getToDoCounts() {
        return toDoCounts;
    }

    public void setToDoCounts(String toDoCounts) {
        this.toDoCounts = toDoCounts;
    }

    public String getShowLoanFlag() {
        return showLoanFlag;
    }

    public void setShowLoanFlag(String showLoanFlag) {
        this.showLoanFlag = showLoanFlag;
    }

    public String getMergeDataFlag() {
        return mergeDataFlag;
    }

    public void setMergeDataFlag(String mergeDataFlag) {
        this.mergeDataFlag = mergeDataFlag;
    }

    public String getFinalAttEditFlag() {
        return finalAttEditFlag;
    }

    public void setFinalAttEditFlag(String finalAttEditFlag) {
        this.finalAttEditFlag = finalAttEditFlag;
    }

    public ArrayList<AttachmentBean> getFinalAttList() {
        return finalAttList;
    }

    public void setFinalAttList(ArrayList<AttachmentBean> finalAttList) {
        this.finalAttList = finalAttList;
    }

    /**
     * Returns the stored list reference. A null result means no list was set, which is different
     * from an empty list.
     */
    public List<RelatedInformationByBatchBean> getRelatedInformationByBatch() {
        return relatedInformationByBatch;
    }

    public void setRelatedInformationByBatch(List<RelatedInformationByBatchBean> relatedInformationByBatch) {
        this.relatedInformationByBatch = relatedInformationByBatch;
    }

    /**
     * Backing object for every delegating accessor from getInstoreId onward. Those accessors read
     * and write its fields directly with no copy, so they share state with any other holder of
     * this SourBasicInfo.
     */
    private SourBasicInfo sourBasicInfo;

    /**
     * Every delegating accessor calls this getter rather than reading the field. A null return
     * therefore makes each of them throw NullPointerException on the field access, so a non-null
     * SourBasicInfo is a precondition for all of them.
     */
    public SourBasicInfo getSourBasicInfo() {
        return sourBasicInfo;
    }

    // Ignores the argument; sourBasicInfo is left unchanged.
    public void setSourBasicInfo(SourBasicInfo sourBasicInfo) {
    }

    public String getStatisticsGroupId() {
        return statisticsGroupId;
    }

    public void setStatisticsGroupId(String statisticsGroupId) {
        this.statisticsGroupId = statisticsGroupId;
    }

    /**
     * Returns the list itself; it is independent of getSourBasicInfo(), so editing an element here
     * does not affect the delegating accessors unless that element is the same object.
     */
    public ArrayList<SourBasicInfo> getBasicInformationList() {
        return basicInformationList;
    }

    public void setBasicInformationList(ArrayList<SourBasicInfo> basicInformationList) {
        this.basicInformationList = basicInformationList;
    }

    public ArrayList<AttachmentBean> getRelatedAttList() {
        return relatedAttList;
    }

    public void setRelatedAttList(ArrayList<AttachmentBean> relatedAttList) {
        this.relatedAttList = relatedAttList;
    }

    /**
     * Stores the caller's map itself; later changes the caller makes to that map show through
     * getPreInfoNameMap.
     */
    public void setPreInfoNameMap(HashMap<String, String> preInfoNameMap) {
        this.preInfoNameMap = preInfoNameMap;
    }

    public HashMap<String, String> getPreInfoNameMap() {
        return preInfoNameMap;
    }

    /**
     * The first delegating getter. It has no field of its own and returns
     * getSourBasicInfo().instoreId, passing null through unchanged.
     */
    public String getInstoreId() {
        return getSourBasicInfo().instoreId;
    }

    /**
     * Writes into the shared SourBasicInfo, so the new id is seen through
     * getSourBasicInfo().instoreId and by any other AllResourcesData that holds the same object.
     */
    public void setInstoreId(String instoreId) {
        getSourBasicInfo().instoreId = instoreId;
    }
    public String getId() {
        return getSourBasicInfo().id;
    }

    public void setId(String id) {
        getSourBasicInfo().id = id;
    }
    public String getInfoType() {
        return getSourBasicInfo().infoType;
    }

    public void setInfoType(String infoType) {
        getSourBasicInfo().infoType = infoType;
    }
    /**
     * Returns the list stored on SourBasicInfo by reference, so adding a template through the
     * result changes that object's list.
     */
    public List<PreWorkTemplateListBean> getPreWorkTemplateList() {
        return getSourBasicInfo().preWorkTemplateList;
    }

    public void setPreWorkTemplateList(List<PreWorkTemplateListBean> preWorkTemplateList) {
        getSourBasicInfo().preWorkTemplateList = preWorkTemplateList;
    }
    /**
     * This, sampleColumnList, normalColumnList and relatedColumnList are four separate lists on
     * SourBasicInfo. Setting one leaves the other three untouched, even though all hold
     * RelatedColumnListBean.
     */
    public List<RelatedColumnListBean> getRelatedCustomColumnVoList() {
        return getSourBasicInfo().relatedCustomColumnVoList;
    }

    public void setRelatedCustomColumnVoList(List<RelatedColumnListBean> relatedCustomColumnVoList) {
        getSourBasicInfo().relatedCustomColumnVoList =  relatedCustomColumnVoList;
    }
    public List<RelatedColumnListBean> getSampleColumnList() {
        return getSourBasicInfo().sampleColumnList;
    }

    public void setSampleColumnList(List<RelatedColumnListBean> sampleColumnList) {
        getSourBasicInfo().sampleColumnList= sampleColumnList;
    }
    public List<RelatedColumnListBean> getNormalColumnList() {
        return getSourBasicInfo().normalColumnList;
    }

    public void setNormalColumnList(List<RelatedColumnListBean> normalColumnList) {
        getSourBasicInfo().normalColumnList = normalColumnList;
    }
    /**
     * Returns the ArrayList held by SourBasicInfo. A setter call replaces the whole list rather
     * than merging into it.
     */
    public ArrayList<PlanBean> getPlanInfo() {
        return getSourBasicInfo().planInfo;
    }

    public void setPlanInfo(ArrayList<PlanBean> planInfo) {
        getSourBasicInfo().planInfo = planInfo;
    }
    public String getOverrule() {
        return getSourBasicInfo().overrule;
    }

    public void setOverrule(String overrule) {
        getSourBasicInfo().overrule = overrule;
    }
    public String getCostPlanId() {
        return getSourBasicInfo().costPlanId;
    }

    public void setCostPlanId(String costPlanId) {
        getSourBasicInfo().costPlanId = costPlanId;
    }
    /**
     * Substitutes "" for null. After setOperatorId(null), this returns "" while
     * getSourBasicInfo().operatorId is still null; a non-null value such as "u1" comes back
     * unchanged. getSourBasicInfo() is called twice, and both calls read the same field, so the
     * check and the returned value refer to one object.
     */
    public String getOperatorId() {
        return getSourBasicInfo().operatorId == null ? "" : getSourBasicInfo().operatorId;
    }

    /**
     * Stores null as given; the "" substitution happens only when getOperatorId reads the value.
     */
    public void setOperatorId(String operatorId) {
        getSourBasicInfo().operatorId = operatorId;
    }
    public String getCurrType() {
        return getSourBasicInfo().currType;
    }

    public void setCurrType(String currType) {
        getSourBasicInfo().currType = currType;
    }
    /**
     * Returns the list from SourBasicInfo by reference, with null passed through, unlike the ""
     * fallback used for a few String getters.
     */
    public List<ApprovalRelateList> getApprovalRelateList() {
        return getSourBasicInfo().approvalRelateList;
    }

    public void setApprovalRelateList(List<ApprovalRelateList> approvalRelateList) {
        getSourBasicInfo().approvalRelateList = approvalRelateList;
    }
    public List<RelatedInfo> getRelatedInfo() {
        return getSourBasicInfo().relatedInfo;
    }

    public void setRelatedInfo(List<RelatedInfo> relatedInfo) {
        getSourBasicInfo().relatedInfo = relatedInfo;
    }
    public String getTitle() {
        return getSourBasicInfo().title;
    }

    public void setTitle(String title) {
        getSourBasicInfo().title = title;
    }
    /**
     * positionTags and labelTags are two separate lists of the same element type; setting one does
     * not touch the other.
     */
    public List<SelectTagInfo> getPositionTags() {
        return getSourBasicInfo().positionTags;
    }

    public void setPositionTags(List<SelectTagInfo> positionTags) {
        getSourBasicInfo().positionTags = positionTags;
    }
    public List<SelectTagInfo> getLabelTags() {
        return getSourBasicInfo().labelTags;
    }

    public void setLabelTags(List<SelectTagInfo> labelTags) {
        getSourBasicInfo().labelTags = labelTags;
    }
    /**
     * Same null-to-"" rule as getOperatorId, so a caller cannot tell content that was never set
     * from content set to "". setContent(null) followed by this getter gives "".
     */
    public String getContent() {
        return getSourBasicInfo().content == null ? "" : getSourBasicInfo().content;
    }

    public void setContent(String content) {
        getSourBasicInfo().content = content;
    }
    public String getYunxinId() {
        return getSourBasicInfo().yunxinId;
    }

    public void setYunxinId(String yunxinId) {
        getSourBasicInfo().yunxinId = yunxinId;
    }
    /**
     * Also maps null to "". The time is returned as stored text, with no parsing or format check.
     */
    public String getCancelTime() {
        return getSourBasicInfo().cancelTime == null ?"" : getSourBasicInfo().cancelTime;
    }

    public void setCancelTime(String cancelTime) {
        getSourBasicInfo().cancelTime = cancelTime;
    }
    /**
     * Unlike getOperatorId, getContent and getCancelTime, this has no "" fallback, so null reaches
     * the caller.
     */
    public String getProjectId() {
        return getSourBasicInfo().projectId;
    }

    public void setProjectId(String projectId) {
        getSourBasicInfo().projectId = projectId;
    }
    public String getUnitName() {
        return getSourBasicInfo().unitName;
    }

    public void setUnitName(String unitName) {
        getSourBasicInfo().unitName = unitName;
    }
    public String getProjectName() {
        return getSourBasicInfo().projectName;
    }

    public void setProjectName(String projectName) {
        getSourBasicInfo().projectName = projectName;
    }
    public String getOriginId() {
        return getSourBasicInfo().originId;
    }

    public void setOriginId(String originId) {
        getSourBasicInfo().originId = originId;
    }
    /**
     * Returns the DeficiencyQuestionBean object held by SourBasicInfo, so changes to its state are
     * visible through this AllResourcesData too.
     */
    public DeficiencyQuestionBean getNotifyRelatedQuestion() {
        return getSourBasicInfo().notifyRelatedQuestion;
    }

    public void setNotifyRelatedQuestion(DeficiencyQuestionBean notifyRelatedQuestion) {
        getSourBasicInfo().notifyRelatedQuestion = notifyRelatedQuestion;
    }
    /**
     * originStatusFlag and statusFlag are separate fields, as are originSuggestion and suggestion.
     * Setting the current value leaves the origin value as it was, and the reverse.
     */
    public String getOriginStatusFlag() {
        return getSourBasicInfo().originStatusFlag;
    }

    public void setOriginStatusFlag(String originStatusFlag) {
        getSourBasicInfo().originStatusFlag = originStatusFlag;
    }
    public String getOriginSuggestion() {
        return getSourBasicInfo().originSuggestion;
    }

    public void setOriginSuggestion(String originSuggestion) {
        getSourBasicInfo().originSuggestion = originSuggestion;
    }
    public String getSuggestion() {
        return getSourBasicInfo().suggestion;
    }

    public void setSuggestion(String suggestion) {
        getSourBasicInfo().suggestion = suggestion;
    }
    public String getStatusFlag() {
        return getSourBasicInfo().statusFlag;
    }

    public void setStatusFlag(String statusFlag) {
        getSourBasicInfo().statusFlag = statusFlag;
    }
    /**
     * workTemplateId and workTemplateTitle are set independently; nothing here keeps a title
     * matched to its id.
     */
    public String getWorkTemplateId() {
        return getSourBasicInfo().workTemplateId;
    }

    public void setWorkTemplateId(String workTemplateId) {
        getSourBasicInfo().workTemplateId = workTemplateId;
    }
    public String getWorkTemplateTitle() {
        return getSourBasicInfo().workTemplateTitle;
    }

    public void setWorkTemplateTitle(String workTemplateTitle) {
        getSourBasicInfo().workTemplateTitle = workTemplateTitle;
    }
    public String getAttachmentDirTitle() {
        return getSourBasicInfo().attachmentDirTitle;
    }

    public void setAttachmentDirTitle(String attachmentDirTitle) {
        getSourBasicInfo().attachmentDirTitle = attachmentDirTitle;
    }
    /**
     * Reads the batch number of the shared SourBasicInfo. Each RelatedInformationByBatchBean row
     * carries its own batchNumber, which this does not read or update.
     */
    public String getBatchNumber() {
        return getSourBasicInfo().batchNumber;
    }

    public void setBatchNumber(String batchNumber) {
        getSourBasicInfo().batchNumber = batchNumber;
    }
    public List<RelatedColumnListBean> getRelatedColumnList() {
        return getSourBasicInfo().relatedColumnList;
    }

    public void setRelatedColumnList(List<RelatedColumnListBean> relatedColumnList) {
        getSourBasicInfo().relatedColumnList = relatedColumnList;
    }

    /**
     * Returns the stored map itself, so entries added through the result become part of this
     * object.
     */
    public HashMap<String, List<AttachmentBean>> getPreAttMap() {
        return preAttMap;
    }

    public void setPreAttMap(HashMap<String, List<AttachmentBean>> preAttMap) {
        this.preAttMap = preAttMap;
    }

    public List<String> getPreWorkTempIdList() {
        return preWorkTempIdList;
    }

    public void setPreWorkTempIdList(List<String> preWorkTempIdList) {
        this.preWorkTempIdList = preWorkTempIdList;
    }

    public List<AttachmentBean> getAttList() {
        return attList;
    }

    public void setAttList(List<AttachmentBean> attList) {
        this.attList = attList;
    }

    /**
     * Returns the nested bean by reference; its setters change what later calls see.
     */
    public RelatedTemplateStatisticsMapBean getRelatedTemplateStatisticsMap() {
        return relatedTemplateStatisticsMap;
    }

    public void setRelatedTemplateStatisticsMap(RelatedTemplateStatisticsMapBean relatedTemplateStatisticsMap) {
        this.relatedTemplateStatisticsMap = relatedTemplateStatisticsMap;
    }

    public String getChangeDataFlag() {
        return changeDataFlag;
    }

    public void setChangeDataFlag(String changeDataFlag) {
        this.changeDataFlag = changeDataFlag;
    }

    public String getExpensesFlag() {
        return expensesFlag;
    }

    public void setExpensesFlag(String expensesFlag) {
        this.expensesFlag = expensesFlag;
    }

    public String getFinalPaymentFlag() {
        return finalPaymentFlag;
    }

    public void setFinalPaymentFlag(String finalPaymentFlag) {
        this.finalPaymentFlag = finalPaymentFlag;
    }

    public String getFinalInvoiceFlag() {
        return finalInvoiceFlag;
    }

    public void setFinalInvoiceFlag(String finalInvoiceFlag) {
        this.finalInvoiceFlag = finalInvoiceFlag;
    }

    /**
     * Static nested, so it holds no reference to an outer AllResourcesData and serializes on its
     * own. Its values are kept as Strings even where the names are plural, such as Ids and Types,
     * and this class does no splitting of them.
     */
    public static class RelatedTemplateStatisticsMapBean implements Serializable {


        /**
         * statisticsTypes, statisticsWorkTemplateIds and statisticsRelatedInfoIds are single
         * String values. Any parsing into parts is left to whoever reads them.
         */
        private String statisticsTypes;
        private String statisticsParentWorkTemplateId;
        private String statisticsRelatedInfoIds;
        /**
         * Another flag kept as text rather than boolean, so null and empty are possible values.
         */
        private String statisticsRelatedBasicFlag;

        private String statisticsWorkTemplateIds;
        /**
         * The only collection in this bean. It is stored and returned by reference, with no length
         * matched against the other statistics values.
         */
        private List<String> titleList;
        public String getStatisticsRelatedBasicFlag() {
            return statisticsRelatedBasicFlag;
        }

        public void setStatisticsRelatedBasicFlag(String statisticsRelatedBasicFlag) {
            this.statisticsRelatedBasicFlag = statisticsRelatedBasicFlag;
        }

        public String getStatisticsRelatedInfoIds() {
            return statisticsRelatedInfoIds;
        }

        public void setStatisticsRelatedInfoIds(String statisticsRelatedInfoIds) {
            this.statisticsRelatedInfoIds = statisticsRelatedInfoIds;
        }

        public String getStatisticsParentWorkTemplateId() {
            return statisticsParentWorkTemplateId;
        }

        public void setStatisticsParentWorkTemplateId(String statisticsParentWorkTemplateId) {
            this.statisticsParentWorkTemplateId = statisticsParentWorkTemplateId;
        }

        public String getStatisticsTypes() {
            return statisticsTypes;
        }

        public void setStatisticsTypes(String statisticsTypes) {
            this.statisticsTypes = statisticsTypes;
        }

        public String getStatisticsWorkTemplateIds() {
            return statisticsWorkTemplateIds;
        }

        public void setStatisticsWorkTemplateIds(String statisticsWorkTemplateIds) {
            this.statisticsWorkTemplateIds = statisticsWorkTemplateIds;
        }

        public List<String> getTitleList() {
            return titleList;
        }

        public void setTitleList(List<String> titleList) {
            this.titleList = titleList;
        }
    }
    /**
     * Static nested bean for one row of relatedInformationByBatch. Every value is a String except
     * isNewRecord, so dates, counts and flags arrive as text and are returned as set.
     */
    public static class RelatedInformationByBatchBean implements Serializable {

        /**
         * Row id, distinct from infoId, which refers to the related record; the two are set
         * separately.
         */
        private String id;
        private String remarks;
        /**
         * createDate, updateDate, syncDate, completeDate and approvalDate are all kept as text.
         * There is no parsing here, so no format or ordering between them is checked.
         */
        private String createDate;
        private String updateDate;
        /**
         * delFlag and isDel are two separate fields; setting one does not change the other.
         */
        private String delFlag;
        private String infoId;
        private String parId;
        private String parName;
        private String parType;
        private String parStatus;
        private String taskStart;
        private String taskEnd;
        private String operatorId;
        private String operatorName;
        private String completeStatus;
        private String projectId;
        private String infoType;
        private String statusFlag;
        private String cancelTime;
        private String readFlag;
        private String syncDate;
        private String isManage;
        private String isCharge;
        private String completeDate;
        private String participantFlag;
        private String department;
        private String companyName;
        /**
         * Though named as a list, this holds a single String, so callers receive it unparsed. The
         * same holds for relatedColumnApprovalGroupList and relatedInformationList.
         */
        private String relatedAttachmentList;
        private String adviceRemoteIds;
        private String workTemplateNodeId;
        private String userName;
        private String isDel;
        private String advice;
        private String approvalDate;
        private String batchNumber;
        /**
         * A URL kept as plain text with no validation in this bean.
         */
        private String signImageUrl;
        private String retrialContent;
        private String statisticsValid;
        private String overruleType;
        private String relatedColumnApprovalGroupList;
        private String relatedInformationList;
        private String forbiddenFlag;
        private String workTemplateBatchId;
        private String workTemplateBatchNumber;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        /**
         * Accessor pair isNewRecord/setNewRecord follows JavaBeans naming for a boolean property
         * called newRecord. It returns false until set, because the field defaults to false.
         */
        public boolean isNewRecord() {
            return isNewRecord;
        }

        public void setNewRecord(boolean newRecord) {
            isNewRecord = newRecord;
        }

        /**
         * Declared after its accessors, which Java allows. As a primitive boolean it cannot be
         * null and starts as false.
         */
        private boolean isNewRecord;

        public String getRemarks() {
            return remarks;
        }

        public void setRemarks(String remarks) {
            this.remarks = remarks;
        }

        public String getCreateDate() {
            return createDate;
        }

        public void setCreateDate(String createDate) {
            this.createDate = createDate;
        }

        public String getUpdateDate() {
            return updateDate;
        }

        public void setUpdateDate(String updateDate) {
            this.updateDate = updateDate;
        }

        public String getDelFlag() {
            return delFlag;
        }

        public void setDelFlag(String delFlag) {
            this.delFlag = delFlag;
        }

        public String getInfoId() {
            return infoId;
        }

        public void setInfoId(String infoId) {
            this.infoId = infoId;
        }

        public String getParId() {
            return parId;
        }

        public void setParId(String parId) {
            this.parId = parId;
        }

        public String getParName() {
            return parName;
        }

        public void setParName(String parName) {
            this.parName = parName;
        }

        public String getParType() {
            return parType;
        }

        public void setParType(String parType) {
            this.parType = parType;
        }

        public String getParStatus() {
            return parStatus;
        }

        public void setParStatus(String parStatus) {
            this.parStatus = parStatus;
        }

        public String getTaskStart() {
            return taskStart;
        }

        public void setTaskStart(String taskStart) {
            this.taskStart = taskStart;
        }

        public String getTaskEnd() {
            return taskEnd;
        }

        public void setTaskEnd(String taskEnd) {
            this.taskEnd = taskEnd;
        }

        public String getOperatorId() {
            return operatorId;
        }

        public void setOperatorId(String operatorId) {
            this.operatorId = operatorId;
        }

        public String getOperatorName() {
            return operatorName;
        }

        public void setOperatorName(String operatorName) {
            this.operatorName = operatorName;
        }

        public String getCompleteStatus() {
            return completeStatus;
        }

        public void setCompleteStatus(String completeStatus) {
            this.completeStatus = completeStatus;
        }

        public String getProjectId() {
            return projectId;
        }

        public void setProjectId(String projectId) {
            this.projectId = projectId;
        }

        public String getInfoType() {
            return infoType;
        }

        public void setInfoType(String infoType) {
            this.infoType = infoType;
        }

        public String getStatusFlag() {
            return statusFlag;
        }

        public void setStatusFlag(String statusFlag) {
            this.statusFlag = statusFlag;
        }

        public String getCancelTime() {
            return cancelTime;
        }

        public void setCancelTime(String cancelTime) {
            this.cancelTime = cancelTime;
        }

        public String getReadFlag() {
            return readFlag;
        }

        public void setReadFlag(String readFlag) {
            this.readFlag = readFlag;
        }

        public String getSyncDate() {
            return syncDate;
        }

        public void setSyncDate(String syncDate) {
            this.syncDate = syncDate;
        }

        public String getIsManage() {
            return isManage;
        }

        public void setIsManage(String isManage) {
            this.isManage = isManage;
        }

        public String getIsCharge() {
            return isCharge;
        }

        public void setIsCharge(String isCharge) {
            this.isCharge = isCharge;
        }

        public String getCompleteDate() {
            return completeDate;
        }

        public void setCompleteDate(String completeDate) {
            this.completeDate = completeDate;
        }

        public String getParticipantFlag() {
            return participantFlag;
        }

        public void setParticipantFlag(String participantFlag) {
            this.participantFlag = participantFlag;
        }

        public String getDepartment() {
            return department;
        }

        public void setDepartment(String department) {
            this.department = department;
        }

        public String getCompanyName() {
            return companyName;
        }

        public void setCompanyName(String companyName) {
            this.companyName = companyName;
        }

        public String getRelatedAttachmentList() {
            return relatedAttachmentList;
        }

        public void setRelatedAttachmentList(String relatedAttachmentList) {
            this.relatedAttachmentList = relatedAttachmentList;
        }

        public String getAdviceRemoteIds() {
            return adviceRemoteIds;
        }

        public void setAdviceRemoteIds(String adviceRemoteIds) {
            this.adviceRemoteIds = adviceRemoteIds;
        }

        public String getWorkTemplateNodeId() {
            return workTemplateNodeId;
        }

        public void setWorkTemplateNodeId(String workTemplateNodeId) {
            this.workTemplateNodeId = workTemplateNodeId;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getIsDel() {
            return isDel;
        }

        public void setIsDel(String isDel) {
            this.isDel = isDel;
        }

        public String getAdvice() {
            return advice;
        }

        public void setAdvice(String advice) {
            this.advice = advice;
        }

        public String getApprovalDate() {
            return approvalDate;
        }

        public void setApprovalDate(String approvalDate) {
            this.approvalDate = approvalDate;
        }

        public String getBatchNumber() {
            return batchNumber;
        }

        public void setBatchNumber(String batchNumber) {
            this.batchNumber = batchNumber;
        }

        public String getSignImageUrl() {
            return signImageUrl;
        }

        public void setSignImageUrl(String signImageUrl) {
            this.signImageUrl = signImageUrl;
        }

        public String getRetrialContent() {
            return retrialContent;
        }

        public void setRetrialContent(String retrialContent) {
            this.retrialContent = retrialContent;
        }

        /**
         * statisticsValid is text, not boolean, so callers decide which values count as valid.
         */
        public String getStatisticsValid() {
            return statisticsValid;
        }

        public void setStatisticsValid(String statisticsValid) {
            this.statisticsValid = statisticsValid;
        }

        public String getOverruleType() {
            return overruleType;
        }

        public void setOverruleType(String overruleType) {
            this.overruleType = overruleType;
        }

        public String getRelatedColumnApprovalGroupList() {
            return relatedColumnApprovalGroupList;
        }

        public void setRelatedColumnApprovalGroupList(String relatedColumnApprovalGroupList) {
            this.relatedColumnApprovalGroupList = relatedColumnApprovalGroupList;
        }

        public String getRelatedInformationList() {
            return relatedInformationList;
        }

        public void setRelatedInformationList(String relatedInformationList) {
            this.relatedInformationList = relatedInformationList;
        }

        public String getForbiddenFlag() {
            return forbiddenFlag;
        }

        public void setForbiddenFlag(String forbiddenFlag) {
            this.forbiddenFlag = forbiddenFlag;
        }

        /**
         * workTemplateBatchId and workTemplateBatchNumber are set separately; nothing here keeps
         * them consistent with the row's batchNumber.
         */
        public String getWorkTemplateBatchId() {
            return workTemplateBatchId;
        }

        public void setWorkTemplateBatchId(String workTemplateBatchId) {
            this.workTemplateBatchId = workTemplateBatchId;
        }

        public String getWorkTemplateBatchNumber() {
            return workTemplateBatchNumber;
        }

        public void setWorkTemplateBatchNumber(String workTemplateBatchNumber) {
            this.workTemplateBatchNumber = workTemplateBatchNumber;
        }
    }
}
