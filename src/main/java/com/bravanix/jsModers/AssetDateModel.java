/*
 * Serializable carrier for four date values kept as plain strings, so nothing here parses or
 * validates them and callers must interpret the format.
 */
package com.bravanix.jsModers;

public class AssetDateModel   extends BaseModel{
	/**
	 * A fixed value keeps serialized instances readable after compatible changes to the class.
	 */
	private static final long serialVersionUID = 7979874707573236639L;
	private String workDate;
    private String nextWorkDate;
    private String preWorkDate;
    private String sysDate;
	public String getWorkDate() {
		return workDate;
	}
	public void setWorkDate(String workDate) {
		this.workDate = workDate;
	}
	public String getNextWorkDate() {
		return nextWorkDate;
	}
	public void setNextWorkDate(String nextWorkDate) {
		this.nextWorkDate = nextWorkDate;
	}
	public String getPreWorkDate() {
		return preWorkDate;
	}
	public void setPreWorkDate(String preWorkDate) {
		this.preWorkDate = preWorkDate;
	}
	public String getSysDate() {
		return sysDate;
	}
	public void setSysDate(String sysDate) {
		this.sysDate = sysDate;
	}
}
