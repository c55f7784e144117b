/*
 * Describes one trade account and its linked bank card: card, bank and net numbers, bank name and
 * type, capital mode and name, holder identity and name, customer type, and several fields whose
 * names start with "is". Every field is a string with a plain getter and setter, so nothing is
 * parsed, defaulted or checked. Any field never set reads as null. UserModel keeps a list of these
 * in tradeaccolist.
 */
package com.bravanix.jsModers;

public class TradeAccoModel extends BaseModel{
	/**
	 * Fixed so that serialized accounts stay readable when fields change; altering it breaks
	 * reading earlier serialized data.
	 */
	private static final long serialVersionUID = -5817590555646029721L;
	
	private String cardno;
	private String capitalmode;
	/**
	 * The is-prefixed fields, like mainflag, hold text rather than booleans, so callers must
	 * compare string values; which strings count as true is not defined here.
	 */
	private String isrealrepay;
	private String ismmfb;
	private String capitalname;
	private String ispayable;
	private String subcapitalmode;
	private String netno;
	private String bankno;
	private String banktype;
	private String mainflag;
	private String cdcard;
	/**
	 * cdcard and yeepaycdcard are separate fields with no link between them; setting one leaves
	 * the other unchanged.
	 */
	private String yeepaycdcard;
	private String identityno;
	private String identitytype;
	private String acconame;
	private String bankname;
	/**
	 * Account and card numbers stay as strings, so leading zeros and long digit runs are kept
	 * exactly as set.
	 */
	private String bankacco;
	private String tradeacco;
	private String israpidredeem;
	private String custtype;
	
	
	public String getCapitalname() {
		return capitalname;
	}
	public void setCapitalname(String capitalname) {
		this.capitalname = capitalname;
	}
	public String getIsrealrepay() {
		return isrealrepay;
	}
	public void setIsrealrepay(String isrealrepay) {
		this.isrealrepay = isrealrepay;
	}
	public String getIsmmfb() {
		return ismmfb;
	}
	public void setIsmmfb(String ismmfb) {
		this.ismmfb = ismmfb;
	}
	public String getIspayable() {
		return ispayable;
	}
	public void setIspayable(String ispayable) {
		this.ispayable = ispayable;
	}
	public String getSubcapitalmode() {
		return subcapitalmode;
	}
	public void setSubcapitalmode(String subcapitalmode) {
		this.subcapitalmode = subcapitalmode;
	}
	public String getBankno() {
		return bankno;
	}
	public void setBankno(String bankno) {
		this.bankno = bankno;
	}
	public String getBanktype() {
		return banktype;
	}
	public void setBanktype(String banktype) {
		this.banktype = banktype;
	}
	public String getTradeacco() {
		return tradeacco;
	}
	public void setTradeacco(String tradeacco) {
		this.tradeacco = tradeacco;
	}
	public String getCardno() {
		return cardno;
	}
	public void setCardno(String cardno) {
		this.cardno = cardno;
	}
	public String getIdentitytype() {
		return identitytype;
	}
	public void setIdentitytype(String identitytype) {
		this.identitytype = identitytype;
	}
	public String getAcconame() {
		return acconame;
	}
	public void setAcconame(String acconame) {
		this.acconame = acconame;
	}
	public String getMainflag() {
		return mainflag;
	}
	public void setMainflag(String mainflag) {
		this.mainflag = mainflag;
	}
	public String getIdentityno() {
		return identityno;
	}
	public void setIdentityno(String identityno) {
		this.identityno = identityno;
	}
	public String getYeepaycdcard() {
		return yeepaycdcard;
	}
	public void setYeepaycdcard(String yeepaycdcard) {
		this.yeepaycdcard = yeepaycdcard;
	}
	public String getBankname() {
		return bankname;
	}
	public void setBankname(String bankname) {
		this.bankname = bankname;
	}
	public String getCdcard() {
		return cdcard;
	}
	public void setCdcard(String cdcard) {
		this.cdcard = cdcard;
	}
	public String getBankacco() {
		return bankacco;
	}
	public void setBankacco(String bankacco) {
		this.bankacco = bankacco;
	}
	public String getNetno() {
		return netno;
	}
	public void setNetno(String netno) {
		this.netno = netno;
	}
	public String getIsrapidredeem() {
		return israpidredeem;
	}
	public void setIsrapidredeem(String israpidredeem) {
		this.israpidredeem = israpidredeem;
	}
	public String getCusttype() {
		return custtype;
	}
	public void setCusttype(String custtype) {
		this.custtype = custtype;
	}
	public String getCapitalmode() {
		return capitalmode;
	}
	public void setCapitalmode(String capitalmode) {
		this.capitalmode = capitalmode;
	}

}
