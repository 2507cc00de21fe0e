/*
 * Routes the app's HTTP traffic through a configured proxy with Basic credentials in three ways:
 * for the shared HttpClient, for HttpURLConnection through the process-wide Authenticator, and per
 * request through headers. One HttpConfig, owned by the manager, holds the switches, the
 * per-network credential map, the proxy endpoints and the timeouts. Its setProxyEnabled flips both
 * switches and then pushes the new state to both clients. Network type 2 selects WAP entries and
 * any other type selects NET entries, both when choosing the proxy endpoint and when choosing
 * credentials. Credentials are stored Base64-encoded and decoded each time they are applied.
 */
package com.yy.mobile.proxy;

import android.util.Base64;

import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.http.BaseHttpClient;
import com.yy.mobile.http.Request;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.NetworkUtils;
import com.yy.mobile.util.log.MLog;

import java.io.Serializable;
import java.net.Authenticator;
import java.net.PasswordAuthentication;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpHost;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * HTTP 代理管理类.
 */
public class HttpProxyManager {

	public final static String TAG = "HttpProxyManagerTag";
	/**
	 * Created by getInstance on its first call and returned on every later call.
	 */
	public static HttpProxyManager mInstance;
	public HttpConfig mGlobalHttpConfig;

	public static HttpProxyManager getInstance() {
		if (mInstance == null) {
			mInstance = new HttpProxyManager();
		}
		return mInstance;
	}

	public HttpProxyManager() {
		mGlobalHttpConfig = new HttpConfig();
	}

	/**
	 * 各网络配置.
	 */
	private HttpProxyInfo getProxyInfoForNetwork() {
		// 网络类型为 2 时优先使用 WAP 代理, 找不到再使用 NET 代理
		if (NetworkUtils.getNetworkType(BasicConfig.getInstance().getAppContext()) == 2) {
			for (HttpProxyInfo httpProxyInfo : mGlobalHttpConfig.getProxyInfos()) {
				if (httpProxyInfo.ipType == ProxyNetType.WAP_HTTP) {
					return httpProxyInfo;
				}
			}
		}
		for (HttpProxyInfo httpProxyInfo : mGlobalHttpConfig.getProxyInfos()) {
			if (httpProxyInfo.ipType == ProxyNetType.NET_HTTP) {
				return httpProxyInfo;
			}
		}
		// The fallback has ip "", which setHttpClientProxy treats as no proxy and returns false,
		// so callers never receive null from here.
		return new HttpProxyInfo();
	}

	/**
	 * 获取全局的HTTP配置.
	 */
	public HttpConfig getGlobalHttpConfig() {
		return mGlobalHttpConfig;
	}

	/**
	 * 设置HTTP client代理.
	 * 
	 * @param enable
	 *            激活为true ，否则为false .
	 */
	public boolean setHttpClientProxy(boolean enable) {
		HttpParams params = null;
		try {
			params = BaseHttpClient.getHttpClient().getParams();
		} catch (Exception e) {
			MLog.error(TAG, "setHttpClientProxy error! " + e);
			return false;
		}
		if (params == null) {
			return false;
		}
		// Also takes the else branch when enable is true but the config is incomplete (for
		// example, no proxy entries), so the proxy is cleared and the method returns !enable,
		// which is false.
		if (enable && mGlobalHttpConfig.isProxyWithAuthEnabled()) {

			HttpProxyInfo httpProxyInfo = getProxyInfoForNetwork();
			if (httpProxyInfo == null || FP.empty(httpProxyInfo.ip)) {
				MLog.info(TAG, "skip set httpParams DEFAULT_PROXY");
				return false;
			}

			// Proxied requests get the longer config timeouts (defaults 30 s connect, 60 s read),
			// while the else branch uses normalTimeout (10 s) for both.
			HttpConnectionParams.setConnectionTimeout(params, mGlobalHttpConfig.getConnectionTimeout());
			HttpConnectionParams.setSoTimeout(params, mGlobalHttpConfig.getSocketTimeout());

			params.setParameter(org.apache.http.conn.params.ConnRoutePNames.DEFAULT_PROXY, new HttpHost(
					httpProxyInfo.ip, httpProxyInfo.port));

			MLog.info(TAG, "set httpParams DEFAULT_PROXY, ip = " + httpProxyInfo.ip + " port = " + httpProxyInfo.port);
			return true;
		} else {
			MLog.info(TAG, "set httpParams DEFAULT_PROXY");
			HttpConnectionParams.setConnectionTimeout(params, mGlobalHttpConfig.getNormalTimeout());
			HttpConnectionParams.setSoTimeout(params, mGlobalHttpConfig.getNormalTimeout());
			params.removeParameter(org.apache.http.conn.params.ConnRoutePNames.DEFAULT_PROXY);
		}

		// Reached only from the else branch: true when a disable succeeded, false when a requested
		// proxy could not be applied.
		return !enable;
	}

	private boolean setHttpUrlConnectionProxyAuth(final boolean enable) {

		MLog.info(TAG, "setHttpUrlConnectionProxyAuth " + enable);
		if (enable && mGlobalHttpConfig.isProxyWithAuthEnabled()) {
			final int netType = getProxyNetType();
			// Credentials are looked up by the same WAP/NET key as the proxy endpoint, so
			// addAuthorizationInfo must be called with ProxyNetType values.
			final AuthInfo authInfo = mGlobalHttpConfig.getAuthorizationInfos().get(netType);
			if (authInfo != null) {
				final String username = new String(Base64.decode(authInfo.userName.getBytes(), Base64.NO_WRAP));
				final String password = new String(Base64.decode(authInfo.passWord.getBytes(), Base64.NO_WRAP));
				// Authenticator.setDefault is JVM-wide, so this affects every HttpURLConnection in
				// the process; the credentials are decoded once here and captured by the anonymous
				// class.
				Authenticator.setDefault(new Authenticator() {
					@Override
					public PasswordAuthentication getPasswordAuthentication() {
						// Only the proxy is answered; a server's own challenge gets no credentials.
						if (getRequestorType() != RequestorType.PROXY) {
							return null;
						}
						return new PasswordAuthentication(username, password.toCharArray());
					}

				});
				return true;
			} else {
				MLog.warn(TAG, "fail to set HttpUrlConnection basic auth. can't get authInfo.");
			}

		} else {
			// An Authenticator with no override answers every challenge with null, replacing any
			// proxy credentials installed earlier.
			Authenticator.setDefault(new Authenticator() {
			});
		}

		// True for a disable; false when enabling found an incomplete config or no credentials for
		// the current network.
		return !enable;
	}

	/**
	 * 设置HTTP header授权.
	 */
	public void setHttpHeaderProxyAuth(Request request) {
		// Logging is gated on isProxyEnabled alone, while the header is added only when the full
		// isProxyWithAuthEnabled check passes.
		final boolean isLog = mGlobalHttpConfig.isProxyEnabled;
		if (request != null && mGlobalHttpConfig.isProxyWithAuthEnabled()) {
			final int netType = getProxyNetType();
			AuthInfo authInfo = mGlobalHttpConfig.getAuthorizationInfos().get(netType);
			if (authInfo != null) {
				String userName = new String(Base64.decode(authInfo.userName, Base64.NO_WRAP));
				String passBord = new String(Base64.decode(authInfo.passWord, Base64.NO_WRAP));
				if (request.getHeaders() != null) {
					// The decoded credentials are re-encoded as a Basic value; putAll overwrites
					// any Authorization header already in the request's map.
					UnicomAuthInfo unicomAuthInfo = (new UnicomAuthInfo(userName, passBord));
					request.getHeaders().putAll(unicomAuthInfo.getHttpProxyAuthInfo());
					if (isLog) {
						MLog.debug(TAG, "add proxy header, netType = " + netType);
					}
				}
			} else {
				if (isLog) {
					MLog.warn(TAG, "skip set authorization,can't find.");
				}
			}
		} else {
			if (isLog) {
				MLog.info(TAG, "skip set authorization, disabled or empty info.");
			}
		}
	}

	private int getProxyNetType() {
		return NetworkUtils.getNetworkType(BasicConfig.getInstance().getAppContext()) == 2
				? ProxyNetType.WAP_HTTP : ProxyNetType.NET_HTTP;
	}

	/**
	 * 全局HTTP配置.
	 */
	public class HttpConfig {
		public boolean isProxyEnabled = false; // 是否使用代理
		public boolean isAuthorizationEnabled = false; // 是否进行授权
		/**
		 * Keyed by ProxyNetType; values hold Base64-encoded strings, since every reader decodes
		 * them before use.
		 */
		public Map<Integer, AuthInfo> authorizationInfos = new HashMap(); // 授权信息
		public int connectionTimeout = 30 * 1000; // http连接建立过程超时
		public int socketTimeout = 60 * 1000; // socket读超时
		public int normalTimeout = 10 * 1000;
		/**
		 * Scanned in order, and the first entry with the wanted ipType wins.
		 */
		public List<HttpProxyInfo> proxyInfos = new ArrayList<HttpProxyInfo>();

		private void setAuthorizationEnabled(boolean enable) {
			isAuthorizationEnabled = enable;
		}

		public boolean isAuthorizationEnabled() {
			return isAuthorizationEnabled;
		}

		/**
		 * A second call for the same netType replaces the earlier entry.
		 */
		public void addAuthorizationInfo(int netType , String userName ,String passWord) {
			AuthInfo authInfo = new AuthInfo();
			authInfo.userName = userName;
			authInfo.passWord = passWord;
			authorizationInfos.put(netType, authInfo);
		}

		public Map<Integer, AuthInfo> getAuthorizationInfos() {
			return authorizationInfos;
		}

		public boolean isProxyEnabled() {
			return isProxyEnabled;
		}

		/** 全局代理开关 */
		public boolean isProxyWithAuthEnabled() {
			// All four must hold, so an empty credential map or proxy list disables proxying even
			// with both switches on.
			return isProxyEnabled
					&& isAuthorizationEnabled() && authorizationInfos.size() > 0 && proxyInfos.size() > 0;
		}

		/**
		 * 开启/关闭全局代理设置.
		 */
		public boolean setProxyEnabled(boolean enable) {
			MLog.info(TAG, "setProxyEnabled enable = " + enable);
			// Both flags are set before the two apply calls because both calls read
			// isProxyWithAuthEnabled.
			isProxyEnabled = enable;
			setAuthorizationEnabled(enable);
			boolean isSet = setHttpUrlConnectionProxyAuth(enable);
			MLog.info(TAG, "setProxyEnabled result = " + isSet);
			// setHttpClientProxy runs on every call because isSet was already computed; the result
			// is true only if both clients accepted the new state.
			return setHttpClientProxy(enable) && isSet;
		}

		public int getConnectionTimeout() {
			return connectionTimeout;
		}

		public void setConnectionTimeout(int connectionTimeout) {
			this.connectionTimeout = connectionTimeout;
		}

		public int getSocketTimeout() {
			return socketTimeout;
		}

		public void setSocketTimeout(int socketTimeout) {
			this.socketTimeout = socketTimeout;
		}

		public int getNormalTimeout() {
			return normalTimeout;
		}

		public void setNormalTimeout(int normalTimeout) {
			this.normalTimeout = normalTimeout;
		}

		public List<HttpProxyInfo> getProxyInfos() {
			return proxyInfos;
		}

	}

	/**
	 * 授权信息.
	 */
	public class AuthInfo {
		public String userName = "";
		public String passWord = "";
	}

	public static class ProxyInfo implements Serializable {
		public ProxyInfo() {
		};

		public ProxyInfo(String ip, int port, String username, String pasword, int iptype) {
			this.ip = ip;
			this.port = port;
			this.username = username;
			this.password = pasword;
			this.ipType = iptype;
		};

		@Override
		public String toString() {
			StringBuilder s = new StringBuilder();
			s.append("ProxyInfo{");
			s.append("ip:");
			s.append(ip);
			s.append(';');
			s.append("port:");
			s.append(port);
			s.append(';');
			s.append("ipType:");
			s.append(ipType);
			s.append(';');
			s.append('}');
			return s.toString();
		}

		public String ip = "";
		public int port = 0;
		public String username = "";
		public String password = "";
		public int ipType = 0;
	}

	public static class HttpProxyInfo {
		public HttpProxyInfo() {
		};

		public HttpProxyInfo(String ip, int iptype, int port) {
			this.ip = ip;
			this.ipType = iptype;
			this.port = port;
		};

		public String ip = "";
		public int port = 0;
		public int ipType = 0;
	}
	
	/**
	 * Used both as HttpProxyInfo.ipType values and as keys of authorizationInfos; getProxyNetType
	 * only ever yields WAP_HTTP or NET_HTTP.
	 */
	public class ProxyNetType {
        public final static int WAP_HTTP = 100;
        public final static int WAP_TCP = 101;
        public final static int NET_HTTP = 200;
        public final static int NET_TCP = 201;
    }
}
