package unnamed;

import java.util.Hashtable;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that builds one HpP2kVDiskStatus per non-status Object element, keyed by the text of
 * its "name" property.
 */
class HpP2kVDiskStatusHandler extends DefaultHandler {

	Hashtable hashMeasures = new Hashtable();
	HpP2kVDiskStatus measures = new HpP2kVDiskStatus();
	boolean statusTag = false;
	String currDescriptor = "";

	boolean propertyTag = false;
	String propertyName = "";
	StringBuffer propertyValue = new StringBuffer();

	public HpP2kVDiskStatusHandler() {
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
		// Cleared on every element so text belonging to one property is not applied to the next.
		propertyTag = false;
		propertyValue.setLength(0);
		String attr = "";
		// Only Object elements change statusTag, and the value carries through all nested property
		// elements until the next Object.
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
				// May be null when the "name" attribute is absent; characters() guards against
				// that.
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
			// Chunks are accumulated, so with split delivery the whole text of the property is
			// kept.
			charValue = propertyValue.append(buf, offset, len).toString();
			if (charValue == null) {
				return;
			} else if (charValue.trim().length() == 0) {
				// Blank text is skipped so whitespace between tags does not clear a value already
				// read.
				return;
			}
			// Unmatched property names are ignored; values are stored exactly as read, without
			// trimming.
			if (propertyName.equalsIgnoreCase("name")) {
				currDescriptor = charValue;
			} else if (propertyName.equalsIgnoreCase("status")) {
				measures.status = charValue;
			} else if (propertyName.equalsIgnoreCase("health")) {
				measures.health = charValue;
			} else if (propertyName.equalsIgnoreCase("health-reason")) {
				measures.healthReason = charValue;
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
		if (qName.equalsIgnoreCase("Object")) {
			if (!statusTag) {
				if (hashMeasures == null)
					hashMeasures = new Hashtable();
				if (measures != null) {
					// Objects with no descriptor are left out, unlike the other handlers. The
					// holder is still replaced, so their values are not carried into the next
					// object.
					if (!currDescriptor.equalsIgnoreCase("")) {
						hashMeasures.put(currDescriptor, measures);
						currDescriptor = "";
					}// end if currDescriptor
					measures = new HpP2kVDiskStatus();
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
		// Returns the live table owned by this handler.
		return hashMeasures;
	}// end getMeasureData

}// end class HpP2kVDiskStatusHandler
