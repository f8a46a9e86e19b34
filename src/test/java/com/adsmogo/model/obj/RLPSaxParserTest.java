/*
 * Feeds XML to RLPSaxParser.getAD and checks the RLPAD it builds. Each element maps to a getter,
 * and the two URL fields come back URL-decoded. Text split by an entity comes back whole, and
 * without the param named guid getAD returns null.
 */
package com.adsmogo.model.obj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;

import org.junit.Test;

public class RLPSaxParserTest {

	private static RLPAD parse(String param) throws Exception {
		// The newline and space after the param put whitespace text between elements, and flightId
		// still reading f1 shows it does not leak into the next field.
		String xml = "<rlp>" + param + "\n <flightId>f1</flightId><adId>a1</adId>"
				+ "<creativeUrl>http%3A%2F%2Fimg%2Fad.png</creativeUrl><eventName>click</eventName>"
				+ "<interactionUrl>http%3A%2F%2Fgo%3Fx%3D1%26y%3D2</interactionUrl>"
				+ "<adText>Hi</adText><adDescription>Two words</adDescription></rlp>";
		return read(xml);
	}

	private static RLPAD read(String xml) throws Exception {
		return new RLPSaxParser().getAD(new ByteArrayInputStream(xml.getBytes("UTF-8")));
	}

	@Test
	public void eachFieldIsReadAndTheUrlsDecoded() throws Exception {
		RLPAD ad = parse("<param name=\"guid\">g-1</param>");
		assertEquals("g-1", ad.getGuid());
		assertEquals("f1", ad.getFlightId());
		assertEquals("a1", ad.getAdId());
		assertEquals("http://img/ad.png", ad.getCreativeUrl());
		assertEquals("click", ad.getEventName());
		assertEquals("http://go?x=1&y=2", ad.getInteractionUrl());
		assertEquals("Hi", ad.getAdText());
		assertEquals("Two words", ad.getAdDescription());
	}

	@Test
	public void aFieldHoldingAnEntityComesBackWhole() throws Exception {
		// A SAX parser may deliver text around an entity in several characters calls. The expected
		// values need those pieces joined, and for the URL, joined before it is decoded.
		String xml = "<rlp><param name=\"guid\">g-1</param><adText>Tom &amp; Jerry</adText>"
				+ "<interactionUrl>http%3A%2F%2Fgo%3Fx%3D1&amp;y%3D2</interactionUrl></rlp>";
		RLPAD ad = read(xml);
		assertEquals("Tom & Jerry", ad.getAdText());
		assertEquals("http://go?x=1&y=2", ad.getInteractionUrl());
	}

	@Test
	public void withoutTheGuidParamThereIsNoAd() throws Exception {
		// The rest of the document is the same as in the passing case, so only the param name
		// decides the null.
		assertNull(parse("<param name=\"other\">g-1</param>"));
	}
}
