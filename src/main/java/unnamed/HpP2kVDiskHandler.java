package unnamed;

import java.util.Hashtable;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that collects one HpP2kVDisk per non-status Object element, keyed by the text of its
 * "name" property. One instance holds state across events, so it must not be shared between
 * concurrent parses.
 */
class HpP2kVDiskHandler extends DefaultHandler {

	Hashtable hashMeasures = new Hashtable();
	HpP2kVDisk measures = new HpP2kVDisk();
	boolean statusTag = false;
	String currDescriptor = "";

	boolean propertyTag = false;
	String propertyName = "";
	StringBuffer propertyText = new StringBuffer();

	public HpP2kVDiskHandler() {
		super();
	}

	/**
	 * Receive notification of the start of an element.
	 * 
	 * @param namespaceURI
	 *            The namespace name of the element.
	 * @param sName
	 *            The local name of the element.
	 * @param qName
	 *            The qualified name of the element.
	 * @param attrs
	 *            The attributes of the element.
	 * @exception org.xml.sax.SAXException
	 *                Any exception thrown by the handler.
	 * @see org.xml.sax.Locator
	 */
	public void startElement(String namespaceURI, String sName, String qName,
			Attributes attrs) throws SAXException {
		// Reset on every element so that text after a nested or following element is never
		// credited to an earlier property.
		propertyTag = false;
		propertyText.setLength(0);
		String attr = "";
		// An Object start decides whether the following properties are skipped; basetype "status"
		// (any case) marks a status object, and a missing basetype counts as non-status.
		if (qName.equalsIgnoreCase("Object")) {
			attr = attrs.getValue("basetype");
			if (attr != null && attr.equalsIgnoreCase("status")) {
				statusTag = true;
			} else {
				statusTag = false;
			}// end if
		}// end if Object

		if (qName.equalsIgnoreCase("property")) {
			if (!statusTag) {
				propertyTag = true;
				// May be null when the attribute is absent; characters() checks for null and blank
				// before using it.
				propertyName = attrs.getValue("name");
			}// end if statusTag
		}// end if property
	}// end startElement

	/**
	 * Receive notification of character data.
	 * 
	 * <p>
	 * The Parser will call this method to report each chunk of character data.
	 * SAX parsers may return all contiguous character data in a single chunk,
	 * or they may split it into several chunks; however, all of the characters
	 * in any single event must come from the same external entity so that the
	 * Locator provides useful information.
	 * </p>
	 * 
	 * <p>
	 * The application must not attempt to read from the array outside of the
	 * specified range.
	 * </p>
	 * 
	 * <p>
	 * Note that some parsers will report whitespace using the
	 * ignorableWhitespace() method rather than this one (validating parsers
	 * must do so).
	 * </p>
	 * 
	 * @param buf
	 *            The characters from the XML document.
	 * @param offset
	 *            The start position in the array.
	 * @param len
	 *            The number of characters to read from the array.
	 * @exception org.xml.sax.SAXException
	 *                Any SAX exception, possibly wrapping another exception.
	 * @see #ignorableWhitespace
	 * @see org.xml.sax.Locator
	 */
	public void characters(char buf[], int offset, int len)
			throws SAXException {

		String charValue = "";
		if (propertyTag && (!statusTag) && propertyName != null
				&& (propertyName.trim().length() > 0)) {
			// A value split across several characters() calls is collected, and each call stores
			// the text read so far for the current property.
			propertyText.append(buf, offset, len);
			charValue = propertyText.toString();
			if (charValue == null) {
				// Whitespace-only text, such as indentation between tags, is ignored so it cannot
				// overwrite a value already read.
				return;
			} else if (charValue.trim().length() == 0) {
				return;
			}
			// Property names match case-insensitively; unknown names are read and dropped. Values
			// stay as raw strings and are parsed later.
			if (propertyName.equalsIgnoreCase("name")) {
				currDescriptor = charValue;
			} else if (propertyName.equalsIgnoreCase("bytes-per-second-numeric")) {
				measures.bytesPerSecNumeric = charValue;
			} else if (propertyName.equalsIgnoreCase("iops")) {
				measures.iops = charValue;
			} else if (propertyName.equalsIgnoreCase("number-of-reads")) {
				measures.numReads = charValue;
			} else if (propertyName.equalsIgnoreCase("number-of-writes")) {
				measures.numWrites = charValue;
			} else if (propertyName.equalsIgnoreCase("data-read-numeric")) {
				measures.dataRead = charValue;
			} else if (propertyName.equalsIgnoreCase("data-written-numeric")) {
				measures.dataWrites = charValue;
			}// end else
		}
	}// end characters

	/**
	 * Receive notification of the end of an element.
	 * 
	 * <p>
	 * The SAX parser will invoke this method at the end of every element in the
	 * XML document; there will be a corresponding startElement() event for
	 * every endElement() event (even when the element is empty).
	 * </p>
	 * 
	 * <p>
	 * If the element name has a namespace prefix, the prefix will still be
	 * attached to the name.
	 * </p>
	 * 
	 * 
	 * @param namespaceURI
	 *            The namespace name of the element.
	 * @param sName
	 *            The local name of the element.
	 * @param qName
	 *            The qualified name of the element.
	 * @exception org.xml.sax.SAXException
	 *                Any exception thrown by the handler.
	 */
	public void endElement(String namespaceURI, String sName, String qName)
			throws SAXException {
		propertyTag = false;
		// Only a non-status Object is stored. A later object with the same descriptor replaces the
		// earlier entry.
		if (qName.equalsIgnoreCase("Object")) {
			if (!statusTag) {
				if (hashMeasures == null)
					hashMeasures = new Hashtable();
				if (measures != null) {
					// When no "name" property was seen, the key is the previous object's
					// descriptor, or "" for the first object, because currDescriptor is never
					// reset.
					hashMeasures.put(currDescriptor, measures);
					// A fresh holder is needed because the stored one is now owned by the table;
					// measures an object lacks keep the "-5.0" defaults.
					measures = new HpP2kVDisk();
				}// end if measures
			}// end if
		}// end if Object
	}

	/**
	 * Returns the hash Table.
	 * 
	 * @return measureHashTable.
	 */
	public Hashtable getMeasureData() {
		// The live table, not a copy; callers that change it change the handler's state.
		return hashMeasures;
	}// end getMeasureData

}// end class HpP2kVDiskHandler
