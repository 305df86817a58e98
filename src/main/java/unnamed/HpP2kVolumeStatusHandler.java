package unnamed;

import java.util.Hashtable;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that builds one HpP2kVolumeStatus per non-status Object element, keyed by
 * "volume-name".
 */
class HpP2kVolumeStatusHandler extends DefaultHandler {

	Hashtable hashMeasures = new Hashtable();
	HpP2kVolumeStatus measures = new HpP2kVolumeStatus();
	boolean statusTag = false;
	String currDescriptor = "";

	boolean propertyTag = false;
	String propertyName = "";
	StringBuffer propertyText = new StringBuffer();

	public HpP2kVolumeStatusHandler() {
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
		// Reset per element so text is applied only to the property just opened.
		propertyTag = false;
		propertyText.setLength(0);
		String attr = "";
		// The basetype of the latest Object decides whether the properties that follow are read.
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
				// May be null; characters() checks for null and blank.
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
			// Chunks of a split value are collected so the field holds the whole text.
			propertyText.append(buf, offset, len);
			charValue = propertyText.toString();
			if (charValue == null) {
				return;
			} else if (charValue.trim().length() == 0) {
				// Skips whitespace between tags so existing values are kept.
				return;
			}
			if (propertyName.equalsIgnoreCase("volume-name")) {
				currDescriptor = charValue;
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
		propertyText.setLength(0);
		if (qName.equalsIgnoreCase("Object")) {
			if (!statusTag) {
				if (hashMeasures == null)
					hashMeasures = new Hashtable();
				if (measures != null) {
					// Unlike HpP2kVDiskStatusHandler, an empty descriptor is stored too, under ""
					// or under the previous volume's name.
					hashMeasures.put(currDescriptor, measures);
					measures = new HpP2kVolumeStatus();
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
		// Returns the handler's own table, not a copy.
		return hashMeasures;
	}// end getMeasureData

}// end class HpP2kVolumeStatusHandler
