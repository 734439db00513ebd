/*
 * Carries one task record as plain fields with getters and setters and no logic between them, so
 * each value is stored and returned exactly as given, null included. Ids, dates and flags are all
 * Strings, even where their comments call them numbers, so callers compare text such as "0" rather
 * than integers. Nested data sits in lists whose references are handed out and taken in directly.
 * The class is Serializable, so whole instances can go through Java serialization, but the three
 * transient styled-text fields are dropped and read back as null.
 */
package com.ixrefen.model;

import android.text.SpannableStringBuilder;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so Java computes one from the class shape; changing its fields
 * or non-private members changes that value, and streams written before the change then fail to
 * deserialize with InvalidClassException.
 */
public class TaskInfo implements Serializable{
	/**
	 * Held as text, so a read check compares against "0" or "1" as strings; the field is null when
	 * never set.
	 */
	private String readFlag;//	否	number		信息内容浏览说明（０：未浏览；１：已浏览）
	private String id;//	否	number		信息id
	private String updateDate;//	否	string		更新时间
	private String operatorPhoto;//	否	string		操作员头像
	
	
	
	/**
	 * Serializing a TaskInfo succeeds only if this list and every RelatedInfo in it can be
	 * serialized; a null list is simply written as null.
	 */
	private List<RelatedInfo> relatedInfo;//	否	array		相关联信息
	
	
	private String infoType;//	否	string		信息类别
	private String title;//	否	string		标题
	
	private String statusFlag;//	否	number		信息状态值
	private String operatorId;//	否	number		操作者id
	private String operatorName;//	否	string		操作者姓名
	
	private String cancelTime;
	
	private String content;//web  使用
	private String delFlag;
	private String infoId;
	private String createDate;
	private String yunxinId;
	private String costPlanId;//	string	必须	费用计划id
	private String isNewRecord;
	
	private String originId;
	
	
	/**
	 * Marked transient because SpannableStringBuilder is not Serializable; without it, writing an
	 * instance with any of these three set would throw NotSerializableException. After
	 * deserialization all three are null, so the styled text has to be rebuilt before use.
	 */
	private transient SpannableStringBuilder person1;//付款人
	private transient SpannableStringBuilder person2;//收款人
	private transient SpannableStringBuilder person3;//代付人
	
	private String approvalFlag;// 0产品（无审批则不显示审批列表） 1行政 2项目 3财务（：审核单已进入批次无法取消  报单已在制  已进账无法取消）
	/**
	 * Elements are typed only as Object, so readers must cast each one, and serialization fails at
	 * runtime if any element is not serializable.
	 */
	private List<Object> approvalCommentsWorkTemplateList;//	是	字段对象	审批备注模板内容(审批=>审批备注 logo=>icon  name=>label)
	private String notifyFlag;// 否	string		首条信息表示符：（0：首条；1：非首条）
	/**
	 * Same rule as the approval comments list: Object-typed elements, unchecked casts, and each
	 * element must be serializable.
	 */
	private List<Object> retrialWorkTemplateList;//	审核任务时
	private List<Object> childWorkTemplateList;
	
	private String workTemplateId;//	是	工作模板(报账)id
	private String instoreId;//	报销四级id
	private String relatedInfoFlag;//	否	关联信息标识（0:无；1：有）
	private String sampleColumnFlag;// 取样信息标识
	private String batchNumber;//	否	batchNumber
	private String officeProjectFlag;// 是否为项目信息（项目信息指归属为项目的信息，行政信息指归属于部门或个人的信息）（0：非行政信息；1：行政信息）
	private String createFlag;
	private String retrialFlag;// 前端审核权限标识 注：为0时不显示审核
	private String projectId;
	private String projectName;
	
	private String currentBatchNumber;// 发送请求时，后台返回
	
	private String workTemplateTitle;// 新增界面名称
	private String contractId;//	是	合同id
	private String pageNoCustome;
	private String pageSizeCustome;
	private String parType;//	是	工商的循环账单  意外     tcc工商  			工商
	
	
	
	// 前台用
	private String originFlag;//标签分类 （可分类）
	private String pageIndexCustome;
	private String currType;
	
	public String getInfoId() {
		return infoId;
	}

	/**
	 * infoId and id are independent fields; setting one never changes the other.
	 */
	public void setInfoId(String infoId) {
		this.infoId = infoId;
	}

	

	public String getNotifyFlag() {
		return notifyFlag;
	}

	public void setNotifyFlag(String notifyFlag) {
		this.notifyFlag = notifyFlag;
	}

	
	private String subTitle;//	否	string		次标题
	
	public String getSubTitle() {
		return subTitle;
	}

	public void setSubTitle(String subTitle) {
		this.subTitle = subTitle;
	}

	public String getOfficeProjectFlag() {
		return officeProjectFlag;
	}

	public void setOfficeProjectFlag(String officeProjectFlag) {
		this.officeProjectFlag = officeProjectFlag;
	}

	
	public String getProjectName() {
		return projectName;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	
	public String getProjectId() {
		return projectId;
	}

	public void setProjectId(String projectId) {
		this.projectId = projectId;
	}
	
	/**
	 * Returns the stored list itself, not a copy, so edits made through it change this task; every
	 * list getter and setter in this class passes references the same way.
	 */
	public List<Object> getApprovalCommentsWorkTemplateList() {
		return approvalCommentsWorkTemplateList;
	}
	private String loanFlag;//	否	number		 是否为贷款信息，是YES
	public String getLoanFlag() {
		return loanFlag;
	}

	public void setLoanFlag(String loanFlag) {
		this.loanFlag = loanFlag;
	}

	public void setApprovalCommentsWorkTemplateList(
			List<Object> approvalCommentsWorkTemplateList) {
		this.approvalCommentsWorkTemplateList = approvalCommentsWorkTemplateList;
	}

	
	public List<Object> getRetrialWorkTemplateList() {
		return retrialWorkTemplateList;
	}

	public void setRetrialWorkTemplateList(List<Object> retrialWorkTemplateList) {
		this.retrialWorkTemplateList = retrialWorkTemplateList;
	}

	
	public void setRetrialFlag(String retrialFlag) {
		this.retrialFlag = retrialFlag;
	}

	public String getRetrialFlag() {
		return retrialFlag;
	}

	public List<Object> getChildWorkTemplateList() {
		return childWorkTemplateList;
	}

	public void setChildWorkTemplateList(List<Object> childWorkTemplateList) {
		this.childWorkTemplateList = childWorkTemplateList;
	}
	public String getApprovalFlag() {
		return approvalFlag;
	}

	public void setApprovalFlag(String approvalFlag) {
		this.approvalFlag = approvalFlag;
	}
	
	public String getWorkTemplateTitle() {
		return workTemplateTitle;
	}

	public void setWorkTemplateTitle(String workTemplateTitle) {
		this.workTemplateTitle = workTemplateTitle;
	}

	
	public String getCurrentBatchNumber() {
		return currentBatchNumber;
	}

	public void setCurrentBatchNumber(String currentBatchNumber) {
		this.currentBatchNumber = currentBatchNumber;
	}

	
	public String getRelatedInfoFlag() {
		return relatedInfoFlag;
	}

	public void setRelatedInfoFlag(String relatedInfoFlag) {
		this.relatedInfoFlag = relatedInfoFlag;
	}

	
	public String getWorkTemplateId() {
		return workTemplateId;
	}

	public void setWorkTemplateId(String workTemplateId) {
		this.workTemplateId = workTemplateId;
	}
	
	public String getInstoreId() {
		return instoreId;
	}

	public void setInstoreId(String instoreId) {
		this.instoreId = instoreId;
	}

	public String getContractId() {
		return contractId;
	}

	public void setContractId(String contractId) {
		this.contractId = contractId;
	}

	public String getSampleColumnFlag() {
		return sampleColumnFlag;
	}

	public void setSampleColumnFlag(String sampleColumnFlag) {
		this.sampleColumnFlag = sampleColumnFlag;
	}

	public String getParType() {
		return parType;
	}

	public void setParType(String parType) {
		this.parType = parType;
	}

	public String getCostPlanId() {
		return costPlanId;
	}

	public void setCostPlanId(String costPlanId) {
		this.costPlanId = costPlanId;
	}

	public String getOperatorPhoto() {
		return operatorPhoto;
	}

	public void setOperatorPhoto(String operatorPhoto) {
		this.operatorPhoto = operatorPhoto;
	}

	public String getCurrType() {
		return currType;
	}

	public void setCurrType(String currType) {
		this.currType = currType;
	}

	public String getYunxinId() {
		return yunxinId;
	}

	public void setYunxinId(String yunxinId) {
		this.yunxinId = yunxinId;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUpdateDate() {
		return updateDate;
	}

	public void setUpdateDate(String updateDate) {
		this.updateDate = updateDate;
	}

	public String getInfoType() {
		return infoType;
	}

	public void setInfoType(String infoType) {
		this.infoType = infoType;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getStatusFlag() {
		return statusFlag;
	}

	public void setStatusFlag(String statusFlag) {
		this.statusFlag = statusFlag;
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

	public String getCancelTime() {
		return cancelTime;
	}

	public void setCancelTime(String cancelTime) {
		this.cancelTime = cancelTime;
	}

	/**
	 * May return null; relatedInfoFlag is a separate String, and nothing here keeps it in step
	 * with whether this list is empty or filled.
	 */
	public List<RelatedInfo> getRelatedInfo() {
		return relatedInfo;
	}

	public void setRelatedInfo(List<RelatedInfo> relatedInfo) {
		this.relatedInfo = relatedInfo;
	}

	public String getOriginId() {
		return originId;
	}

	public void setOriginId(String originId) {
		this.originId = originId;
	}

	/**
	 * Returns null until setPerson1 is called and again after the object is deserialized, so
	 * callers must null-check; the same holds for person2 and person3.
	 */
	public SpannableStringBuilder getPerson1() {
		return person1;
	}

	public void setPerson1(SpannableStringBuilder person1) {
		this.person1 = person1;
	}

	public SpannableStringBuilder getPerson2() {
		return person2;
	}

	public void setPerson2(SpannableStringBuilder person2) {
		this.person2 = person2;
	}

	public SpannableStringBuilder getPerson3() {
		return person3;
	}

	public void setPerson3(SpannableStringBuilder person3) {
		this.person3 = person3;
	}
	
	
}
