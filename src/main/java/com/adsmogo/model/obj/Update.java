package com.adsmogo.model.obj;

/**
 * What the update check offers: the version found on the server and where to fetch it.
 */
public class Update {
	public String packageName;
	public int versionCode;
	public String description;
	public String download_url;
	public String version;
	public String date;
	public String appName;
}
