package com.bravanix.jsModers;

/**
 * Serializable holder for an integer risk level, a float total and three float shares, all zero
 * until their setters run.
 */
public class AssetModel   extends BaseModel{
	private static final long serialVersionUID = 7979874707573236638L;
	private int risklevel;
    /**
     * A float keeps about seven significant digits, so large totals lose precision in the last
     * places.
     */
    private float totalamt;
    private float stockper;
    private float bondper;
    private float moneyper;
	public int getRisklevel() {
		return risklevel;
	}
	public void setRisklevel(int risklevel) {
		this.risklevel = risklevel;
	}
	public float getTotalamt() {
		return totalamt;
	}
	public void setTotalamt(float totalamt) {
		this.totalamt = totalamt;
	}
	public float getStockper() {
		return stockper;
	}
	public void setStockper(float stockper) {
		this.stockper = stockper;
	}
	public float getBondper() {
		return bondper;
	}
	public void setBondper(float bondper) {
		this.bondper = bondper;
	}
	public float getMoneyper() {
		return moneyper;
	}
	public void setMoneyper(float moneyper) {
		this.moneyper = moneyper;
	}
}
