package com.pellevel;

/**
 * 运行时共用的静态数据，由 PellevelTools.initData 初始化。
 */
public class StaticFeild {

	/** 设备号，作为验证码请求的 tsid */
	public static String deviceId;
}
