/*
 * Parses an ad XML stream with SAX into one RLPAD. getAD runs a fresh handler over the stream, and
 * startElement creates the ad when it sees a param element named guid and remembers each element's
 * name. characters collects text and copies it into the matching ad field, and endElement clears
 * the remembered name so text between elements is ignored.
 */
package com.adsmogo.model.obj;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX方式解析xml
 * 
 * 
 */
public class RLPSaxParser extends DefaultHandler {

	private RLPAD ad = null;

	private String preTag = null;// 作用是记录解析时的上一个节点名称

	private StringBuilder text = new StringBuilder();// SAX may hand one text over in pieces

	public RLPSaxParser() {

	}

	/**
	 * 解析获得ad
	 * 
	 * @param ins
	 * @return
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 * @throws IOException
	 */
	public RLPAD getAD(InputStream ins) throws ParserConfigurationException,
			SAXException, IOException {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		// 禁止解析外部实体
		try {
			factory.setFeature(
					"http://xml.org/sax/features/external-general-entities",
					false);
			factory.setFeature(
					"http://xml.org/sax/features/external-parameter-entities",
					false);
		} catch (Exception e) {
			// 解析器不支持该特性时保持默认设置
		}
		SAXParser parser = factory.newSAXParser();
		// A new handler per call starts each parse with no ad and an empty buffer, leaving this
		// instance's fields untouched.
		RLPSaxParser handler = new RLPSaxParser();
		parser.parse(ins, handler);
		return handler.getAd();
	}

	public RLPAD getAd() {
		return ad;
	}

	@Override
	public void startDocument() throws SAXException {
	}

	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		if ("param".equals(qName)) {
			String guid = attributes.getValue("name");
			// Only this element creates the ad, so text of any field that comes before it is
			// dropped while ad is still null.
			if (guid != null && "guid".equals(guid)) {
				ad = new RLPAD();
			}
		}
		preTag = qName;
		// Clearing here makes the buffer hold only the text of the element just opened.
		text.setLength(0);
	}

	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		preTag = null;
	}

	public void characters(char[] ch, int start, int length)
			throws SAXException {
		if (preTag != null) {
			// The buffer grows until the next start tag, so when text arrives in pieces each call
			// stores the longer joined value and the last call leaves the whole text in the field.
			String content = text.append(ch, start, length).toString();
			if (ad != null) {
				if ("param".equals(preTag)) {
					ad.setGuid(content);
				} else if ("flightId".equals(preTag)) {
					ad.setFlightId(content);
				} else if ("adId".equals(preTag)) {
					ad.setAdId(content);
				} else if ("creativeUrl".equals(preTag)) {
					ad.setCreativeUrl(URLDecoder.decode(content));//这里解碼
				} else if ("eventName".equals(preTag)) {
					ad.setEventName(content);
				} else if ("interactionUrl".equals(preTag)) {
					ad.setInteractionUrl(URLDecoder.decode(content));//这里解碼
				} else if ("adText".equals(preTag)) {
					ad.setAdText(content);
				} else if ("adDescription".equals(preTag)) {
					ad.setAdDescription(content);
				}
			}
		}
	}
}
