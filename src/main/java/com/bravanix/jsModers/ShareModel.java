/*
 * Holds share data: three percentage strings, a date, a customer name, yesterday's income and a
 * list of further ShareModel entries. Two getters write back to their fields: getCustName stores a
 * default name, and getText rewrites yestodayIncome. Because of this, reading yestodayIncome
 * before or after getText can give different results.
 */
package com.bravanix.jsModers;

import android.text.TextUtils;

import java.util.ArrayList;

public class ShareModel extends BaseModel{

	private static final long serialVersionUID = -5668159829649310942L;
	private String resCode;
	private String moneyper;
	private String bondper;
	private String stockper;
	private String text;
	/**
	 * Each nested entry is a full ShareModel whose own getters keep their side effects
	 * independently of this one.
	 */
	private ArrayList<ShareModel> shareList;
	private String yestodayIncome;
	private String custName;
	private String date;
	
	public String getBondper() {
		return bondper;
	}
	public void setBondper(String bondper) {
		this.bondper = bondper;
	}
	public String getStockper() {
		return stockper;
	}
	public void setStockper(String stockper) {
		this.stockper = stockper;
	}
	public String getMoneyper() {
		return moneyper;
	}
	public void setMoneyper(String moneyper) {
		this.moneyper = moneyper;
	}
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	public String getResCode() {
		return resCode;
	}
	public void setResCode(String resCode) {
		this.resCode = resCode;
	}
	/**
	 * This getter changes state. If yestodayIncome contains a minus anywhere, its first character
	 * is dropped and stored, so "-1.23" becomes "1.23"; later calls keep the loss text. An unset
	 * income reads as no loss.
	 */
	public String getText() {
		if(yestodayIncome != null && yestodayIncome.contains("-")){
			yestodayIncome = yestodayIncome.substring(1, yestodayIncome.length());
			text = "市场不给力，小亏";
		}else if(text == null){
			text = "来钱帮我赚了";
		}
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}
	public ArrayList<ShareModel> getShareList() {
		return shareList;
	}
	public void setShareList(ArrayList<ShareModel> shareList) {
		this.shareList = shareList;
	}
	public String getYestodayIncome() {
		return yestodayIncome;
	}
	public void setYestodayIncome(String yestodayIncome) {
		this.yestodayIncome = yestodayIncome;
	}
	public String getCustName() {
		// TextUtils.isEmpty treats null and "" alike, so both get the default. That default is
		// stored and returned from then on until setCustName replaces it.
		if(TextUtils.isEmpty(custName)){
			custName = "游客";
		}
		return custName;
	}
	public void setCustName(String custName) {
		this.custName = custName;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}

	
}
