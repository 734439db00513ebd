/*
 * Mutable bean for one position entry holding its child entries and display state; the getters and
 * setters only store and return fields, with no checks, so callers keep the value ranges valid.
 */
package com.ixrefen.model;

import java.util.List;

public class AllPosition {

	private String id;
	private String positionName;
	/**
	 * Null until setPositionList is called; the setter stores the given list reference, so later
	 * changes made through the caller's list show here.
	 */
	private List<AllPositionChild> positionList;
	private String cNum;
	private boolean isClick;//是否显示        
	private boolean isChecked;//是否选中
	/**
	 * Starts at 0 (collapsed); the setter stores any int unchanged.
	 */
	private int selectStatus = 0;//控制展开与收起——>1：展开，0：收起
	/**
	 * Starts at 0 and changes only through setSelectNum.
	 */
	private int selectNum = 0;//控制当前选中

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPositionName() {
		return positionName;
	}

	public void setPositionName(String positionName) {
		this.positionName = positionName;
	}

	public List<AllPositionChild> getPositionList() {
		return positionList;
	}

	public void setPositionList(List<AllPositionChild> positionList) {
		this.positionList = positionList;
	}

	public String getcNum() {
		return cNum;
	}

	public void setcNum(String cNum) {
		this.cNum = cNum;
	}

	public boolean isClick() {
		return isClick;
	}

	public void setClick(boolean isClick) {
		this.isClick = isClick;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	public int getSelectStatus() {
		return selectStatus;
	}

	public void setSelectStatus(int selectStatus) {
		this.selectStatus = selectStatus;
	}

	public int getSelectNum() {
		return selectNum;
	}

	public void setSelectNum(int selectNum) {
		this.selectNum = selectNum;
	}
}
