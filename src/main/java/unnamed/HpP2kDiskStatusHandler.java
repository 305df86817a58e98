/*
 * Parses the disk status XML with SAX into one HpP2kDiskStatus per Object whose basetype is not
 * "status", keyed by its durable-id and read later through getMeasureData. Property text is
 * gathered in a StringBuffer across character chunks and copied into the current record after each
 * chunk, so the field ends up holding the full value. Objects of basetype status, and their
 * properties, are skipped.
 */
package unnamed;

import java.util.Hashtable;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

class HpP2kDiskStatusHandler extends DefaultHandler
{
	Hashtable hashMeasures = new Hashtable();
	HpP2kDiskStatus measures = new HpP2kDiskStatus();
	boolean statusTag = false;
	String currDescriptor = "";
	boolean propertyTag = false;
	String propertyName = "";
	StringBuffer propertyText = new StringBuffer();

	public HpP2kDiskStatusHandler ()
	{
	}

	public void startElement (String uri, String name, String qName,
			Attributes atts) throws SAXException
	{
		String propertyValue = "";

		// A property tag is treated as open only until its end tag or the next start tag.
		propertyTag = false;
		propertyValue = "";
		// Clearing the buffer here keeps the text of one property out of the next one.
		propertyText.setLength(0);

		if (qName.equalsIgnoreCase("Object"))
		{
			propertyValue = atts.getValue("basetype");
			if (propertyValue != null && propertyValue.equalsIgnoreCase("status"))
				statusTag = true;
			else
				statusTag = false;
		}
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

		if (propertyTag && !statusTag	&& propertyName != null && propertyName.trim().length() > 0)
		{
			// The field is rewritten with the whole buffer after each chunk, so text split as
			// "Spun" and " Down" ends as "Spun Down".
			tmpchars = propertyText.append(ch, start, length).toString();

			if (tmpchars == null || tmpchars.trim().length() == 0)
				return;

			if (propertyName.equalsIgnoreCase("durable-id"))
			{
				currDescriptor = tmpchars;
			}
			else if (propertyName.equalsIgnoreCase("status"))
				measures.status = tmpchars;
			else if (propertyName.equalsIgnoreCase("health"))
				measures.health = tmpchars;
			else if (propertyName.equalsIgnoreCase("health-reason"))
				measures.healthReason = tmpchars;
			else if (propertyName.equalsIgnoreCase("led-status"))
				measures.ledStatus = tmpchars;
		}
	}

	public void endElement (String uri, String name, String qName) throws SAXException
	{
		propertyTag = false;
		if (qName.equalsIgnoreCase("Object"))
		{
			if (!statusTag)
			{
				if (hashMeasures == null)
					hashMeasures = new Hashtable();

				if (measures != null)
				{
					// An Object without a durable-id is not stored. Clearing the descriptor stops
					// the next Object from reusing this key.
					if (!currDescriptor.equalsIgnoreCase(""))
					{
						hashMeasures.put(currDescriptor, measures);
						currDescriptor = "";
					}
					measures = new HpP2kDiskStatus();
				}
			}
		}
	}

	public Hashtable getMeasureData()
	{
		return hashMeasures;
	}
}
