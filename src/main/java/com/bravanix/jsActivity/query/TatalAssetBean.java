/*
 * Holds one ledger-history response as public fields: a list of OptionHisList entries plus cmd,
 * resCode, the begin and end dates, datenext and errmsg.
 */
package com.bravanix.jsActivity.query;

import java.util.ArrayList;

/**
 * 账本交易信息
 */
public class TatalAssetBean {

	public ArrayList<OptionHisList> optionHisList;

	public String cmd;
	public String resCode;
	public String begindate;
	public String enddate;
	public String datenext;
	public String errmsg;

	/**
	 * The date fields are left out of this text.
	 */
	@Override
	public String toString() {
		return "TatalAssetBean [cmd=" + cmd + ", optionHisList="
				+ optionHisList + ", resCode=" + resCode + ", errmsg="
				+ errmsg + "]";
	}



	/**
	 * 账本交易信息
	 */
	public static class OptionHisList {

		public String incomesum; // 交易金额
		public String d_date; // 交易日期
		public String businname;// 交易名称
		public String status;// 状态

		/**
		 * No constructor sets color; it has to be assigned directly.
		 */
		public String color;

		public OptionHisList() {
			super();
		}

		/**
		 * Fields a constructor does not take stay null, and toString prints only the amount and
		 * the date.
		 */
		public OptionHisList(String incomesum, String d_date) {
			super();
			this.incomesum = incomesum;
			this.d_date = d_date;
		}
		public OptionHisList(String incomesum, String d_date, String businname) {
			super();
			this.incomesum = incomesum;
			this.d_date = d_date;
			this.businname = businname;
		}
		
		
		@Override
		public String toString() {
			return "OptionHisList [incomesum=" + incomesum + ", d_date="
					+ d_date + "]";
		}

	}

}
