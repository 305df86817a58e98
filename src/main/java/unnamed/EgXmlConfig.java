/*
 * Reads an XML file into a DOM and flattens chosen elements into a table keyed by tag path, whose
 * values are lists of comma-separated name=value record strings; static helpers then turn those
 * strings into fixed-column rows. setTagInfo, setRequired and setFilePath configure an instance
 * before getData, getData(Hashtable) or getDataAll parse the file and walk the tree from the root.
 * During the walk, getConfig and getConfigAll add per-tag bracket info to the path and gather
 * attributes plus the values named by the tag's text-node and attribute-node settings.
 * encodeString escapes names and values so that separator characters stay unambiguous, and the
 * helpers undo this with decodeString.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class EgXmlConfig {
	
	 /**
	  * Characters that act as separators in tag paths ('>', '[', ']', '='), in record strings
	  * (',', ':', '=') and in tag info or combined text ('#'), plus '%' itself, so an escaped
	  * value is never mistaken for structure.
	  */
	 static char[] charsToEncode = {':','=','%','>',',','[',']','/','#'}; 

	/**
	 * Lookup for the characters above, filled once at class load; BitSet.get returns false for
	 * indexes past its length, so chars above 255 are never escaped.
	 */
	static private BitSet needToEncode;
	static {
		needToEncode = new BitSet(256);
		int size = charsToEncode.length;
		for (int i = 0; i < size; i++) {
			needToEncode.set(charsToEncode[i]);
		}
	}

	// Replaces the reserved separator characters with %xx escapes
	public static String encodeString(String s) {
		StringBuffer out = new StringBuffer(s.length());
		ByteArrayOutputStream buf = new ByteArrayOutputStream(10);
		// Each reserved char is written through this encoder to get its bytes; all reserved chars
		// are ASCII, so with an ASCII-compatible default charset each yields one byte and ':'
		// becomes "%3a" (lower-case hex from Integer.toHexString).
		OutputStreamWriter writer = new OutputStreamWriter(buf);

		for (int i = 0, length = s.length(); i < length; i++) {
			char c = s.charAt(i);
			if (!needToEncode.get(c)) {
				out.append(c);
			} else {
				try {
					writer.write(c);
					writer.flush();
				} catch(IOException e) {
					// If writing fails, the char is dropped from the output and the buffer is
					// cleared for the next one.
					buf.reset();
					continue;
				}

				byte[] ba = buf.toByteArray();
				for (int j = 0; j < ba.length; j++) {
					out.append('%');
					out.append(Integer.toHexString(ba[j]));
				}
				// Resetting keeps the bytes of one char from leaking into the next escape.
				buf.reset();
			}
		}
		return out.toString();
	}

	/**
	 * Turns every '%' plus the next two hex digits (either case) into one char and copies
	 * everything else, so decodeString("a%3db") gives "a=b"; hex that does not parse raises
	 * IllegalArgumentException. Every '%' is decoded, not only those that encodeString made.
	 */
	public static String decodeString(String s) {
		StringBuffer out = new StringBuffer();
		for (int i = 0, length = s.length(); i < length; i++) {
			char c = s.charAt(i);

			switch (c) {
			case '%':
				try {
					out.append((char) Integer.parseInt(
							s.substring(i + 1, i + 3), 16));
					// Skips the two hex digits consumed above; the loop's own increment moves past
					// the '%'.
					i += 2;
				} catch (NumberFormatException e) {
					throw new IllegalArgumentException();
				}
				break;

			default:
				out.append(c);
				break;
			}
		}
		return out.toString();
	}
	
	/**
	 * Maps an element name to the attribute names seen on any element of that name; only
	 * displayAvailableTagsAndAttributes fills it.
	 */
	private Hashtable availableTagsAndAttributes = new Hashtable();
	/**
	 * Result of the walks: maps a tag path such as "Domain[Name=d]>Server[Name=s1]" to an
	 * ArrayList of record strings, one per element that reaches that path; it is never cleared, so
	 * repeated walks append to the same lists.
	 */
	private Hashtable data = new Hashtable();
	private String strFilePath="";
	/**
	 * Tag paths that gate getConfig through canProceed; when empty, every element passes.
	 */
	private List requiredList = new ArrayList(1);
	/**
	 * Maps an element name to a Hashtable of settings built by makeTagInfo; stays null until
	 * setTagInfo is first called, and every lookup checks for that.
	 */
	Properties tagNamesAndInfo = null;
	
	public EgXmlConfig(String strFilePath) {
		this.strFilePath=strFilePath;
	}
	
	public String getFilePath() {
		return strFilePath;
	}
	public void setFilePath(String strFilePath) {
		this.strFilePath=strFilePath;
	}
	
	public void setInfoAttributeForTag(String tag, String infoAttributePath) {
		
	}
	
	public void setTagInfo(String tag, String strInfo) {
		// The table is created on first use even when strInfo yields no settings; a null or
		// setting-free string stores nothing, so any earlier entry for the tag is kept.
		if (tagNamesAndInfo == null) {
			tagNamesAndInfo = new Properties();
		}
		Hashtable h = makeTagInfo(strInfo);
		if (h == null || h.size() == 0 ) {
			return;
		}
		tagNamesAndInfo.put(tag, h);
	}
	/**
	 * Splits strInfo on '#' into settings, cutting each at its first '=', so
	 * "info-finder=Name#criteria=[Type=A|Type=B]" gives info-finder and
	 * criteria="[Type=A|Type=B]"; pieces with no '=' or that start with one are skipped, and a
	 * later duplicate key replaces an earlier one.
	 */
	private Hashtable makeTagInfo(String strInfo) {
		
		if (strInfo == null) {
			return null;
		}
		StringTokenizer st = new StringTokenizer(strInfo, "#");
		Hashtable h = new Hashtable();
		String key = "";
		String value = "";
		String configStringToShow = "";
		while(st.hasMoreTokens()) {
			String strTemp = st.nextToken();
			
			int iloc = strTemp.indexOf("=");
			if (iloc <= 0) {
				continue;
			}
			key = strTemp.substring(0, iloc);
			value = strTemp.substring(iloc+1);
			// A bare attribute name given as info-finder is rewritten into the attribute form that
			// findInfoString looks for, so Name becomes ">{attribute-node}Name"; values that
			// already start with '>' (such as ">{text-node}Tag") are kept as they are.
			if (key.equals("info-finder") && !value.startsWith(">")) {
				value = ">{attribute-node}"+value;
			}
			h.put(key, value);
		}
		return h;
	}
	
	/**
	 * Throws only for a null or empty path; setup and parse failures are printed to stderr and
	 * returned as null, and every caller checks for that null.
	 */
	private org.w3c.dom.Document getDocument() throws Exception {
		if (strFilePath == null || strFilePath.length() == 0 ) {
			throw new Exception("XML Path is not valid..............");
		}			
		org.w3c.dom.Document doc = null;
		try {
			DocumentBuilderFactory b = DocumentBuilderFactory.newInstance();
			// external entities and DTDs are not resolved
			b.setFeature("http://xml.org/sax/features/external-general-entities", false);
			b.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			b.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			javax.xml.parsers.DocumentBuilder db = b.newDocumentBuilder();
			// DocumentBuilder.parse(String) takes the path as a URI.
			doc = db.parse(strFilePath);
		}
		catch (SAXException ex) {
			System.err.println("'" + strFilePath + "' is NOT wellformed.\n"
					+ ex.toString());
			return null;
		}
		catch (Exception ex) {
			System.err.println(ex.toString());
			return null;
		}
		return doc;
	}
	
	/**
	 * Recursively merges the attribute names of nd and of its non-text, non-comment descendants
	 * into availableTagsAndAttributes, keyed by element name, so elements of the same name share
	 * one list with no repeated names.
	 */
	private void getAvailableAttributes(Node nd) {
		Node attributeNode = null;
        String nodeName = nd.getNodeName();
        String attrName = "";
        String attrValue = "";
        ArrayList arr = (ArrayList)availableTagsAndAttributes.get(nodeName);
        if (arr == null) {
        	arr = new ArrayList();
        	availableTagsAndAttributes.put(nodeName, arr);
        }
        
        NamedNodeMap nnmAttributes  = nd.getAttributes();
        // Non-element nodes report null attributes; these count as none.
        int iAttrCount = (nnmAttributes == null) ? 0 : nnmAttributes.getLength();
        attrName = "";
        attributeNode = null;
        for (int i = 0; i < iAttrCount; i++) {
        	attributeNode = nnmAttributes.item(i);
            attrName = attributeNode.getNodeName();
            if (!arr.contains(attrName)) {
            	arr.add(attrName);
            }
        }
        
        if (nd.hasChildNodes()) {
            NodeList list = nd.getChildNodes();
            int len = list.getLength();
            for (int i = 0; i < len; i++) {
            	if (list.item(i).getNodeType() == org.w3c.dom.Node.COMMENT_NODE) {
            		continue;
            	}
            	if (list.item(i).getNodeType() == org.w3c.dom.Node.TEXT_NODE) {
            		continue;
            	}
                nd = list.item(i);
                getAvailableAttributes(nd);
            }
        }
	}
	
	/**
	 * Parses the file, collects the attribute names and prints one "tag : [names]" line per
	 * element name in Hashtable order; if the file cannot be loaded, the method returns quietly.
	 */
	public void displayAvailableTagsAndAttributes() {
		org.w3c.dom.Document doc = null;
		Element root = null;
		try {
			doc = getDocument();
		} catch (Exception ex) {
			return ;
		}
		
		if (doc == null ) {
			return;
		}

		root = doc.getDocumentElement();
		if (root == null )  {
			return;
		}
		
		getAvailableAttributes((Node)root);
		Enumeration names = availableTagsAndAttributes.keys();
		String str = "";
		while(names.hasMoreElements()) {
			str = (String)names.nextElement();
			System.out.println(str + " : " + availableTagsAndAttributes.get(str));
		}
		// The table is emptied after the walk, so a later call on the same instance starts afresh.
		availableTagsAndAttributes = new Hashtable();
	}
	
	public void setRequired(String[] tagPaths) {
		// Arrays.asList wraps the given array, so later changes to that array show through; an
		// empty array lets every path pass canProceed.
		requiredList = Arrays.asList(tagPaths);
	}
	
	/**
	 * Removes the bracket part from each '>'-separated step, so "Domain[Name=d]>Server[Name=s1]"
	 * becomes "Domain>Server"; a '[' at the very start of a step is kept, and empty steps
	 * disappear because StringTokenizer skips them.
	 */
	public static String getOnlyTagPath(String tagNameWithAttribute) {
	
		StringTokenizer st = new StringTokenizer(tagNameWithAttribute, ">");
		String tagPath = "";
		String temp = "";
		String strTemp = "";
		int itags = 0;
		itags = st.countTokens();
		for (int i=0;i<itags;i++) {
			temp = st.nextToken();
			int index = temp.indexOf("[");
			if (index > 0 ) {
				temp = temp.substring(0, index);
			}
			if ( i == itags-1 ) {
				tagPath+=temp;
			} else {
				tagPath+=temp+">";
			}
		}
		return tagPath;
	}
	/**
	 * Maps each attribute name of n to its value; returns null only when n is null.
	 */
	private Hashtable getAttributesFrom(Node n) {
		if (n == null) {
			return null;
		}
		Hashtable h = new Hashtable();
		String str = "";
		String str2 = "";
		NamedNodeMap nnmAttributes  = n.getAttributes();
		int iAttrCount = nnmAttributes.getLength();
		for (int k = 0; k < iAttrCount; k++) {
			Node NOde = nnmAttributes.item(k);
			str = NOde.getNodeValue();
			h.put(NOde.getNodeName(), str);
		}	
		return h;
	}
		
	/**
	 * Decides whether getConfig records nd. First, the bracket-free form of tagPath must be a
	 * prefix of some required path. Then, if nd's tag info has a criteria setting, nd's attributes
	 * must satisfy it.
	 */
	private boolean canProceed(Node nd, String tagPath ) {
		if (nd == null) {
			return false;
		}
		boolean isProceed = false;
		
		String nodName = nd.getNodeName();
		
		String onlyTagPath = getOnlyTagPath(tagPath);
		isProceed = true;
		if (requiredList.size() == 0) {
			isProceed = true;
		} else {
			isProceed = false;
			String line = "";
			int count = requiredList.size();
			for (int i=0;i<count;i++) {
				line = (String)requiredList.get(i);
				// Because this is a prefix test, ancestors of a required path also pass:
				// "Domain>Server" passes for "Domain>Server>ServerStart", but deeper descendants
				// such as "Domain>Server>ServerStart>X" do not.
				if (line.startsWith(onlyTagPath)) {
					isProceed = true;
					break;
				}
			}
		}
		if (isProceed == false ) {
			return isProceed;
		}
		if (tagNamesAndInfo == null) {
			return isProceed  ;
		}
		
		Hashtable h = (Hashtable)tagNamesAndInfo.get(nodName);
		if (h == null) {
			return isProceed ;
		}
		
		Hashtable attr = getAttributesFrom(nd);
		// A tag that has info but no criteria passes on the required check alone.
		String criteria = (String)h.get("criteria");
		if (criteria  == null) {
			return isProceed;
		}
		
		// [Name=ABC&Name=XYZ] or [Name=ABC|Name=XYZ]
		criteria = criteria.substring(1, criteria.length() - 1);
		
		StringTokenizer st = null;
		String singleCriteria = "";
		String str = "";
		String attrName = "";
		String attrValue = "";
		String temp = "";
		String confiString = "";
		// '&' requires every condition to match, otherwise any '|' condition is enough
		if (criteria.indexOf("&") > 0 ) {
			// Example: "[Type=A&Port=80]" passes only when Type equals A and Port equals 80, both
			// compared trimmed and ignoring case; a missing attribute fails at once.
			st = new StringTokenizer(criteria, "&");
			while(st.hasMoreTokens()) {
				singleCriteria = st.nextToken();
				
				int iloc = singleCriteria.indexOf("=");
				
				if (iloc > 0) {
					attrName = singleCriteria.substring(0, iloc);
					attrValue = singleCriteria.substring(iloc+1);
				}
				
				temp = (String)attr.get(attrName);
				if (temp == null) {
					isProceed = false;
					break;
				}
				if (!attrValue.trim().equalsIgnoreCase(temp.trim())) {
					isProceed = false;
					break;
				}
			}
		} else {
			// Or branch: starts false and becomes true on the first matching condition; criteria
			// with neither separator are a single condition and are handled here.
			isProceed = false;
			st = new StringTokenizer(criteria, "|");
			while(st.hasMoreTokens()) {
				singleCriteria = st.nextToken();
				
				int iloc = singleCriteria.indexOf("=");
				
				if (iloc > 0) {
					attrName = singleCriteria.substring(0, iloc);
					attrValue = singleCriteria.substring(iloc+1);
				}
				temp = (String)attr.get(attrName);
				if (temp != null && attrValue.trim().equalsIgnoreCase(temp.trim())) {
					isProceed = true;
					break;
				}
			}
			
		}
		
		return isProceed;
	}
	
	/**
	 * Depth-first walk. Each element that passes canProceed adds its bracket info to tagPath and
	 * stores one record string under that path. Children are visited whether or not the parent
	 * passed, each with tagPath plus ">" and the child's name.
	 */
	private void getConfig(Node nd, String tagPath) {

		String singleAttrString = "";
		String confiString = "";
		String attrValue = null;
		String attrName = null;

		Node attributeNode = null;
		String str = "" ;
		
		if (canProceed(nd,tagPath)) {
			String tempStr = findInfoString(nd);
			// The bracket is added before children are visited, so their paths carry it, e.g.
			// "Domain>Server[Name=s1]>ServerStart".
			tagPath+=tempStr;
			// Elements without attributes get no record, even when their text-node or
			// attribute-node settings would give values.
			if (nd.hasAttributes()) {
				NamedNodeMap nnmAttributes  = nd.getAttributes();
				int iAttrCount = nnmAttributes.getLength();
				str = "";
				for (int i = 0; i < iAttrCount; i++) {
					attributeNode = nnmAttributes.item(i);
					
					attrValue = attributeNode.getNodeValue();
					attrName = attributeNode.getNodeName();
					singleAttrString = "";
					// Each part is "name=value" with both sides escaped, and parts are joined by
					// ','; e.g. Name="a,b" gives "Name=a%2cb".
					singleAttrString = encodeString(attrName)+"="+encodeString(attrValue);
					if (confiString == null || confiString.length() == 0) {
						confiString = singleAttrString;
					}
					else {
						confiString = confiString+","+singleAttrString;
					}					
				}
				
				// Values from the tag's text-node settings come after the attributes, followed by
				// values from its attribute-node settings.
				String nodeValues = getTextNodeValuesForTag(nd);
				if (!nodeValues.equalsIgnoreCase("")) {
					if (confiString.equalsIgnoreCase("")) {
						confiString = nodeValues;
					} else {
						confiString = confiString + ","+nodeValues;
					}
				}
				
				nodeValues = getAttributeNodeValuesForTag(nd);
				if (!nodeValues.equalsIgnoreCase("")) {
					if (confiString.equalsIgnoreCase("")) {
						confiString = nodeValues;
					} else {
						confiString = confiString + ","+nodeValues;
					}
				}
				
				
				// The list is created on first use of a path and put back; a path already present
				// gets one more record, so sibling elements that lack bracket info share one list.
				if (attrName != null && attrValue != null) {
					ArrayList arr = (ArrayList)data.get(tagPath);
					if (arr == null) {
						arr = new ArrayList(1);
					}	
					arr.add(confiString);
					data.put(tagPath, arr);
				}
				
			}
		}

		if (nd.hasChildNodes()) {
			NodeList nodeChild = nd.getChildNodes();
			Node n = null;
			for (int i = 0; i < nodeChild.getLength(); i++) {
				n = nodeChild.item(i);
        	
				// Text and comment children are skipped; every other child is walked with its name
				// added to the path.
				if (n.getNodeType() != org.w3c.dom.Node.COMMENT_NODE
						&& n.getNodeType() != org.w3c.dom.Node.TEXT_NODE) {
					getConfig(n, tagPath +">"+n.getNodeName());
				}
				
			}
		}
		
	}
	
	/**
	 * Builds the "[name=value]" suffix that tells repeated elements apart in a path, following the
	 * tag's info-finder setting: ">{attribute-node}Name" uses the node's Name attribute, and
	 * ">{text-node}Tag" uses the trimmed text of the first Tag descendant. The value is escaped,
	 * so a '>' or ']' in it cannot split the path. Any missing piece gives "".
	 */
	private String findInfoString(Node node) {
		
		if (node == null) {
			return "";
		}
		String nodeName = node.getNodeName();
		
		if (tagNamesAndInfo == null) {
			return "";
		}
	
		Hashtable h = (Hashtable)tagNamesAndInfo.get(nodeName);
		if (h == null ) {
			return "";
		}
	
		String infoFinder = (String)h.get("info-finder");
		if (infoFinder == null) {
			infoFinder = "{attribute-node}Name";
		}
		String str = "";
		int iloc = -1;
		String value = "";
		Node aNode = null;
		String tempStr = "";
		
		iloc = infoFinder.indexOf(">{attribute-node}");
		if (iloc >= 0) {
			if (!node.hasAttributes()) {
				return "";
			}
			tempStr = infoFinder.substring(">{attribute-node}".length());
			aNode = node.getAttributes().getNamedItem(tempStr);
			if (aNode == null ) {
				return "";
			}
			value = aNode.getNodeValue();
			str = "["+tempStr+"="+encodeString(value)+"]";
			return str;
		}
	
		iloc = infoFinder.indexOf(">{text-node}");
		if (iloc >= 0) {
			tempStr = infoFinder.substring(">{text-node}".length());
			// getElementsByTagName searches all descendants in document order, and only the first
			// match's first child is read; if that child is not text, no suffix is made.
			NodeList nodeL = ((Element)node).getElementsByTagName(tempStr);
			if (nodeL == null || nodeL.getLength() == 0) {
				return "";
			}
			
			aNode = nodeL.item(0);
			aNode = aNode.getFirstChild();
			if (aNode == null ) {
				return "";
			}
			
			if (aNode.getNodeType() != org.w3c.dom.Node.TEXT_NODE) {
				return "";
			}
			
			value = aNode.getNodeValue().trim();
			str = "["+tempStr+"="+encodeString(value)+"]";
			return str;
		}
		
		return "";
	}
	
	/**
	 * Resolves "Tag" to all Tag descendants of node, or "Outer>Inner" to the Inner descendants of
	 * the first Outer descendant; returns null when no Outer exists. Only the first '>' splits, so
	 * everything after it is used as one tag name.
	 */
	private NodeList getNodeListFromTagPath(Node node , String tagPath ) {
		NodeList nodeL = null;
		Node aNode = null;
		String tempStr ="";
		int iloc = tagPath.indexOf(">");
		if (iloc > 0 ) {
			tempStr = tagPath.substring(0, iloc);
			aNode = null;
			nodeL= ((Element)node).getElementsByTagName(tempStr);
			if (nodeL == null || nodeL.getLength() == 0) {
				return null;
			}
			aNode = nodeL.item(0);
			if (aNode == null) {
				return null;
			}
			tempStr = tagPath.substring(iloc+1);
			nodeL= ((Element)aNode).getElementsByTagName(tempStr);
		} else {
			nodeL= ((Element)node).getElementsByTagName(tagPath);
		}
		return nodeL;
	}
	/**
	 * Handles a text-node setting of the form "Outer>Inner[T1=T2]". For each Inner element it
	 * reads the text of the '='-separated names in the brackets, joins them with ':', joins the
	 * elements with ", " and escapes the whole; two elements give "h1:80, h2:81" before escaping.
	 * Returns null when there is no name before '[' or no element matches.
	 */
	private String getInnerTextNodeValue(Node node, String tagName_SingleTag) {
		if (node == null) {
			return null;
		}
		String tagName = tagName_SingleTag.trim();
		int iloc = tagName.indexOf("[");
		if (iloc <= 0 ) {
			return null;
		}
		String tagPath = tagName.substring(0, iloc);
		String newTagPath = tagName.substring(iloc);
		String temp = newTagPath.substring(1, newTagPath.length()-1);
		NodeList nodeLChild_Only = getNodeListFromTagPath(node,tagPath);
		
		iloc = tagPath.indexOf(">");
		Node aNode = null;
		Node tempNode = null;
		String innerTagString = "";
		String outerTagString = "";
		if (iloc > 0 ) {
			outerTagString = tagPath.substring(0, iloc);
			innerTagString = tagPath.substring(iloc+1);
		} else {
			outerTagString = tagPath;
		}
		if (nodeLChild_Only == null) {
			return null;
		}
		ArrayList arr = new ArrayList();
		StringTokenizer st = new StringTokenizer(temp, "=");
		while(st.hasMoreTokens()) {
			arr.add(st.nextToken());
		}
		
		int max = nodeLChild_Only.getLength();
		int innerMax = arr.size();
		String key = "";
		String value = "";
		String valueTemp = "";
		String tempStr = "";
		String allValues = "";
		for (int i=0;i<max;i++) {
			aNode = nodeLChild_Only.item(i);
			valueTemp = "";
			for (int j=0;j<innerMax;j++) {
				tempStr = (String)arr.get(j);
				// getTextNodeValue returns escaped text, which is decoded here so that the final
				// encodeString does not escape it twice; empty text becomes "-".
				value = getTextNodeValue(aNode, tempStr.trim()).trim();
				if (value.length() == 0) {
					value = "-";
				}
				value = decodeString(value);
				if (j==innerMax-1) {
					valueTemp +=value;
				} else {
					valueTemp +=value+":";
				}
			}
			if (i == max-1) {
				allValues +=valueTemp;
			} else {
				allValues +=valueTemp+", ";
			}
		}
		
		return encodeString(allValues);
	}
	/**
	 * Returns the escaped, trimmed text of the first tagName descendant whose first child is text,
	 * skipping those that are empty or start with another element; with "(Tag)", every such value
	 * is kept.
	 */
	private String getTextNodeValue(Node node, String tagName) {

		if (node == null) {
			return "";
		}
		Node tempNode = null;
		Node t = null;
		NodeList nodeL = null;
		String tempString = "";
		String tagNameTemp = "";
		String textNodeValue = "";
		String outValue = "";
		boolean isCombinePersistentConfigTag = false;
		tagNameTemp = tagName.trim();
		tagName = tagNameTemp;

		// "(Tag)" joins the values of all matching tags with '#'
		if (tagNameTemp.startsWith("(") && tagNameTemp.endsWith(")")) {
			isCombinePersistentConfigTag = true;
			if (tagName.startsWith("(") && tagName.endsWith(")")) {
				tagName = tagName.substring(1, tagName.length() - 1);

			}
		}
		
		nodeL = ((Element) node).getElementsByTagName(tagName);
		if (nodeL == null || nodeL.getLength() == 0) {
			return "";
		}
		int max = nodeL.getLength();
		for (int i=0;i<max;i++) {
			tempNode = nodeL.item(i);
			t = tempNode.getFirstChild();
			if (t == null ) {
				continue;
			}
			if (t.getNodeType() != org.w3c.dom.Node.TEXT_NODE) {
				continue;
			}
			textNodeValue = t.getNodeValue().trim();
			if (isCombinePersistentConfigTag == false) {
				outValue = textNodeValue; 
				break;
			}
			if (i==max-1) {
				outValue +=textNodeValue;
			} else {
				// Example: <Target>a</Target><Target>b</Target> with "(Target)" builds "a#b",
				// which is escaped to "a%23b".
				outValue +=textNodeValue+"#";
			}
 		}
		
		return  encodeString(outValue);
	}
	/**
	 * Reads the attribute-node-config-tags setting, a ',' list of "Tag[Attr]" entries, and for
	 * each entry takes that attribute from the first Tag descendant, producing "Attr=value" pairs
	 * joined by ','. Entries with no name before '[' or with no ']' are skipped, as are entries
	 * whose Tag is absent; a missing or blank attribute gives "-".
	 */
	private String getAttributeNodeValuesForTag(Node node) {
		if (node == null) {
			return "";
		}
		
		String nodeName = node.getNodeName();
		
		if (tagNamesAndInfo == null) {
			return "";
		}
		
		Hashtable h = (Hashtable)tagNamesAndInfo.get(nodeName);
		if (h == null ) {
			return "";
		}
		
		String withAttributeTag = (String)h.get("attribute-node-config-tags");
		if (withAttributeTag == null || withAttributeTag.trim().length() == 0 ) {
			return "";
		}
		StringTokenizer st = new StringTokenizer(withAttributeTag,  ",");
		String tempstr = "";
		String currentWithAttributes = "";
		String key = "";
		String value = "";
		String tempStr = "";
		
		while(st.hasMoreTokens()) {
			currentWithAttributes = st.nextToken().trim();
			value = "";
			int iloc = currentWithAttributes.indexOf("[");
			if (iloc <= 0) {
				continue;
			}
			int jloc = currentWithAttributes.indexOf("]");
			if (jloc <= 0) {
				continue;
			}
			String tagName = currentWithAttributes.substring(0, iloc);
			String attrNames = currentWithAttributes.substring(iloc+1, jloc);
			NodeList nodeL = ((Element)node).getElementsByTagName(tagName);
			if (nodeL == null || nodeL.getLength() == 0) {
				continue;
			}
			if (nodeL.getLength() > 0) {
				Node currentNode = nodeL.item(0);
				
				StringTokenizer stInner = null;
				key = "";
				if (currentNode != null) {
					String it1 = "";
					String con1 = ":";
					stInner = new StringTokenizer(attrNames, con1);
					Hashtable h2 = getAttributesFrom(currentNode);
					// With several ':'-separated names, each pass overwrites key and value, so
					// only the last name's pair is emitted; e.g. "Pool[Min:Max]" yields "Max=...".
					while(stInner.hasMoreTokens()) {
						it1 = stInner.nextToken();
						key = it1;
						value = (String)h2.get(key);
					}
				}
			}
			if (value == null || value.trim().length() == 0) {
				value = "-";
			}
			if (value.equalsIgnoreCase("")) {
				continue;
			}
			if (!st.hasMoreTokens()) {
				tempstr +=key+"="+value;
			} else {
				tempstr +=key+"="+value+",";
			}
		}
		return tempstr;
		
	}
	/**
	 * Reads the text-node-config-tags setting, a ',' list, and emits one "key=value" per entry.
	 * "Tag" gives Tag's text, and "(Tag)" gives all Tag texts joined under key Tag. An entry
	 * ending in ']' is passed to getInnerTextNodeValue, with the whole entry as its key. Blank
	 * plain values become "-".
	 */
	private String getTextNodeValuesForTag(Node node) {
		if (node == null) {
			return "";
		}
		
		String nodeName = node.getNodeName();
		
		if (tagNamesAndInfo == null) {
			return "";
		}
		
		Hashtable h = (Hashtable)tagNamesAndInfo.get(nodeName);
		if (h == null ) {
			return "";
		}
		
		String nodeValueTags = (String)h.get("text-node-config-tags");
		if (nodeValueTags == null || nodeValueTags.trim().length() == 0 ) {
			return "";
		}
		StringTokenizer st = new StringTokenizer(nodeValueTags,  ",");
		String tempstr = "";
		String currentNodeValueTag = "";
		String key = "";
		String value = "";
		String tempStr = "";
		Node aNode = null;
		
		while(st.hasMoreTokens()) {
			currentNodeValueTag = st.nextToken().trim();
			key = currentNodeValueTag;
			if (currentNodeValueTag.endsWith("]")) {
				value = getInnerTextNodeValue(node,currentNodeValueTag);
			} else {
				value = getTextNodeValue(node, key);
				if(value.trim().length() == 0){
	    			value = "-";
	    		}
				if (currentNodeValueTag.startsWith("(") && currentNodeValueTag.endsWith(")")) {
	    			key = currentNodeValueTag.substring(1, currentNodeValueTag.length()-1);  //(Enabled) ==> Enabled
	    		}
			}
			// The separator depends on whether more entries remain, so the last pair gets no
			// trailing ','.
			if (!st.hasMoreTokens()) {
				tempstr +=key+"="+value;
	       	} else {
				tempstr +=key+"="+value+",";
	        }
		}
		
		return tempstr;
		
	}
	

	/**
	 * Makes the caller's table the target of the walk, so records are added into h and h itself is
	 * returned.
	 */
	public Hashtable getData(Hashtable h) throws Exception {
		data = h;
		return getData();
	}	
	
	/**
	 * Parses the file and walks it from the root, with the root's name as the first path step;
	 * returns null when the file cannot be loaded. data keeps earlier results, so a second call on
	 * one instance adds every record again.
	 */
	public Hashtable getData() throws Exception {
		org.w3c.dom.Document doc = null;
		Element root = null;
		Node nd = null;
		doc = getDocument();
		
		if (doc == null ) {
			return null ;
		}

		root = doc.getDocumentElement();
		if (root == null )  {
			return null;
		}
		getConfig(root, root.getNodeName());
		return data;
	}
	
	/**
	 * Walks the file as getData does, but with the root name escaped, then prints each stored
	 * record string indented by two tabs without its key; load errors print a stack trace, and
	 * whatever data already holds is still printed.
	 */
	public void displayXMLFileMeasures() {
		String nodeValues = "";
		org.w3c.dom.Document doc = null;
		Element root = null;
		Node nd = null;
		try {
			doc = getDocument();
			if (doc == null ) {
				return ;
			}
	
			root = doc.getDocumentElement();
			if (root == null )  {
				return;
			}
			getConfig(root, encodeString(root.getNodeName()));
		} catch (Exception e ) {
			e.printStackTrace();
		}
		
		if (data != null) {
			Enumeration en = data.keys();
			String tagPath = "";
			while(en.hasMoreElements()) {
				tagPath = (String)en.nextElement();
				ArrayList arr = (ArrayList)data.get(tagPath);
				if (arr == null) {
					System.out.println("\t\t"+arr);
				} else {
					int s = arr.size();
					for (int i=0;i<s;i++) {
						System.out.println("\t\t"+arr.get(i));
					}
				}
			}
		}
	}
	
	/**
	 * Prints each record of the given table on its own line, two tabs deep, without the keys; a
	 * null table prints nothing.
	 */
	public void displayXMLFileConfig(Hashtable data) {

		if (data != null) {
			Enumeration en = data.keys();
			String tagPath = "";
			while(en.hasMoreElements()) {
				tagPath = (String)en.nextElement();
				ArrayList arr = (ArrayList)data.get(tagPath);
				if (arr == null) {
					System.out.println("\t\t"+arr);
				} else {
					int s = arr.size();
					for (int i=0;i<s;i++) {
						System.out.println("\t\t"+arr.get(i));
					}
				}
			}
		}
	}
	
	 /**
	  * Turns a walk result into rows. For each key whose bracket-free path equals tagPath, the
	  * first record string is split into fields, and each value named in attributes goes, decoded,
	  * into its column, with "-" for anything absent. The row is keyed by the path with each
	  * bracketed step replaced by its value, so "Domain[Name=d]>Server[Name=s1]" becomes "d>s1".
	  */
	 public static Hashtable getConfigList(Hashtable h, String tagPath, String[] attributes ) {
		if (h == null) {
			return null;
		}
		List list = Arrays.asList(attributes);
		Enumeration en = h.keys();
		String tagName = "";
		Hashtable groupedData = new Hashtable();
		while(en.hasMoreElements()) {
			tagName = (String)en.nextElement();
			ArrayList arr = (ArrayList)h.get(tagName);
			String line = "";
			if (arr == null) {
				System.out.println("-");
			} else {
				line = (String)arr.get(0);
			}
			String currentTagPath = getOnlyTagPath(tagName);
			if (!tagPath.equals(currentTagPath)) {
				continue;
			}
			StringTokenizer st = new StringTokenizer(tagName, ">");
			String temp = "";
			String tagNameWithAttribute = "";
			String atrributeString = "";
			String str = "";
			String token = "";
			
			// replaces each "Tag[Attr=Value]" step of the path with its value
			int itags = st.countTokens();
			for (int i=0;i<itags;i++) {
				token = st.nextToken();
				int index = token.indexOf("[");
				if (index > 0 ) {
					temp = token.substring(0, index);
					String attributeFilter = token.substring(index);
					attributeFilter=attributeFilter.substring(1,attributeFilter.length()-1);
					
					int jloc = attributeFilter.indexOf("=");
					str = "";
					if (jloc > 0) {
						str = attributeFilter.substring(0, jloc);
						// Only the part after '=' is kept as the step's replacement.
						str = attributeFilter.substring(jloc+1);
					}
					temp = str;
				} else {
					temp = token;
				}
				if ( i == itags-1 ) {
					tagNameWithAttribute+=temp;
				} else {
					tagNameWithAttribute+=temp+">";
				}
			}
		
			ArrayList outRecord = new ArrayList();
			for (int i = 0; i < list.size(); i++) {
				outRecord.add("-");
			}
			
			StringTokenizer stToken = new StringTokenizer(line, ",");
 			String field = "";
 			String fieldName = "";
 			String fieldValue = "";
 			int iloc = 0;
 			while(stToken.hasMoreTokens()) {
	 			field = stToken.nextToken();
	 			// Splitting on the last '=' works because names and values were escaped, so no raw
	 			// '=' or ',' remains inside them.
	 			iloc = field.lastIndexOf("=");
	 			if (iloc < 0 ) {continue;}
	
	 			fieldName = field.substring(0, iloc);
	 			fieldValue = field.substring(iloc+1);
	 			if ("".equals(fieldValue)) {
	 				fieldValue = "-";
	 			}
	 			
	 			// indexOf finds the first column with that name, so a name listed twice in
	 			// attributes fills only its first column.
	 			if (list.contains(fieldName) ) {
	 				outRecord.set(list.indexOf(fieldName), decodeString(fieldValue));
	 			}
 			}
 			
			groupedData.put(decodeString(tagNameWithAttribute), outRecord);
			continue;
		}	
		return groupedData;
	}
	/**
	 * Makes one row for each record string of every key except "Domain", filling columns as
	 * getConfigList does, and keys each row by its Name field as stored (still escaped). Rows with
	 * no Name column share the key "", and a later row with the same key replaces the earlier one.
	 */
	public static Hashtable getConfigListAll(Hashtable h, String tagPath, String[] attributes ) {
		if (h == null) {
			return null;
		}
		List list =Arrays.asList(attributes);
		Enumeration en = h.keys();
		String tagName = "";
		Hashtable groupedData = new Hashtable();
		while(en.hasMoreElements()) {
			tagName = (String)en.nextElement();
			if("Domain".equals(tagName)){continue;}
			ArrayList arr = (ArrayList)h.get(tagName);
			String line = "";
			for(int i=0;i<arr.size();i++){
				line = (String)arr.get(i);
				String currentTagPath = getOnlyTagPath(tagName);
				StringTokenizer st = new StringTokenizer(tagName, ">");
				String temp = "";
				String tagNameWithAttribute = "";
				String atrributeString = "";
				String str = "";
				String token = "";
				String recordName = "";
				
				
				ArrayList outRecord = new ArrayList();
				for (int j = 0; j < list.size(); j++) {
					outRecord.add("-");
				}
				
				StringTokenizer stToken = new StringTokenizer(line, ",");
	 			String field = "";
	 			String fieldName = "-";
	 			String fieldValue = "";
	 			int iloc = 0;
	 			while(stToken.hasMoreTokens()) {
		 			field = stToken.nextToken();
		 			iloc = field.lastIndexOf("=");
		 			if (iloc < 0 ) {continue;}
		
		 			fieldName = field.substring(0, iloc);
		 			fieldValue = field.substring(iloc+1);
		 			if ("".equals(fieldValue)) {
		 				fieldValue = "-";
		 			}
		 			
		 			if (list.contains(fieldName) ) {
		 				// Name is compared ignoring case here, but this branch only runs when the
		 				// field name appears in attributes exactly.
		 				if("Name".equalsIgnoreCase(fieldName)){
		 					recordName=fieldValue;
		 				}
		 				outRecord.set(list.indexOf(fieldName), decodeString(fieldValue));
		 			}
	 			}
	 			groupedData.put(recordName, outRecord);
			}

		}	
		return groupedData;
	}
  
	
	/**
	 * Records nd the way getConfig does but without canProceed, so required paths and criteria
	 * have no effect here. With tagName "ServerStart", the root is recorded first, then each
	 * ServerStart child of the root, and then any ServerStart inside those.
	 */
	private void getConfigAll(Node nd, String tagPath, String tagName) {

		String singleAttrString = "";
		String confiString = "";
		String attrValue = null;
		String attrName = null;

		Node attributeNode = null;
		String str = "" ;
		
		// Element names the walk may enter; a child must appear here and also match tagName.
		String[] MULTIPLE={"Server", "Application", "Cluster", "WebServer", "SSL", 
		      "MailSession", "JMSConnectionFactory", "ServerStart", "Domain", "JDBCConnectionPool",
	"JDBCTxDataSource", "JDBCDataSource", "SNMPAgent", "COM", "JTA", "WebAppComponent"};
	
			
			String tempStr = findInfoStringAll(nd);
			tagPath+=tempStr;
			if (nd.hasAttributes()) {
				NamedNodeMap nnmAttributes  = nd.getAttributes();
				int iAttrCount = nnmAttributes.getLength();
				str = "";
				for (int i = 0; i < iAttrCount; i++) {
					attributeNode = nnmAttributes.item(i);
					attrValue = attributeNode.getNodeValue();
					attrName = attributeNode.getNodeName();
					singleAttrString = "";
					singleAttrString = encodeString(attrName)+"="+encodeString(attrValue);
					if (confiString == null || confiString.length() == 0) {
						confiString = singleAttrString;
					}
					else {
						confiString = confiString+","+singleAttrString;
					}					
				}
				
				String nodeValues = getTextNodeValuesForTag(nd);
				if (!nodeValues.equalsIgnoreCase("")) {
					if (confiString.equalsIgnoreCase("")) {
						confiString = nodeValues;
					} else {
						confiString = confiString + ","+nodeValues;
					}
				}
				
				nodeValues = getAttributeNodeValuesForTag(nd);
				if (!nodeValues.equalsIgnoreCase("")) {
					if (confiString.equalsIgnoreCase("")) {
						confiString = nodeValues;
					} else {
						confiString = confiString + ","+nodeValues;
					}
				}
				
				
				if (attrName != null && attrValue != null) {
					ArrayList arr = (ArrayList)data.get(tagPath);
					if (arr == null) {
						arr = new ArrayList(1);
					}	
					arr.add(confiString);
					data.put(tagPath, arr);
				}
				
			}
		

		// descends only into children named tagName that are in MULTIPLE
		if (nd.hasChildNodes()) {
			NodeList nodeChild = nd.getChildNodes();
			Node n = null;
			for (int i = 0; i < nodeChild.getLength(); i++) {
				n = nodeChild.item(i);
				String nodeName=n.getNodeName();
				for(int j=0;j<MULTIPLE.length;j++){
					// Each name is listed once, so at most one entry matches and no child is
					// visited twice.
					if(MULTIPLE[j].equalsIgnoreCase(nodeName)&&tagName.equals(nodeName))
					getConfigAll(n, tagPath +">"+n.getNodeName(),tagName);
				}
			}
		}
		
	}
	
	/**
	 * Follows the same info-finder rules as findInfoString: an attribute value or first-descendant
	 * text in "[name=value]" form, or "" when the tag has no info or the value is missing.
	 */
	private String findInfoStringAll(Node node) {
		if (node == null) {
			return "";
		}
		String nodeName = node.getNodeName();
		
		if (tagNamesAndInfo == null) {
			return "";
		}
	
		Hashtable h = (Hashtable)tagNamesAndInfo.get(nodeName);
		if (h == null ) {
			return "";
		}
	
		String infoFinder = (String)h.get("info-finder");
		if (infoFinder == null) {
			infoFinder = "{attribute-node}Name";
		}
		String str = "";
		int iloc = -1;
		String value = "";
		Node aNode = null;
		String tempStr = "";
		
		iloc = infoFinder.indexOf(">{attribute-node}");
		if (iloc >= 0) {
			if (!node.hasAttributes()) {
				return "";
			}
			tempStr = infoFinder.substring(">{attribute-node}".length());
			aNode = node.getAttributes().getNamedItem(tempStr);
			if (aNode == null ) {
				return "";
			}
			value = aNode.getNodeValue();
			str = "["+tempStr+"="+encodeString(value)+"]";
			return str;
		}
	
		iloc = infoFinder.indexOf(">{text-node}");
		if (iloc >= 0) {
			tempStr = infoFinder.substring(">{text-node}".length());
			NodeList nodeL = ((Element)node).getElementsByTagName(tempStr);
			if (nodeL == null || nodeL.getLength() == 0) {
				return "";
			}
			
			aNode = nodeL.item(0);
			aNode = aNode.getFirstChild();
			if (aNode == null ) {
				return "";
			}
			
			if (aNode.getNodeType() != org.w3c.dom.Node.TEXT_NODE) {
				return "";
			}
			
			value = aNode.getNodeValue().trim();
			str = "["+tempStr+"="+encodeString(value)+"]";
			return str;
		}
		
		return "";
	}

	/**
	 * Parses the file and runs getConfigAll from the root, appending to data as getData does;
	 * returns null when the file cannot be loaded.
	 */
	public Hashtable getDataAll(String tagName) throws Exception {
		org.w3c.dom.Document doc = null;
		Element root = null;
		Node nd = null;
		doc = getDocument();
		
		if (doc == null ) {
			return null ;
		}

		root = doc.getDocumentElement();
		if (root == null )  {
			return null;
		}
		getConfigAll(root, root.getNodeName(),tagName);
		return data;
	}
	/**
	 * Command-line entry that takes a mode and a file path. -dm prints all records. -data prints
	 * the getDataAll("ServerStart") records and then the rows keyed by Name. -dta prints tag and
	 * attribute names. With fewer than two arguments or an unknown mode, nothing happens.
	 */
	public static void main(String[] args) {
		if (args.length < 2 ) {
			return ;
		}
		if (args[0].equals("-dm")) {

			EgXmlConfig egXmlConfig = new EgXmlConfig(args[1]);
			egXmlConfig.displayXMLFileMeasures();
		} else if (args[0].equals("-data") ) {
			EgXmlConfig egXmlConfig = new EgXmlConfig(args[1]);
			
			String[] requiredPaths={"Domain>Server>ServerStart"};
			try {
				// setRequired has no effect on getDataAll, because its walk never calls
				// canProceed.
				egXmlConfig.setRequired(requiredPaths);
				Hashtable h = egXmlConfig.getDataAll("ServerStart");
				egXmlConfig.displayXMLFileConfig(h);
				// Each printed row has one column per listed name; "URL" is listed twice, so its
				// second column always stays "-".
				h = EgXmlConfig.getConfigListAll(h, "Domain>Adfdfdfdpplication", new String[]{"Name", "DriverName", "Properties", "TestConnectionsOnReserve", "TestTableName", "URL",
  					"InitialCapacity", "CapacityIncrement", "InactiveConnectionTimeoutSeconds","RollbackLocalTxUponConnClose",
        				"SqlStmtProfilingEnabled", "MaxCapacity", "Password", "RefreshMinutes", "ShrinkPeriodMinutes", "ShrinkingEnabled", "TestConnectionsOnRelease", "URL"});
				Enumeration en = h.keys();
				String keyValue = "";
				while(en.hasMoreElements()) {
					keyValue = (String)en.nextElement();
					System.out.println(keyValue+"============>"+h.get(keyValue));
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}			
		} else if (args[0].equals("-dta")) {
			EgXmlConfig egXmlConfig = new EgXmlConfig(args[1]);
			egXmlConfig.displayAvailableTagsAndAttributes();
		}
	}
}
