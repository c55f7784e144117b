/*
 * Groups a command reply: the top-level cmd and resCode strings, one OpenModel with
 * account-opening details in bundinfo, and one OpenDate with working-day dates in activedate. The
 * nested types are static, so each can be created and filled on its own and then attached through
 * the setters. The outer object does not check that either one is present. Unlike IncomeModel or
 * UserModel, it neither extends BaseModel nor declares a serialVersionUID.
 */
package com.bravanix.jsModers;

public class OpenBankModel {
	
	private String cmd;
	private String resCode;
	private String cotractId;
	private String hisTradeAcco;
	/**
	 * Null until setBundinfo is called; getBundinfo hands back the same instance, so edits made
	 * through it change this object.
	 */
	private OpenModel bundinfo;
	
	
	public String getCmd() {
		return cmd;
	}
	public void setCmd(String cmd) {
		this.cmd = cmd;
	}
	public String getResCode() {
		return resCode;
	}
	public void setResCode(String resCode) {
		this.resCode = resCode;
	}
	public String getCotractId() {
		return cotractId;
	}
	public void setCotractId(String cotractId) {
		this.cotractId = cotractId;
	}
	public String getHisTradeAcco() {
		return hisTradeAcco;
	}
	public void setHisTradeAcco(String hisTradeAcco) {
		this.hisTradeAcco = hisTradeAcco;
	}
	
	public OpenModel getBundinfo() {
		return bundinfo;
	}
	public void setBundinfo(OpenModel bundinfo) {
		this.bundinfo = bundinfo;
	}
	
	public OpenDate getActivedate() {
		return activedate;
	}
	public void setActivedate(OpenDate activedate) {
		this.activedate = activedate;
	}




	/**
	 * Declared after its accessors; where a field sits in the class has no effect on how the
	 * getters and setters above reach it.
	 */
	private OpenDate activedate;
	
	/**
	 * Keeps all six values, including the account and identity numbers, as unparsed text.
	 */
	public static class OpenModel{
		
		private String identityno;
		private String bankacco;
		private String subcapitalmode;
		private String opentype;
		private String needreloadcardlist;
		private String tradeacco;
		
		public String getIdentityno() {
			return identityno;
		}
		public void setIdentityno(String identityno) {
			this.identityno = identityno;
		}
		public String getBankacco() {
			return bankacco;
		}
		public void setBankacco(String bankacco) {
			this.bankacco = bankacco;
		}
		public String getSubcapitalmode() {
			return subcapitalmode;
		}
		public void setSubcapitalmode(String subcapitalmode) {
			this.subcapitalmode = subcapitalmode;
		}
		public String getOpentype() {
			return opentype;
		}
		public void setOpentype(String opentype) {
			this.opentype = opentype;
		}
		public String getNeedreloadcardlist() {
			return needreloadcardlist;
		}
		public void setNeedreloadcardlist(String needreloadcardlist) {
			this.needreloadcardlist = needreloadcardlist;
		}
		public String getTradeacco() {
			return tradeacco;
		}
		public void setTradeacco(String tradeacco) {
			this.tradeacco = tradeacco;
		}
	}
	
	
	
	/**
	 * Holds four dates as strings with no format check, so comparing or ordering them is left to
	 * the caller.
	 */
	public static class OpenDate{
		
		
		private String workDate;
		private String sysDate;
		private String nextWorkDate;
		private String preWorkDate;

		
		public String getWorkDate() {
			return workDate;
		}
		public void setWorkDate(String workDate) {
			this.workDate = workDate;
		}
		public String getSysDate() {
			return sysDate;
		}
		public void setSysDate(String sysDate) {
			this.sysDate = sysDate;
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
	 
		
	}


	
}
