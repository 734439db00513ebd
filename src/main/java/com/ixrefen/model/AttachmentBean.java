/*
 * Every accessor stores or returns its field as is, with no checks or conversions, so
 * numeric-looking values such as size, amount, relatedCounts, sortNum and upload time stay strings
 * that callers must parse. Device-only state sits beside the server fields: local paths, selection
 * flags and counters, and booleans such as statisticsTitle and statisticsFaker. childList nests
 * AttachmentChildBean entries, while haveChildList is a separate flag that nothing here keeps in
 * step with it. Java serialization writes the whole object, child list included, so
 * AttachmentChildBean must be Serializable too.
 */
package com.ixrefen.model;

import java.io.Serializable;
import java.util.List;

/**
 * One attachment (file or picture) as the server sends it, plus local state: where the file
 * lies on the device, how it shows in pickers and grids, and whether it is selected.
 */
public class AttachmentBean implements Serializable {

    /**
     * localPath and filePath are independent; nothing here fills one from the other, and either
     * may be null.
     */
    private String localPath;
    private String filePath;
    /** Size in bytes, as text. */
    private String fileSize;
    /**
     * id, attachmentId and sourceFileId are three separate fields; the class does not keep them
     * equal.
     */
    private String id;
    private boolean formLocal;
    /** 1 picture, 0 other file. */
    private int customFileType;
    /**
     * A third path, separate from localPath and filePath.
     */
    private String uploadFilePath;
    private String workTemplateEnclosureGroupId;
    /**
     * checked, selectStatus and childSelectNum are independent; setting checked does not update
     * the other two.
     */
    private boolean checked;
    private String displayName;
    /**
     * A flag kept as a string, so compare it with equals.
     */
    private String billFlag;
    private boolean statisticsTitle;
    private String dirName;
    private String titleTxt;
    private boolean chatFile;
    private String sourceFileId;
    private String attachmentId;
    private String dirId;
    private String fileVersionName;
    /**
     * Kept as text, so parse it before doing arithmetic; concatenating "2" and "3" gives "23", not
     * 5.
     */
    private String amount;
    /**
     * fileSuffix and extension are stored separately; neither is derived from filePath or
     * displayName.
     */
    private String fileSuffix;
    private boolean statisticsFaker;
    private String extension;
    private boolean saveBaseInfo;
    private String saveInfoId;
    private String intentFileType;
    /**
     * haveChildList can be true while childList is null or empty, so test the list itself before
     * iterating.
     */
    private List<AttachmentChildBean> childList;
    private boolean haveChildList;
    private String userId;
    private String relatedCounts;
    /**
     * An int state with no values defined here; it is 0 until set.
     */
    private int selectStatus;
    /** Upload time in milliseconds, as text. */
    private String uploadDate;
    private String userName;
    /**
     * Compared as text, "10" sorts before "9"; parse it to an int for numeric order.
     */
    private String sortNum;
    /**
     * Not counted from childList: ticking 2 of 5 children must also store 2 here.
     */
    private int childSelectNum;
    private String infoName;
    private String infoId;
    /**
     * infoId and relatedInfoId are separate ids; setting one leaves the other unchanged.
     */
    private String relatedInfoId;
    private String relatedColumnGroupId;

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    /**
     * A non-numeric value such as "12 KB" makes Long.parseLong throw NumberFormatException, while
     * "2048" gives 2048 bytes.
     */
    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isFormLocal() {
        return formLocal;
    }

    public void setFormLocal(boolean formLocal) {
        this.formLocal = formLocal;
    }

    public int getCustomFileType() {
        return customFileType;
    }

    public void setCustomFileType(int customFileType) {
        this.customFileType = customFileType;
    }

    public String getUploadFilePath() {
        return uploadFilePath;
    }

    public void setUploadFilePath(String uploadFilePath) {
        this.uploadFilePath = uploadFilePath;
    }

    public String getWorkTemplateEnclosureGroupId() {
        return workTemplateEnclosureGroupId;
    }

    public void setWorkTemplateEnclosureGroupId(String workTemplateEnclosureGroupId) {
        this.workTemplateEnclosureGroupId = workTemplateEnclosureGroupId;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getBillFlag() {
        return billFlag;
    }

    public void setBillFlag(String billFlag) {
        this.billFlag = billFlag;
    }

    public boolean isStatisticsTitle() {
        return statisticsTitle;
    }

    public void setStatisticsTitle(boolean statisticsTitle) {
        this.statisticsTitle = statisticsTitle;
    }

    public String getDirName() {
        return dirName;
    }

    public void setDirName(String dirName) {
        this.dirName = dirName;
    }

    public String getTitleTxt() {
        return titleTxt;
    }

    public void setTitleTxt(String titleTxt) {
        this.titleTxt = titleTxt;
    }

    public boolean isChatFile() {
        return chatFile;
    }

    public void setChatFile(boolean chatFile) {
        this.chatFile = chatFile;
    }

    public String getSourceFileId() {
        return sourceFileId;
    }

    public void setSourceFileId(String sourceFileId) {
        this.sourceFileId = sourceFileId;
    }

    public String getAttachmentId() {
        return attachmentId;
    }

    public void setAttachmentId(String attachmentId) {
        this.attachmentId = attachmentId;
    }

    public String getDirId() {
        return dirId;
    }

    public void setDirId(String dirId) {
        this.dirId = dirId;
    }

    public String getFileVersionName() {
        return fileVersionName;
    }

    public void setFileVersionName(String fileVersionName) {
        this.fileVersionName = fileVersionName;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getFileSuffix() {
        return fileSuffix;
    }

    public void setFileSuffix(String fileSuffix) {
        this.fileSuffix = fileSuffix;
    }

    public boolean isStatisticsFaker() {
        return statisticsFaker;
    }

    public void setStatisticsFaker(boolean statisticsFaker) {
        this.statisticsFaker = statisticsFaker;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public boolean isSaveBaseInfo() {
        return saveBaseInfo;
    }

    public void setSaveBaseInfo(boolean saveBaseInfo) {
        this.saveBaseInfo = saveBaseInfo;
    }

    public String getSaveInfoId() {
        return saveInfoId;
    }

    public void setSaveInfoId(String saveInfoId) {
        this.saveInfoId = saveInfoId;
    }

    public String getIntentFileType() {
        return intentFileType;
    }

    public void setIntentFileType(String intentFileType) {
        this.intentFileType = intentFileType;
    }

    /**
     * Returns the stored list itself, so changes made through it alter this bean.
     */
    public List<AttachmentChildBean> getChildList() {
        return childList;
    }

    public void setChildList(List<AttachmentChildBean> childList) {
        this.childList = childList;
    }

    public boolean isHaveChildList() {
        return haveChildList;
    }

    public void setHaveChildList(boolean haveChildList) {
        this.haveChildList = haveChildList;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * A count kept as text, so a null or non-numeric value must be handled before
     * Integer.parseInt.
     */
    public String getRelatedCounts() {
        return relatedCounts;
    }

    public void setRelatedCounts(String relatedCounts) {
        this.relatedCounts = relatedCounts;
    }

    public int getSelectStatus() {
        return selectStatus;
    }

    public void setSelectStatus(int selectStatus) {
        this.selectStatus = selectStatus;
    }

    /**
     * Parse it with Long.parseLong before building a time; "60000" means 60000 ms, which is one
     * minute.
     */
    public String getUploadDate() {
        return uploadDate;
    }

    public void setUploadDate(String uploadDate) {
        this.uploadDate = uploadDate;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getSortNum() {
        return sortNum;
    }

    public void setSortNum(String sortNum) {
        this.sortNum = sortNum;
    }

    public int getChildSelectNum() {
        return childSelectNum;
    }

    public void setChildSelectNum(int childSelectNum) {
        this.childSelectNum = childSelectNum;
    }

    public String getInfoName() {
        return infoName;
    }

    public void setInfoName(String infoName) {
        this.infoName = infoName;
    }

    public String getInfoId() {
        return infoId;
    }

    public void setInfoId(String infoId) {
        this.infoId = infoId;
    }

    public String getRelatedInfoId() {
        return relatedInfoId;
    }

    public void setRelatedInfoId(String relatedInfoId) {
        this.relatedInfoId = relatedInfoId;
    }

    public String getRelatedColumnGroupId() {
        return relatedColumnGroupId;
    }

    /**
     * Stores the group id as given; nothing checks it against a template's relatedColumnGroupList.
     */
    public void setRelatedColumnGroupId(String relatedColumnGroupId) {
        this.relatedColumnGroupId = relatedColumnGroupId;
    }
}
