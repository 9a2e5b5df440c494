/*
 * Holds the default service URL and a map from service names to server addresses.
 */
package cn.pelvirio.common.domain;

import java.util.HashMap;

/**
 * servicecaller.xml解析结果：默认服务地址，以及服务名到服务器地址的对照
 */
public class ServiceCallerDomain {

	private String defaulturl;
	/**
	 * The map starts empty rather than null, and getServiceaps returns this same live map, so
	 * entries can be added to it directly; setServiceaps replaces it entirely.
	 */
	private HashMap<String, String> serviceaps = new HashMap<String, String>();

	public String getDefaulturl() {
		return defaulturl;
	}

	public void setDefaulturl(String defaulturl) {
		this.defaulturl = defaulturl;
	}

	public HashMap<String, String> getServiceaps() {
		return serviceaps;
	}

	public void setServiceaps(HashMap<String, String> serviceaps) {
		this.serviceaps = serviceaps;
	}
}
