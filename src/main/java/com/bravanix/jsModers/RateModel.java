/*
 * Stores three rates as primitive doubles on top of BaseModel. An unset rate reads as 0.0, so a
 * missing value cannot be told apart from a zero rate.
 */
package com.bravanix.jsModers;

/**
 * 收益率信息
 */
public class RateModel extends BaseModel {

	private static final long serialVersionUID = 7979874707573236638L;

	private double bondrate;
	private double moneyrate;
	private double stockrate;
	
	

	public double getBondrate() {
		return bondrate;
	}

	public void setBondrate(double bondrate) {
		this.bondrate = bondrate;
	}

	public double getMoneyrate() {
		return moneyrate;
	}

	public void setMoneyrate(double moneyrate) {
		this.moneyrate = moneyrate;
	}

	public double getStockrate() {
		return stockrate;
	}

	public void setStockrate(double stockrate) {
		this.stockrate = stockrate;
	}


}
