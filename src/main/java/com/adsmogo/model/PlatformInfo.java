package com.adsmogo.model;

/**
 * 广告平台信息
 * 
 * 
 */
public class PlatformInfo {
	/**
	 * 平台TYPE
	 */
	public int platformType = 0;

	/**
	 * sdk版本类
	 */
	public String sdkVersionClass = "";

	/**
	 * api版本类
	 */
	public String apiVersionClass = "";

	/**
	 * sdk Adapter类
	 */
	public String sdkAdapterClass = "";

	/**
	 * api Adapter类
	 */
	public String apiAdapterClass = "";

	/**
	 * sdk jar/dex文件名称
	 */
	public String sdkJarFileName = "";

	/**
	 * api jar/dex文件名称
	 */
	public String apiJarFileName = "";
}
