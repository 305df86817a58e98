package com.eg.webservice;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Reads a WSDL 1.1 document (from its URL, with HTTP Basic authentication when a user is given)
 * and describes the web service in it: its services, the operations of its SOAP bindings and a
 * SOAP 1.1 request for each operation, with "?" where a value goes.
 *
 * Each operation is a HashMap with "OperationName", "SOAPAction", "Style" ("document" or "rpc"),
 * "ServiceName", "PortName", "Endpoint", "InputMessage" and "Parameters" (the names of the
 * input's parts or, for a document-style element, of its child elements).
 *
 * When the WSDL can't be read, getWsdlServices is null and getWsdlOperations is empty.
 */
public class EgWebServiceBase
{
	private static final String WSDL_NS = "http://schemas.xmlsoap.org/wsdl/";
	private static final String SOAP_NS = "http://schemas.xmlsoap.org/wsdl/soap/";
	private static final String SOAP12_NS = "http://schemas.xmlsoap.org/wsdl/soap12/";
	private static final String XSD_NS = "http://www.w3.org/2001/XMLSchema";
	private static final int MAX_DEPTH = 4;

	private String wsdlUrl = null;
	private Document doc = null;
	private String targetNamespace = null;
	private String prefix = null;
	private HashMap services = null;
	private ArrayList operations = new ArrayList();

	public EgWebServiceBase(String wsdlUrl, String user, String password)
	{
		this.wsdlUrl = wsdlUrl;
		try {
			doc = readWsdl(wsdlUrl, user, password);
			if (doc != null)
				parse();
		} catch (Exception e) {
			System.out.println("[EgWebServiceBase] Could not read the WSDL " + wsdlUrl + " : " + e);
			doc = null;
			services = null;
			operations = new ArrayList();
		}
	}

	/**
	 * Service name to endpoint address (the first SOAP address of its ports).
	 */
	public HashMap getWsdlServices()
	{
		return services;
	}

	public ArrayList getWsdlOperations()
	{
		return operations;
	}

	public String getTargetNamespace()
	{
		return targetNamespace;
	}

	/**
	 * The prefix the WSDL gives its target namespace ("tns" when it declares none).
	 */
	public String getPrefix()
	{
		return prefix;
	}

	private static Document readWsdl(String wsdlUrl, String user, String password) throws Exception
	{
		HttpURLConnection con = null;
		InputStream in = null;
		try {
			URL url = new URL(wsdlUrl);
			if (url.getProtocol().startsWith("http")) {
				con = (HttpURLConnection) url.openConnection();
				con.setConnectTimeout(60000);
				con.setReadTimeout(120000);
				if (user != null && user.length() > 0 && !user.equalsIgnoreCase("none")) {
					String auth = Base64.getEncoder().encodeToString((user + ":" + (password == null ? "" : password)).getBytes(StandardCharsets.UTF_8));
					con.setRequestProperty("Authorization", "Basic " + auth);
				}
				in = con.getInputStream();
			} else {
				in = url.openStream();
			}
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			dbf.setNamespaceAware(true);
			dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			return dbf.newDocumentBuilder().parse(in);
		} finally {
			try {
				if (in != null)
					in.close();
			} catch (Exception e) {
			}
			if (con != null)
				con.disconnect();
		}
	}

	private void parse()
	{
		Element defs = doc.getDocumentElement();
		targetNamespace = defs.getAttribute("targetNamespace");
		prefix = null;
		NamedNodeMap attrs = defs.getAttributes();
		for (int i = 0; i < attrs.getLength(); i++) {
			Node a = attrs.item(i);
			if (a.getNodeName().startsWith("xmlns:") && a.getNodeValue().equals(targetNamespace)) {
				prefix = a.getNodeName().substring(6);
				break;
			}
		}
		if (prefix == null)
			prefix = "tns";

		services = new HashMap();
		NodeList svcs = doc.getElementsByTagNameNS(WSDL_NS, "service");
		for (int i = 0; i < svcs.getLength(); i++) {
			Element svc = (Element) svcs.item(i);
			String svcName = svc.getAttribute("name");
			NodeList ports = svc.getElementsByTagNameNS(WSDL_NS, "port");
			for (int j = 0; j < ports.getLength(); j++) {
				Element port = (Element) ports.item(j);
				Element address = firstChild(port, SOAP_NS, "address");
				if (address == null)
					continue;
				if (!services.containsKey(svcName))
					services.put(svcName, address.getAttribute("location"));
				Element binding = findByName(WSDL_NS, "binding", localName(port.getAttribute("binding")));
				if (binding != null)
					addOperations(svcName, port.getAttribute("name"), address.getAttribute("location"), binding);
			}
		}
	}

	private void addOperations(String svcName, String portName, String endpoint, Element binding)
	{
		Element soapBinding = firstChild(binding, SOAP_NS, "binding");
		String defaultStyle = (soapBinding != null && soapBinding.getAttribute("style").length() > 0) ? soapBinding.getAttribute("style") : "document";
		Element portType = findByName(WSDL_NS, "portType", localName(binding.getAttribute("type")));
		NodeList ops = binding.getElementsByTagNameNS(WSDL_NS, "operation");
		for (int i = 0; i < ops.getLength(); i++) {
			Element op = (Element) ops.item(i);
			if (op.getParentNode() != binding)
				continue;
			String opName = op.getAttribute("name");
			Element soapOp = firstChild(op, SOAP_NS, "operation");
			String action = (soapOp != null) ? soapOp.getAttribute("soapAction") : "";
			String style = (soapOp != null && soapOp.getAttribute("style").length() > 0) ? soapOp.getAttribute("style") : defaultStyle;
			String inputMessage = "";
			if (portType != null) {
				NodeList ptOps = portType.getElementsByTagNameNS(WSDL_NS, "operation");
				for (int j = 0; j < ptOps.getLength(); j++) {
					Element ptOp = (Element) ptOps.item(j);
					if (ptOp.getAttribute("name").equals(opName)) {
						Element input = firstChild(ptOp, WSDL_NS, "input");
						if (input != null)
							inputMessage = localName(input.getAttribute("message"));
						break;
					}
				}
			}
			HashMap map = new HashMap();
			map.put("OperationName", opName);
			map.put("SOAPAction", action);
			map.put("Style", style);
			map.put("ServiceName", svcName);
			map.put("PortName", portName);
			map.put("Endpoint", endpoint);
			map.put("InputMessage", inputMessage);
			map.put("Parameters", getParameterNames(inputMessage, style));
			operations.add(map);
		}
	}

	private ArrayList getParameterNames(String message, String style)
	{
		ArrayList names = new ArrayList();
		Element msg = findByName(WSDL_NS, "message", message);
		if (msg == null)
			return names;
		NodeList parts = msg.getElementsByTagNameNS(WSDL_NS, "part");
		for (int i = 0; i < parts.getLength(); i++) {
			Element part = (Element) parts.item(i);
			if (style.equals("rpc") || part.getAttribute("element").length() == 0) {
				names.add(part.getAttribute("name"));
			} else {
				Element el = findSchemaElement(localName(part.getAttribute("element")));
				ArrayList children = childElements(el);
				for (int j = 0; j < children.size(); j++)
					names.add(((Element) children.get(j)).getAttribute("name"));
			}
		}
		return names;
	}

	/**
	 * A SOAP 1.1 envelope for the operation, with "?" for each value; null for an operation that
	 * is not described.
	 */
	public String getSOAPRequest(HashMap operation)
	{
		if (doc == null || operation == null)
			return null;
		String opName = (String) operation.get("OperationName");
		String style = (String) operation.get("Style");
		String message = (String) operation.get("InputMessage");
		if (opName == null)
			return null;
		StringBuffer body = new StringBuffer();
		Element msg = findByName(WSDL_NS, "message", message);
		if ("rpc".equals(style)) {
			body.append("      <").append(prefix).append(":").append(opName).append(">\n");
			if (msg != null) {
				NodeList parts = msg.getElementsByTagNameNS(WSDL_NS, "part");
				for (int i = 0; i < parts.getLength(); i++)
					body.append("         <").append(((Element) parts.item(i)).getAttribute("name")).append(">?</")
						.append(((Element) parts.item(i)).getAttribute("name")).append(">\n");
			}
			body.append("      </").append(prefix).append(":").append(opName).append(">\n");
		} else if (msg != null) {
			NodeList parts = msg.getElementsByTagNameNS(WSDL_NS, "part");
			for (int i = 0; i < parts.getLength(); i++) {
				Element part = (Element) parts.item(i);
				String elName = localName(part.getAttribute("element"));
				if (elName.length() == 0)
					continue;
				writeElement(body, findSchemaElement(elName), elName, true, 2);
			}
		}
		StringBuffer sb = new StringBuffer();
		sb.append("<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:")
			.append(prefix).append("=\"").append(targetNamespace).append("\">\n");
		sb.append("   <soapenv:Header/>\n");
		sb.append("   <soapenv:Body>\n");
		sb.append(body);
		sb.append("   </soapenv:Body>\n");
		sb.append("</soapenv:Envelope>");
		return sb.toString();
	}

	private void writeElement(StringBuffer sb, Element el, String name, boolean topLevel, int depth)
	{
		String indent = "";
		for (int i = 0; i < depth; i++)
			indent += "   ";
		boolean qualified = topLevel || (el != null && isQualified(el));
		String tag = qualified ? prefix + ":" + name : name;
		ArrayList children = (depth - 2 < MAX_DEPTH) ? childElements(el) : new ArrayList();
		if (children.size() == 0) {
			sb.append(indent).append("<").append(tag).append(">?</").append(tag).append(">\n");
			return;
		}
		sb.append(indent).append("<").append(tag).append(">\n");
		for (int i = 0; i < children.size(); i++) {
			Element c = (Element) children.get(i);
			String cName = c.getAttribute("name");
			Element target = c;
			if (cName.length() == 0 && c.getAttribute("ref").length() > 0) {
				cName = localName(c.getAttribute("ref"));
				target = findSchemaElement(cName);
			}
			writeElement(sb, target, cName, false, depth + 1);
		}
		sb.append(indent).append("</").append(tag).append(">\n");
	}

	/**
	 * TRUE when the schema of the element wants its local elements qualified.
	 */
	private static boolean isQualified(Element el)
	{
		Node n = el;
		while (n != null && !(n instanceof Element && XSD_NS.equals(n.getNamespaceURI()) && "schema".equals(n.getLocalName())))
			n = n.getParentNode();
		if (n == null)
			return false;
		if (el.getAttribute("form").length() > 0)
			return el.getAttribute("form").equals("qualified");
		return "qualified".equals(((Element) n).getAttribute("elementFormDefault"));
	}

	/**
	 * The elements of the sequence (or all/choice) of the element's complex type, inline or named.
	 */
	private ArrayList childElements(Element el)
	{
		ArrayList list = new ArrayList();
		if (el == null)
			return list;
		Element complex = firstChild(el, XSD_NS, "complexType");
		if (complex == null && el.getAttribute("type").length() > 0)
			complex = findSchemaChild("complexType", localName(el.getAttribute("type")));
		if (complex == null)
			return list;
		NodeList all = complex.getElementsByTagNameNS(XSD_NS, "element");
		for (int i = 0; i < all.getLength(); i++) {
			Element c = (Element) all.item(i);
			// only the elements of this type, not those of types nested in it
			Node p = c.getParentNode();
			while (p != null && p != complex && !(XSD_NS.equals(p.getNamespaceURI()) && ("complexType".equals(p.getLocalName()) || "element".equals(p.getLocalName()))))
				p = p.getParentNode();
			if (p == complex)
				list.add(c);
		}
		return list;
	}

	private Element findSchemaElement(String name)
	{
		return findSchemaChild("element", name);
	}

	/**
	 * The top-level schema child of that kind ("element", "complexType") and name.
	 */
	private Element findSchemaChild(String kind, String name)
	{
		NodeList schemas = doc.getElementsByTagNameNS(XSD_NS, "schema");
		for (int s = 0; s < schemas.getLength(); s++) {
			Node n = schemas.item(s).getFirstChild();
			for (; n != null; n = n.getNextSibling()) {
				if (n instanceof Element && XSD_NS.equals(n.getNamespaceURI()) && kind.equals(n.getLocalName())
						&& name.equals(((Element) n).getAttribute("name")))
					return (Element) n;
			}
		}
		return null;
	}

	private Element findByName(String ns, String tag, String name)
	{
		if (name == null || name.length() == 0)
			return null;
		NodeList nl = doc.getElementsByTagNameNS(ns, tag);
		for (int i = 0; i < nl.getLength(); i++) {
			Element e = (Element) nl.item(i);
			if (name.equals(e.getAttribute("name")) && e.getParentNode() == doc.getDocumentElement())
				return e;
		}
		return null;
	}

	private static Element firstChild(Element parent, String ns, String localName)
	{
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && localName.equals(n.getLocalName())
					&& (ns.equals(n.getNamespaceURI()) || (ns.equals(SOAP_NS) && SOAP12_NS.equals(n.getNamespaceURI()))))
				return (Element) n;
		}
		return null;
	}

	private static String localName(String qname)
	{
		if (qname == null)
			return "";
		int idx = qname.indexOf(':');
		return (idx >= 0) ? qname.substring(idx + 1) : qname;
	}
}
