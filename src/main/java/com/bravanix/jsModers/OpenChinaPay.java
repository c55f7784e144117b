/*
 * Holds a reply made of a cmd and resCode pair plus one nested ValidateInfo. ValidateInfo carries
 * order data, an order key, identity and bank account numbers, capital mode, open type, and a
 * response code, result and description. All values are strings moved in and out by setters and
 * getters with no checks. The outer object does not link its resCode to the inner respCode.
 */
package com.bravanix.jsModers;

/**
 * ChinaPay开户
 */
public class OpenChinaPay {

	private String cmd;
	private String resCode;
	private ValidateInfo validateinfo;
	
	
	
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
	
	public ValidateInfo getValidateinfo() {
		return validateinfo;
	}
	public void setValidateinfo(ValidateInfo validateinfo) {
		this.validateinfo = validateinfo;
	}




	/**
	 * Static, so it can be built without an OpenChinaPay and attached later with setValidateinfo;
	 * until then getValidateinfo returns null.
	 */
	public static class ValidateInfo {

		private String orderdata;
		private String identityno;
		private String bankacco;
		private String orderKey;
		private String respCode;
		private String capitalmode;
		private String opentype;
		private String result;
		private String respDesc;

		public String getIdentityno() {
			return identityno;
		}

		public void setIdentityno(String identityno) {
			this.identityno = identityno;
		}

		public String getOrderdata() {
			return orderdata;
		}

		public void setOrderdata(String orderdata) {
			this.orderdata = orderdata;
		}

		public String getRespCode() {
			return respCode;
		}

		public void setRespCode(String respCode) {
			this.respCode = respCode;
		}

		public String getBankacco() {
			return bankacco;
		}

		public void setBankacco(String bankacco) {
			this.bankacco = bankacco;
		}

		public String getOrderKey() {
			return orderKey;
		}

		public void setOrderKey(String orderKey) {
			this.orderKey = orderKey;
		}


		public String getResult() {
			return result;
		}

		public void setResult(String result) {
			this.result = result;
		}
		public String getOpentype() {
			return opentype;
		}
		public void setOpentype(String opentype) {
			this.opentype = opentype;
		}

		public String getRespDesc() {
			return respDesc;
		}

		public void setRespDesc(String respDesc) {
			this.respDesc = respDesc;
		}

		public String getCapitalmode() {
			return capitalmode;
		}

		public void setCapitalmode(String capitalmode) {
			this.capitalmode = capitalmode;
		}

	}

}
