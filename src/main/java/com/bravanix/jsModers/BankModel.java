/*
 * Serializable bank-account record made mostly of string fields, plus an integer status and a
 * public integer type; only getMobile replaces null with an empty string.
 */
package com.bravanix.jsModers;

public class BankModel extends BaseModel {

	private static final long serialVersionUID = -3370931232346734464L;
	private String bankno;
	private String bankserial;
	private String bankname;// 银行名
	private String banktel;
	private String isopen;
	private String bankacco;// 银行账户
	/**
	 * Read through getMobile, which returns "" when unset, so callers can concatenate or compare
	 * it without a null check.
	 */
	private String mobile;
	private int cbstatus;
	public int getCbstatus() {
		return cbstatus;
	}
	public void setCbstatus(int cbstatus) {
		this.cbstatus = cbstatus;
	}

	/**
	 * Public and without accessors, so callers read and write it directly, and Java serialization
	 * writes it along with the private fields.
	 */
	public int type;

	public String getBankno() {
		return bankno;
	}

	public void setBankno(String bankno) {
		this.bankno = bankno;
	}

	public String getBankserial() {
		return bankserial;
	}

	public void setBankserial(String bankserial) {
		this.bankserial = bankserial;
	}

	public String getBankname() {
		return bankname;
	}

	public void setBankname(String bankname) {
		this.bankname = bankname;
	}

	public String getBanktel() {
		return banktel;
	}

	public void setBanktel(String banktel) {
		this.banktel = banktel;
	}

	public String getIsopen() {
		return isopen;
	}

	public void setIsopen(String isopen) {
		this.isopen = isopen;
	}

	public String getBankacco() {
		return bankacco;
	}

	public void setBankacco(String bankacco) {
		this.bankacco = bankacco;
	}

	public String getMobile() {
		return mobile == null ? "" : mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

}
