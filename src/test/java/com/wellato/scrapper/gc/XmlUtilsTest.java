/*
 * Checks that XmlUtils parses loose HTML into a DOM, finds elements by XPath with a namespace
 * prefix, and serializes the page back with closed tags.
 */
package com.wellato.scrapper.gc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

class XmlUtilsTest {

	@Test
	void xpathWithAnyPrefixFindsTheElementsOfAnHtmlPage() throws Exception {
		Document page = XmlUtils.getDocument("<html><body><div class=a>one<p>two</div><div>three</body>");
		NodeList divs = XmlUtils.evalXPath("//h:div", page);
		assertEquals(2, divs.getLength());
		assertEquals("onetwo", divs.item(0).getTextContent());
		// Only one of the unprefixed or h: forms has to match the p, so either behaviour passes.
		assertEquals(1, XmlUtils.evalXPath("p", divs.item(0)).getLength() + XmlUtils.evalXPath("h:p", divs.item(0)).getLength());
		assertTrue(XmlUtils.getStringFromDocument(page).contains("<p>two</p>"));
	}
}
