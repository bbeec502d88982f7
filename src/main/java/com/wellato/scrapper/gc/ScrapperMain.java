package com.wellato.scrapper.gc;

/**
 * Charset settings of the scraper: the encoding that HTML read by XmlUtils.getDocument(Reader) is
 * declared with, and the one of the form with a progress writer. Null or blank leaves the choice
 * to the HTML parser.
 */
public final class ScrapperMain {

	public static String REQ_CHARSET_ENCODING;

	public static String RES_CHARSET_ENCODING;

	private ScrapperMain() {
	}
}
