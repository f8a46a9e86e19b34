package com.adsmogo.model.obj;

/**
 * The extra part of a config: timing, colours, location switch and the update fields.
 */
public class Extra {
	public int cycleTime;
	public int locationOn;
	public int transition;
	public int improveClick;
	public int closeAdOn;
	public int adFirst;
	public String timestamp = "";
	public int version = -1;
	public int SDKversion;
	public String packageName = "";
	public int bgRed;
	public int bgGreen;
	public int bgBlue;
	public int bgAlpha;
	public int fgRed;
	public int fgGreen;
	public int fgBlue;
	public int fgAlpha;
}
