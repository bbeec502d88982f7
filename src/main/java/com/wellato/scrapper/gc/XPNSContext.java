package com.wellato.scrapper.gc;

import java.util.Collections;
import java.util.Iterator;

import javax.xml.XMLConstants;
import javax.xml.namespace.NamespaceContext;

/**
 * Namespace context of an XPath over one document: the prefixes xml and xmlns keep their fixed
 * namespaces, and every other prefix stands for the namespace of the document element, so that
 * //h:div finds the div elements of an XHTML page.
 */
public class XPNSContext implements NamespaceContext {

	private final String namespaceUri;

	public XPNSContext(String namespaceUri) {
		this.namespaceUri = namespaceUri != null ? namespaceUri : XMLConstants.NULL_NS_URI;
	}

	@Override
	public String getNamespaceURI(String prefix) {
		if (XMLConstants.XML_NS_PREFIX.equals(prefix)) {
			return XMLConstants.XML_NS_URI;
		}
		if (XMLConstants.XMLNS_ATTRIBUTE.equals(prefix)) {
			return XMLConstants.XMLNS_ATTRIBUTE_NS_URI;
		}
		return namespaceUri;
	}

	@Override
	public String getPrefix(String uri) {
		return null;
	}

	@Override
	public Iterator<String> getPrefixes(String uri) {
		return Collections.emptyIterator();
	}
}
