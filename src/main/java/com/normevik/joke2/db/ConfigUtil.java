/*
 * Holds one shared DataXiaoHuaService in a static field, null until assigned.
 */
package com.normevik.joke2.db;

/**
 * 本类是用来控制数据库和程序交互
 */
public class ConfigUtil {
	public static DataXiaoHuaService mDataXiaoHuaService = null;
	
}
