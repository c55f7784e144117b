/*
 * Response holder that pairs a command name, a result code and an error message with a list of
 * His_v rows, each holding a date, a daily income and a color, all as strings. It is a different
 * type from ConfigHisModel's nested HistoryBean. Unlike most models here, it neither extends
 * BaseModel nor implements Serializable.
 */
package com.bravanix.jsModers;

import java.util.ArrayList;

public class HistoryBean {
    private String cmd;
    private String resCode;
    /**
     * Null until set, so callers must check it before iterating rows.
     */
    private ArrayList<His_v> hisreceiptList;
    private String errmsg;
    public String getCmd() {
        return cmd;
    }
    public void setCmd(String cmd) {
        this.cmd = cmd;
    }
    public ArrayList<His_v> getHisreceiptList() {
        return hisreceiptList;
    }
    public void setHisreceiptList(ArrayList<His_v> hisreceiptList) {
        this.hisreceiptList = hisreceiptList;
    }
    public String getResCode() {
        return resCode;
    }
    public void setResCode(String resCode) {
        this.resCode = resCode;
    }
    public String getErrmsg() {
		return errmsg;
	}
	public void setErrmsg(String errmsg) {
		this.errmsg = errmsg;
	}
	/**
	 * Static nested row whose color arrives as data alongside the income rather than being derived
	 * from dayincome here.
	 */
	public static class His_v{
        public String getColor() {
            return color;
        }
        public void setColor(String color) {
            this.color = color;
        }
        private String alternationdate;
        private String dayincome;
        private String color;
        public String getAlternationdate() {
            return alternationdate;
        }
        public void setAlternationdate(String alternationdate) {
            this.alternationdate = alternationdate;
        }
        public String getDayincome() {
            return dayincome;
        }
        public void setDayincome(String dayincome) {
            this.dayincome = dayincome;
        }  
    }
}
