/*
 * Serializable holder for three integer values that default to 0 and one String that stays null
 * until set; the field names keep their upper-case form in the accessors.
 */
package com.bravanix.jsModers;

public class AdvicePer extends BaseModel {
	private static final long serialVersionUID = -6586466812997379996L;
	/**
	 * The explicit 0 initializers mean an unset value reads as 0, never as missing.
	 */
	private int MONEY_PER = 0;
	private int BOND_PER = 0;
	private int STOCK_PER = 0;
	private String MEM;

	public int getMONEY_PER() {
		return MONEY_PER;
	}

	public void setMONEY_PER(int mONEY_PER) {
		MONEY_PER = mONEY_PER;
	}

	public int getBOND_PER() {
		return BOND_PER;
	}

	public void setBOND_PER(int bOND_PER) {
		BOND_PER = bOND_PER;
	}

	public int getSTOCK_PER() {
		return STOCK_PER;
	}

	public void setSTOCK_PER(int sTOCK_PER) {
		STOCK_PER = sTOCK_PER;
	}

	public String getMEM() {
		return MEM;
	}

	public void setMEM(String mEM) {
		MEM = mEM;
	}

}
