/*
 * A plain holder for one ad's eight text fields; each setter stores the given string and each
 * getter returns it.
 */
package com.adsmogo.model.obj;

/**
 * An ad read from an RLP XML by RLPSaxParser.
 */
public class RLPAD {
	/**
	 * Every field starts null, so a value that no setter has filled reads as null and must be
	 * checked before use.
	 */
	private String guid;
	private String flightId;
	private String adId;
	/**
	 * creativeUrl and interactionUrl are stored as given, with no parsing or checking.
	 */
	private String creativeUrl;
	private String eventName;
	private String interactionUrl;
	private String adText;
	private String adDescription;

	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	public String getFlightId() {
		return flightId;
	}

	public void setFlightId(String flightId) {
		this.flightId = flightId;
	}

	public String getAdId() {
		return adId;
	}

	public void setAdId(String adId) {
		this.adId = adId;
	}

	public String getCreativeUrl() {
		return creativeUrl;
	}

	public void setCreativeUrl(String creativeUrl) {
		this.creativeUrl = creativeUrl;
	}

	public String getEventName() {
		return eventName;
	}

	public void setEventName(String eventName) {
		this.eventName = eventName;
	}

	public String getInteractionUrl() {
		return interactionUrl;
	}

	public void setInteractionUrl(String interactionUrl) {
		this.interactionUrl = interactionUrl;
	}

	public String getAdText() {
		return adText;
	}

	public void setAdText(String adText) {
		this.adText = adText;
	}

	public String getAdDescription() {
		return adDescription;
	}

	public void setAdDescription(String adDescription) {
		this.adDescription = adDescription;
	}
}
