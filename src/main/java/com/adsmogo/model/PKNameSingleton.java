/*
 * Keeps one instance per class name in a static map, with the base class stored when the class
 * loads. getInstance creates a subclass instance by reflection on its first request and returns
 * the stored one afterwards, and each instance owns its own package-name table and jar-info list.
 */
package com.adsmogo.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

public class PKNameSingleton {
	/**
	 * 单例数据结构
	 */
	private static Map<String, PKNameSingleton> map = new HashMap<String, PKNameSingleton>();

	static {
		PKNameSingleton singleton = new PKNameSingleton();
		map.put(singleton.getClass().getName(), singleton);
	}

	protected PKNameSingleton() {
		pkNameTable = new Hashtable<String, String>();
		jarInfoList = new ArrayList<AdJarInfo>();
	}

	/**
	 * 获取该类的某个子类的单例模式的实例对象。
	 * 
	 * @param className
	 * @return
	 */
	public static PKNameSingleton getInstance(String className) {

		// A null name selects the base instance, which the static block has already stored, so
		// this path does not reach the reflection below.
		if (className == null) {
			className = PKNameSingleton.class.getName();
		}

		if (map.get(className) == null) {
			try {
				// Creation needs an accessible no-argument constructor; if it fails, the stack
				// trace is printed and the lookup below returns null, while a class that is not a
				// subclass throws an uncaught ClassCastException.
				map.put(className, (PKNameSingleton) Class.forName(className)
						.newInstance());
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}

		return map.get(className);
	}

	/**
	 * Service包名称列表
	 */
	private Hashtable<String, String> pkNameTable = null;
	/**
	 * Service包jar包列表
	 */
	private ArrayList<AdJarInfo> jarInfoList = null;

	public Hashtable<String, String> getPkNameTable() {
		if (pkNameTable == null) {
			pkNameTable = new Hashtable<String, String>();
		}
		return pkNameTable;
	}

	public ArrayList<AdJarInfo> getJarInfoList() {
		if (jarInfoList == null) {
			jarInfoList = new ArrayList<AdJarInfo>();
		}
		return jarInfoList;
	}

}
