/*
 * Holds an empty SAX HandlerBase and a parse method that does nothing.
 */
package com.torritor.android.util.xml;

import org.xml.sax.HandlerBase;

/**
 * SAX parsing tools
 * 
 *
 */
public class SAXXmlDecoder {

	private HandlerBase mDHandler = new HandlerBase() {
	};

	public void parse() {
	}

}
