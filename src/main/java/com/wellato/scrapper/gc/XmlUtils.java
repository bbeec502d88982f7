/*
 * Parses HTML or XML text into a DOM document with a lenient HTML parser, evaluates XPath
 * expressions against nodes, and serializes documents back to strings. The charset comes from
 * static fields on ScrapperMain. The overloads without a writer use the request encoding, and the
 * writer overloads use the response encoding and print it. Parse failures are logged and yield
 * null rather than throwing. evalXPath compiles each expression once and caches it in a shared
 * static map keyed by the expression text, bound to the namespace of the document it was first
 * evaluated against.
 */
package com.wellato.scrapper.gc;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.xml.XMLConstants;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathFactory;

import nu.validator.htmlparser.common.XmlViolationPolicy;
import nu.validator.htmlparser.dom.HtmlDocumentBuilder;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class XmlUtils {
	
	private static final Logger LOGGER = Logger.getLogger(XmlUtils.class);
	/**
	 * Grows by one entry for each distinct expression string and is never cleared here.
	 */
	private static Map<String, XPathExpression> compiledXpathCache = new HashMap<String, XPathExpression>();
	private static XPathFactory factory = XPathFactory.newInstance();

	
	public static Document getDocument(Reader inreader) {
		// ALTER_INFOSET makes the parser adjust content that cannot be represented as XML instead
		// of failing on it.
		HtmlDocumentBuilder builder = new HtmlDocumentBuilder(XmlViolationPolicy.ALTER_INFOSET );
		builder.setIgnoringComments(true);
		InputSource input = new InputSource(inreader);
		// A blank encoding leaves charset detection to the parser.
		if(StringUtils.isNotBlank(ScrapperMain.REQ_CHARSET_ENCODING)){
			input.setEncoding(ScrapperMain.REQ_CHARSET_ENCODING);
		}
		Document doc = null;
		try{
			doc = builder.parse(input);
		}catch(SAXException e){
			LOGGER.error(e,e);
		}catch (IOException e) {
			LOGGER.error(e,e);
		}
		// Null when parsing threw, so callers must check before using the result.
		return doc;
	}
	
	
	public static Document getDocument(Reader inreader, BufferedWriter writer) throws ScraperException {
		HtmlDocumentBuilder builder = new HtmlDocumentBuilder(XmlViolationPolicy.ALTER_INFOSET );
		builder.setIgnoringComments(true);
		InputSource input = new InputSource(inreader);
		if(StringUtils.isNotBlank(ScrapperMain.RES_CHARSET_ENCODING)){
			ScrapperUtil.print("response charset encoding "+ScrapperMain.RES_CHARSET_ENCODING, writer);
			input.setEncoding(ScrapperMain.RES_CHARSET_ENCODING);
		}
		Document doc = null;
		try{
			doc = builder.parse(input);
		}catch(SAXException e){
			LOGGER.error(e,e);
		}catch (IOException e) {
			LOGGER.error(e,e);
		}
		return doc;
	}
	
	public static Document getDocument(String content, BufferedWriter writer) throws Exception{
		return getDocument(new StringReader(content), writer);
	}
	
	public static Document getDocument(String content) throws Exception{
		return getDocument(new StringReader(content));
	}
	
	public static NodeList evalXPath(String xpstr, Node startNode ) throws Exception{
		XPathExpression expr = null;
		// A cache hit reuses the compiled expression even when startNode belongs to a document
		// with a different root namespace than the one it was compiled for.
		if(compiledXpathCache.containsKey(xpstr)){
			expr = compiledXpathCache.get(xpstr);
		}else{		
			XPath xpath = factory.newXPath();
			Document doc = null;
			if(startNode instanceof Document){
				doc = (Document)startNode;
			}else{
				doc = startNode.getOwnerDocument();
			}
			// The root element's namespace URI, which may be null for a document without one,
			// becomes the namespace context for the expression.
			String namespaceUri = doc.getDocumentElement().getNamespaceURI();
			XPNSContext xpctx = new XPNSContext(namespaceUri);
			xpath.setNamespaceContext(xpctx);
			expr = xpath.compile(xpstr);
			compiledXpathCache.put(xpstr, expr);
		}
		return evalCompiledXPath(expr, startNode);
	}

	public static NodeList evalCompiledXPath(XPathExpression expr, Node startNode) throws Exception{
		// Expects the expression to select nodes; an expression that yields a string or a number
		// makes evaluation throw.
		return (NodeList) expr.evaluate(startNode, XPathConstants.NODESET);
	}
	
	/**
	 * Copies the nodes in order into a raw list; a null input yields an empty list.
	 */
	public static ArrayList nodeList2ArrayList(NodeList nodes)throws Exception{
		ArrayList result = new ArrayList();
		if (nodes!=null){
			int length = nodes.getLength();
			for(int i=0;i<length;i++){
				result.add(nodes.item(i));
			}
		}
		return result;
	}
	
	/**
	 * Returns String presentation of <code>doc</code>.
	 * 
	 * @param doc
	 * @return the serialized document, or null if the transformation fails
	 */
	public static String getStringFromDocument(final Document doc) {
		try {
			DOMSource domSource = new DOMSource(doc);
			StringWriter writer = new StringWriter();
			StreamResult result = new StreamResult(writer);
			TransformerFactory tf = TransformerFactory.newInstance();
			// Secure processing is enabled before the transformer is created; newTransformer with
			// no stylesheet copies the DOM unchanged into the writer.
			tf.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
			Transformer transformer = tf.newTransformer();
			transformer.transform(domSource, result);
			return writer.toString();
		} catch (TransformerException ex) {
			LOGGER.error(ex,ex);
			return null;
		}
	}
}
