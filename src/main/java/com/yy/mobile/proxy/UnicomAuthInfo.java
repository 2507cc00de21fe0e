/*
 * Turns a decoded username and password into a proxy Basic credential (Base64 of user:pass, no
 * line wrapping). The value is built once in the constructor and reused by both getters, as an
 * HTTP header map or as a Proxy-Authorization line.
 */
package com.yy.mobile.proxy;

import android.util.Base64;

import java.util.HashMap;
import java.util.Map;

/**
 * 联通代理授权信息.
 */
public class UnicomAuthInfo extends AuthInfo {

	public final static String HTTP_AUTH_KEY = "Authorization"; // http代理认证 类型
	public final static String AUTH_VALUE = "Basic %s";
	public final static String TCP_AUTH = "Proxy-Authorization: %s"; // tcp代理认证
																		// 类型
	public String mAuthValue = "";

	public UnicomAuthInfo(String userName, String passWord) {
		super(userName, passWord);
		// Reads the username and password fields that super stored; for example, a and b give
		// "a:b", which becomes "Basic " followed by its Base64.
		String authorizationVal = username + ":" + password;
		mAuthValue = String.format(AUTH_VALUE, Base64.encodeToString(authorizationVal.getBytes(), Base64.NO_WRAP));
	}

	/**
	 * 获取http请求代理认证信息
	 */
	@Override
	public Map<String, String> getHttpProxyAuthInfo() {
		Map<String, String> map = new HashMap<String, String>();
		map.put(HTTP_AUTH_KEY, mAuthValue);
		return map;
	}

	/**
	 * 获取tcp代理认证信息
	 */
	@Override
	public String getTcpProxyAuthInfo() {
		return String.format(TCP_AUTH, mAuthValue);
	}
}
