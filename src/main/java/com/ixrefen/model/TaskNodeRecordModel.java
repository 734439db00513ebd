/*
 * Groups the status lists of a task's node record: three flat lists of InfoStatusList entries, two
 * lists of lists, and two more flat lists. It is a plain holder with no logic; every getter
 * returns the stored reference and every setter replaces it, so any list stays null until set.
 * Unlike TaskInfo it is not Serializable.
 */
package com.ixrefen.model;

import java.util.List;

public class TaskNodeRecordModel {
	private List<InfoStatusList> infoStatusList;// 信息状态列表
	private List<InfoStatusList> genreStatusList;// 业务状态 信通与产品
	private List<InfoStatusList> positionStatusList;// 业务状态内 审批 还和 回单
	/**
	 * A list of lists; the flat exeStatus field below is separate, and nothing here keeps the two
	 * in step.
	 */
	private List<List<InfoStatusList>> exeStatusList;// 执行人列表
	/**
	 * Nested the same way as exeStatusList; ccStatus is likewise an independent field.
	 */
	private List<List<InfoStatusList>> ccStatusList;// 执行抄送人列表

	
	private List<InfoStatusList> exeStatus;// 执行人
	private List<InfoStatusList>  ccStatus;// 抄送人
	

	public List<InfoStatusList> getInfoStatusList() {
		return infoStatusList;
	}

	public void setInfoStatusList(List<InfoStatusList> infoStatusList) {
		this.infoStatusList = infoStatusList;
	}

	public List<InfoStatusList> getGenreStatusList() {
		return genreStatusList;
	}

	public void setGenreStatusList(List<InfoStatusList> genreStatusList) {
		this.genreStatusList = genreStatusList;
	}

	public List<InfoStatusList> getPositionStatusList() {
		return positionStatusList;
	}

	public void setPositionStatusList(List<InfoStatusList> positionStatusList) {
		this.positionStatusList = positionStatusList;
	}

	public List<List<InfoStatusList>> getExeStatusList() {
		return exeStatusList;
	}

	public void setExeStatusList(List<List<InfoStatusList>> exeStatusList) {
		this.exeStatusList = exeStatusList;
	}

	public List<List<InfoStatusList>> getCcStatusList() {
		return ccStatusList;
	}

	public void setCcStatusList(List<List<InfoStatusList>> ccStatusList) {
		this.ccStatusList = ccStatusList;
	}

	public List<InfoStatusList> getExeStatus() {
		return exeStatus;
	}

	public void setExeStatus(List<InfoStatusList> exeStatus) {
		this.exeStatus = exeStatus;
	}

	public List<InfoStatusList> getCcStatus() {
		return ccStatus;
	}

	public void setCcStatus(List<InfoStatusList> ccStatus) {
		this.ccStatus = ccStatus;
	}
	
	
	
	
	
	

}
