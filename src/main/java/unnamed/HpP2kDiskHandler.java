/*
 * Parses an XML response with SAX into one HpP2kDisk per Object whose basetype is not "status",
 * keyed by the durable-id text read inside it. startElement records whether the current Object is
 * a status Object and which property is open. characters copies the text of known properties into
 * the current HpP2kDisk. endElement stores that record under the last descriptor and starts a
 * fresh one, and the finished table is read through getMeasureData. Properties inside a status
 * Object are never copied, and no record is stored when one ends.
 */
package unnamed;

import java.util.Hashtable;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

class HpP2kDiskHandler extends DefaultHandler
{
	Hashtable hashMeasures = new Hashtable();
	HpP2kDisk measures = new HpP2kDisk();
	boolean statusTag = false;
	String currDescriptor = "";
	boolean propertyTag = false;
	String propertyName = "";
	String propertyText = "";

	public HpP2kDiskHandler ()
	{
	}

	public void startElement (String uri, String name, String qName,
			Attributes atts) throws SAXException
	{
		String propertyValue = "";

		// Every start tag closes the previous property, so its text cannot run on into the next
		// element.
		propertyTag = false;
		propertyValue = "";
		propertyText = "";

		if (qName.equalsIgnoreCase("Object"))
		{
			propertyValue = atts.getValue("basetype");
			if (propertyValue != null && propertyValue.equalsIgnoreCase("status"))
				statusTag = true;
			else
				statusTag = false;
		}
		// Inside a status Object, propertyTag stays false, so characters ignores that property's
		// text.
		if (qName.equalsIgnoreCase("property"))
		{
			if (!statusTag)
			{
				propertyTag = true;
				propertyName = atts.getValue("name");
			}
		}
	}

	public void characters (char ch[], int start, int length) throws SAXException
	{
		String tmpchars = "";

		// The parser may deliver one text value in several chunks; the chunks are joined so the
		// field holds the whole value.
		if (propertyTag && !statusTag	&& propertyName != null && propertyName.trim().length() > 0)
		{
			tmpchars = new String (ch, start, length);

			// Whitespace-only chunks, such as the indentation between tags, are dropped rather
			// than added to the value.
			if (tmpchars == null || tmpchars.trim().length() == 0)
				return;
			propertyText = propertyText + tmpchars;
			tmpchars = propertyText;

			if (propertyName.equalsIgnoreCase("durable-id"))
			{
				currDescriptor = tmpchars;
			}
			else if (propertyName.equalsIgnoreCase("bytes-per-second-numeric"))
				measures.bytesPerSecNumeric = tmpchars;
			else if (propertyName.equalsIgnoreCase("iops"))
				measures.iops = tmpchars;
			else if (propertyName.equalsIgnoreCase("number-of-reads"))
				measures.numReads = tmpchars;
			else if (propertyName.equalsIgnoreCase("number-of-writes"))
				measures.numWrites = tmpchars;
			else if (propertyName.equalsIgnoreCase("data-read-numeric"))
				measures.dataRead = tmpchars;
			else if (propertyName.equalsIgnoreCase("data-written-numeric"))
				measures.dataWrites = tmpchars;
			else if (propertyName.equalsIgnoreCase("queue-depth"))
				measures.queueDepth = tmpchars;
		}
	}

	public void endElement (String uri, String name, String qName) throws SAXException
	{
		if (qName.equalsIgnoreCase("Object"))
		{
			if (!statusTag)
			{
				if (hashMeasures == null)
					hashMeasures = new Hashtable();

				if (measures != null)
				{
					// Storing the record and then replacing it keeps each Object's values in its
					// own HpP2kDisk, so later Objects cannot overwrite stored ones.
					hashMeasures.put(currDescriptor, measures);
					measures = new HpP2kDisk();
				}
			}
		}
	}

	public Hashtable getMeasureData()
	{
		return hashMeasures;
	}
}
