package unnamed;

import java.util.Hashtable;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that builds one HpP2kVolume per non-status Object element, keyed by "volume-name"
 * rather than "name".
 */
class HpP2kVolumeHandler extends DefaultHandler {

	Hashtable hashMeasures = new Hashtable();
	HpP2kVolume measures = new HpP2kVolume();
	boolean statusTag = false;
	String currDescriptor = "";

	boolean propertyTag = false;
	String propertyName = "";
	StringBuffer propertyValue = new StringBuffer();

	public HpP2kVolumeHandler() {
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
		// Cleared on each element so stray text after a nested tag is never assigned.
		propertyTag = false;
		propertyValue.setLength(0);
		String attr = "";
		// A status-basetype Object turns off capture for every property until the next Object
		// starts.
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
				// May be null when the attribute is absent; checked in characters().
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
			// A value split over several callbacks is collected, and each call assigns the text
			// gathered so far.
			propertyValue.append(buf, offset, len);
			charValue = propertyValue.toString();
			if (charValue == null) {
				return;
			} else if (charValue.trim().length() == 0) {
				// Whitespace-only text between tags is ignored so it cannot replace a value
				// already read.
				return;
			}
			// Matching ignores case; names outside these thirteen plus "volume-name" are
			// discarded.
			if (propertyName.equalsIgnoreCase("volume-name")) {
				currDescriptor = charValue;
			} else if (propertyName.equalsIgnoreCase("bytes-per-second-numeric")) {
				measures.bytesPerSecNumeric = charValue;
			} else if (propertyName.equalsIgnoreCase("iops")) {
				measures.iops = charValue;
			} else if (propertyName.equalsIgnoreCase("number-of-reads")) {
				measures.numReads = charValue;
			}
			else if (propertyName.equalsIgnoreCase("data-read-numeric")) {
                measures.dataRead = charValue;
            } else if (propertyName.equalsIgnoreCase("data-written-numeric")) {
                measures.dataWrites = charValue;
            }
            else if (propertyName.equalsIgnoreCase("read-cache-hits")) {
                measures.readCacheHits = charValue;
            } else if (propertyName.equalsIgnoreCase("read-cache-misses")) {
                measures.readCacheMisses = charValue;
            } else if (propertyName.equalsIgnoreCase("number-of-writes")) {
                measures.numWrites = charValue;
            }
            else if (propertyName.equalsIgnoreCase("write-cache-hits")) {
                measures.writeCacheHits = charValue;
            } else if (propertyName.equalsIgnoreCase("write-cache-misses")) {
                measures.writeCacheMisses = charValue;
            }
            
            else if (propertyName.equalsIgnoreCase("small-destages")) {
                measures.smallDestages = charValue;
            } else if (propertyName.equalsIgnoreCase("full-stripe-write-destages")) {
                measures.fullStripeWriteDestages = charValue;
            } else if (propertyName.equalsIgnoreCase("write-cache-percent")) {
                measures.writeCachePercent = charValue;
            }
			// end else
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
					// With no volume-name seen, the key is the previous descriptor or "", and a
					// later object with the same key replaces this one.
					hashMeasures.put(currDescriptor, measures);
					// A new holder is needed because the stored one now belongs to the table.
					measures = new HpP2kVolume();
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
		// The live table, not a copy.
		return hashMeasures;
	}// end getMeasureData

}// end class HpP2kVolumeHandler
