package com.adsmogo.model;

/**
 * 应用adsmogo-config更新to.do的jar包相关信息
 * 
 * 
 */
public class AdJarInfo {
	/**
	 * 更新配置信息ID
	 */
	public int id;
	/**
	 * jar包的版本号
	 */
	public int libVer = -1;

	/**
	 * android sdk的版本号|包含主版本号，子版本号，预发布版本号
	 */
	public int sdVer = -1;

	/**
	 * 能接受的网络版本号
	 */
	public int netVer = -1;

	/**
	 * 应用程序的能力
	 */
	public int ability = 0;

	/**
	 * 广告列表类型
	 */
	public int category;

	/**
	 * jar包保存在远程服务器的地址
	 */
	public String updateUrl;

	/**
	 * 本地jar或生成的dex文件名称
	 */
	public String jarFileName;

	/**
	 * jar包Service类的完整路径，包括包路径
	 */
	public String adapterClass;
}
