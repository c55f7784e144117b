/*
 * Carries one set of income figures, an asset amount and term and day counts as plain string
 * fields with matching getters and setters, on top of whatever BaseModel supplies. Nothing here
 * parses, validates or derives a value. A caller that needs arithmetic must convert the text
 * itself and handle null for any field that was never set.
 */
package com.bravanix.jsModers;

public class IncomeModel extends BaseModel{

	/**
	 * Fixed so that serialized instances stay readable after fields are added; changing it makes
	 * earlier serialized data incompatible.
	 */
	private static final long serialVersionUID = -537708499153600357L;

	private String yestincome;
	private String moneyincome;
	private String bondincome;
	private String stockincome;
	private String currentasset;
	private String totalincome;
	private String period;//产品期限
	private String remaindays;//剩余天数
	private String investdays;//已投标天数
	
 
	
	public String getYestincome() {
		return yestincome;
	}
	public void setYestincome(String yestincome) {
		this.yestincome = yestincome;
	}
	public String getMoneyincome() {
		return moneyincome;
	}
	public void setMoneyincome(String moneyincome) {
		this.moneyincome = moneyincome;
	}
	public String getBondincome() {
		return bondincome;
	}
	public void setBondincome(String bondincome) {
		this.bondincome = bondincome;
	}
	public String getStockincome() {
		return stockincome;
	}
	public void setStockincome(String stockincome) {
		this.stockincome = stockincome;
	}
	public String getCurrentasset() {
		return currentasset;
	}
	public void setCurrentasset(String currentasset) {
		this.currentasset = currentasset;
	}
	public String getTotalincome() {
		return totalincome;
	}
	public void setTotalincome(String totalincome) {
		this.totalincome = totalincome;
	}
	public String getPeriod() {
		return period;
	}
	public void setPeriod(String period) {
		this.period = period;
	}
	public String getRemaindays() {
		return remaindays;
	}
	public void setRemaindays(String remaindays) {
		this.remaindays = remaindays;
	}
	public String getInvestdays() {
		return investdays;
	}
	public void setInvestdays(String investdays) {
		this.investdays = investdays;
	}

}
