/*
 * Response holder with a command name, a result code and three lists that share the BondList
 * element type, so bond, coin and stock rows carry the same four string fields. Unlike most models
 * here, it neither extends BaseModel nor implements Serializable.
 */
package com.bravanix.jsModers;

import java.util.ArrayList;

public class BondDetailsModel {
    private ArrayList<BondList> bondList;
    /**
     * All three lists stay null until set, so callers must check before iterating.
     */
    private ArrayList<BondList> coinList;
    private String cmd;
    private String resCode;
    private ArrayList<BondList> stockList;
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
   

    public ArrayList<BondList> getBondList() {
		return bondList;
	}

	public void setBondList(ArrayList<BondList> bondList) {
		this.bondList = bondList;
	}

	public ArrayList<BondList> getStockList() {
        return stockList;
    }
    public void setStockList(ArrayList<BondList> stockList) {
        this.stockList = stockList;
	}

	public ArrayList<BondList> getCoinList() {
		return coinList;
	}

	public void setCoinList(ArrayList<BondList> coinList) {
		this.coinList = coinList;
	}

	/**
	 * Static nested, so rows can be created without an outer instance; every field is a string,
	 * including the rate.
	 */
	public static class BondList{
       private String sumRate;
       private String mt;
       private String assetclass;
       private String datestage;
       
	public String getDatestage() {
		return datestage;
	}
	public void setDatestage(String datestage) {
		this.datestage = datestage;
	}
	public String getSumRate() {
		return sumRate;
	}
	public void setSumRate(String sumRate) {
		this.sumRate = sumRate;
	}
	public String getMt() {
		return mt;
	}
	public void setMt(String mt) {
		this.mt = mt;
	}
	public String getAssetclass() {
		return assetclass;
	}
	public void setAssetclass(String assetclass) {
		this.assetclass = assetclass;
	}
	/**
	 * Only mt appears in the text, e.g. mt "A" prints "BondList [mt=A]", so two rows with
	 * different rates print alike.
	 */
	@Override
	public String toString() {
		return "BondList [mt=" + mt + "]";
	}
       
    }
}
