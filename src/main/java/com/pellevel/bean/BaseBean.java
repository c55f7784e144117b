/*
 * Serializable base for response beans whose status carries a response code and message; the
 * fields have getters only, so values arrive through Gson or deserialization.
 */
package com.pellevel.bean;

import java.io.Serializable;

/**
 * 带状态的数据Bean基类，status 为 MagusStatus 封装类。
 */
public class BaseBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private MagusStatus status;

	public MagusStatus getStatus() {
		return status;
	}

	public static class MagusStatus implements Serializable {

		private static final long serialVersionUID = 1L;

		private String respCode;
		private String respMsg;

		public String getRespCode() {
			return respCode;
		}

		public String getRespMsg() {
			return respMsg;
		}
	}
}
