/*
 * Holds one boolean flag, yunxinRemove, which stays false until set.
 */
package com.ixrefen.model;

public class UpdateInfoModel {
	private boolean yunxinRemove;

	public boolean isYunxinRemove() {
		return yunxinRemove;
	}

	public void setYunxinRemove(boolean yunxinRemove) {
		this.yunxinRemove = yunxinRemove;
	}
	
	
}
