/*
 * Serializable response holding a command name, a result code, a list of history rows and one
 * extra entry of share values. Both nested classes keep their three shares as strings, unlike
 * AssetModel's floats, so a caller must parse them before doing any arithmetic. Each HistoryBean
 * row adds a confirmation date, a request date and a confirmation flag to those shares.
 */
package com.bravanix.jsModers;

import java.util.ArrayList;

public class ConfigHisModel extends BaseModel {
    private static final long serialVersionUID = -471898396865839621L;
    private String cmd;
    private String resCode;
    /**
     * Null until set; an absent list and an empty list are different states for callers.
     */
    private ArrayList<HistoryBean> incomeList;
    /**
     * A single entry with the same three share strings as each history row, but without dates.
     */
    private LastBean lastassert;

    public LastBean getLastassert() {
        return lastassert;
    }

    public void setLastassert(LastBean lastassert) {
        this.lastassert = lastassert;
    }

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

    public ArrayList<HistoryBean> getIncomeList() {
        return incomeList;
    }

    public void setIncomeList(ArrayList<HistoryBean> incomeList) {
        this.incomeList = incomeList;
    }

    /**
     * Not the same type as com.bravanix.jsModers.HistoryBean, despite the name. Being static, it
     * can be created without a ConfigHisModel instance.
     */
    public static class HistoryBean {
        /**
         * Dates are unparsed strings in whatever format the source supplies.
         */
        private String confirmdate;
        /**
         * The flag's values are not interpreted here; it is passed through as text.
         */
        private String confirmflag;
        /**
         * Each share is a string, e.g. "30" must be parsed before it is added to the other two.
         */
        private String bondper;
        private String moneyper;
        private String stockper;
        /**
         * Separate from confirmdate, so a row can carry a request date without a confirmation
         * date.
         */
        private String reqDate;

        public String getConfirmdate() {
            return confirmdate;
        }

        public void setConfirmdate(String confirmdate) {
            this.confirmdate = confirmdate;
        }

        public String getConfirmflag() {
            return confirmflag;
        }

        public void setConfirmflag(String confirmflag) {
            this.confirmflag = confirmflag;
        }

        public String getBondper() {
            return bondper;
        }

        public void setBondper(String bondper) {
            this.bondper = bondper;
        }

        public String getMoneyper() {
            return moneyper;
        }

        public void setMoneyper(String moneyper) {
            this.moneyper = moneyper;
        }

        public String getStockper() {
            return stockper;
        }

        public void setStockper(String stockper) {
            this.stockper = stockper;
        }

        public String getReqDate() {
            return reqDate;
        }

        public void setReqDate(String reqDate) {
            this.reqDate = reqDate;
        }
    }

    /**
     * Static nested, so it can be built and filled independently of the outer response.
     */
    public static class LastBean {
        private String bondper;
        private String moneyper;
        private String stockper;

        public String getStockper() {
            return stockper;
        }

        public void setStockper(String stockper) {
            this.stockper = stockper;
        }

        public String getBondper() {
            return bondper;
        }

        public void setBondper(String bondper) {
            this.bondper = bondper;
        }

        public String getMoneyper() {
            return moneyper;
        }

        public void setMoneyper(String moneyper) {
            this.moneyper = moneyper;
        }

    }
}
