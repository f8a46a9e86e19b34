/*
 * Parses a joke XML stream into XiaoHua objects. readXml runs a fresh handler over the stream,
 * closes the stream and returns the list. startElement opens a new object at each joke and
 * remembers the current tag, characters fills the question or the answer according to that tag,
 * and endElement adds the finished object to the list.
 */
package com.normevik.joke2;

import com.normevik.joke2.db.XiaoHua;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX方式读取笑话文件：每个joke一条，title为问题，text为回答
 */
public class SaxReadXiaoHuaxml extends DefaultHandler {

	private List<XiaoHua> xiaohuas = new ArrayList<XiaoHua>();
	private XiaoHua xiaoHua;
	private String preTag;

	public static List<XiaoHua> readXml(InputStream inputStream) throws Exception {
		SaxReadXiaoHuaxml handler = new SaxReadXiaoHuaxml();
		SAXParserFactory.newInstance().newSAXParser().parse(inputStream, handler);
		inputStream.close();
		return handler.xiaohuas;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		if ("joke".equals(qName)) {
			xiaoHua = new XiaoHua();
		}
		preTag = qName;
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		if ("joke".equals(qName)) {
			xiaohuas.add(xiaoHua);
			xiaoHua = null;
		}
		// Clearing the tag at every end tag keeps the whitespace between elements out of the
		// question and the answer.
		preTag = null;
	}

	// SAX may hand one text over in pieces, so each piece is appended.
	@Override
	public void characters(char[] ch, int start, int length) {
		if (xiaoHua == null || preTag == null) {
			return;
		}
		String text = new String(ch, start, length);
		if ("title".equals(preTag)) {
			xiaoHua.setQuestion(xiaoHua.getQuestion() + text);
		} else if ("text".equals(preTag)) {
			xiaoHua.setAnswer(text);
		}
	}
}
