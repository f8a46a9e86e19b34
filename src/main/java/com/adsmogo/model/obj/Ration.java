package com.adsmogo.model.obj;

/**
 * One ad network of a config; the rations are sorted by priority.
 */
public class Ration implements Comparable<Ration> {
	public String nid;
	public int type;
	public String name;
	public int weight;
	public int priority;
	public boolean testmodel;
	public String key;
	public String tag;

	@Override
	public int compareTo(Ration another) {
		return Integer.compare(priority, another.priority);
	}
}
