/*
 * Holds a user's data on top of BaseModel: name, token, phone, user type, asset amount, several
 * flag strings and the list of TradeAccoModel accounts. Fields are set and read directly with no
 * defaults or checks, so any unset field, including the list, reads as null.
 */
package com.bravanix.jsModers;

import java.util.List;

public class UserModel extends BaseModel{

	private static final long serialVersionUID = 6468969595551991404L;
	private String custname;
	/**
	 * bunded, isexsitamo and hisopened are plain strings, so callers compare their text; no
	 * boolean conversion happens here.
	 */
	private String bunded;
	private String token;
	private String isexsitamo;
	private String currentasset;
	private String islottery;//是否替他彩票用户
	private String usertype;
	private String hisopened;//是否开过户
	
	/**
	 * The setter stores the caller's list and the getter returns that same list, so changes made
	 * through either reference show up in this model.
	 */
	private List<TradeAccoModel> tradeaccolist;
	private String phone;
	
	
	
	public String getIslottery() {
		return islottery;
	}
	public void setIslottery(String islottery) {
		this.islottery = islottery;
	}
	public String getCurrentasset() {
		return currentasset;
	}
	public void setCurrentasset(String currentasset) {
		this.currentasset = currentasset;
	}
	public String getIsexsitamo() {
		return isexsitamo;
	}
	public void setIsexsitamo(String isexsitamo) {
		this.isexsitamo = isexsitamo;
	}
	public String getToken() {
		return token;
	}
	public void setToken(String token) {
		this.token = token;
	}
	public String getBunded() {
		return bunded;
	}
	public void setBunded(String bunded) {
		this.bunded = bunded;
	}
	
	public String getCustname() {
		return custname;
	}
	public void setCustname(String custname) {
		this.custname = custname;
	}
	public String getUsertype() {
		return usertype;
	}
	public void setUsertype(String usertype) {
		this.usertype = usertype;
	}
	public String getHisopened() {
		return hisopened;
	}
	public void setHisopened(String hisopened) {
		this.hisopened = hisopened;
	}
	public List<TradeAccoModel> getTradeaccolist() {
		return tradeaccolist;
	}
	public void setTradeaccolist(List<TradeAccoModel> tradeaccolist) {
		this.tradeaccolist = tradeaccolist;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	
}
