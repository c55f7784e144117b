package com.bravanix.jsModers;

/**
 * The whole bindcardvalidate reply for 招商银行 (bankserial "007"). Opentype "C" means the bank's
 * own page at url has to be opened.
 */
public class ZSBankModel {

	private String opentype;
	private String url;

	public String getOpentype() {
		return opentype;
	}
	public void setOpentype(String opentype) {
		this.opentype = opentype;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
}
