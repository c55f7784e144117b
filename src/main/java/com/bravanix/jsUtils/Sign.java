package com.bravanix.jsUtils;

import java.util.Map;

/**
 * 合作方回调的签名：按参数名排序的 k=v 以 & 相连，末尾加 key，取 MD5。
 */
public class Sign {

	public static String getSignature(Map<String, String> params, String key) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : params.entrySet()) {
			sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
		}
		sb.append(key);
		return Md5.getMd5(sb.toString());
	}
}
