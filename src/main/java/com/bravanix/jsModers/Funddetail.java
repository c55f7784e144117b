package com.bravanix.jsModers;

import java.util.ArrayList;

/**
 * The funddetail reply: the funds one class of the solution holds, as of date.
 */
public class Funddetail {
    private String cmd;
    private String resCode;
    private String date;
    private ArrayList<FundInfo> fundinfolist;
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
    public String getDate() {
        return date;
    }
    public void setDate(String date) {
        this.date = date;
    }
    public ArrayList<FundInfo> getFundinfolist() {
        return fundinfolist;
    }
    public void setFundinfolist(ArrayList<FundInfo> fundinfolist) {
        this.fundinfolist = fundinfolist;
    }

	/**
	 * One fund held: its name and its share of the class, e.g. "35.00%".
	 */
	public static class FundInfo{
        private String fundname;
        private String ratio;
        public String getFundname() {
            return fundname;
        }
        public void setFundname(String fundname) {
            this.fundname = fundname;
        }
        public String getRatio() {
            return ratio;
        }
        public void setRatio(String ratio) {
            this.ratio = ratio;
        }
    }
}
