package unnamed;

import java.util.Hashtable;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that collects one HpP2kHostPort per data Object element, keyed by its durable-id.
 */
class HpP2kHostPortHandler extends DefaultHandler
{
	//storing host port data
	Hashtable hashMeasures=new Hashtable();	
	//storing individual measures
	HpP2kHostPort measures=new HpP2kHostPort();

	// flag to mark objects status tag started
	boolean statusTag=false;
	/**
	 * Set from durable-id. It is not cleared between objects, so an object without one reuses the
	 * previous key.
	 */
	String currDescriptor="";
	// flag to mark reading property element
	boolean propertyTag=false;
	String propertyName="";
	// text of the current property, gathered across characters callbacks
	StringBuffer propertyValue=new StringBuffer();

	//constructor
	public HpP2kHostPortHandler()
	{
	}
	//--------------------------------------------
	//XML helper methods
	//--------------------------------------------
	public void startElement(String namespaceURI,String lName, String qName, Attributes attrs)
		throws SAXException
	{
		// reset elements
		propertyTag=false;
		// Any element start clears propertyTag, so only text directly after a property start is
		// read.
		String desc="";

		if (qName.equalsIgnoreCase("Object"))
		{
			// reset status for new object
			desc=attrs.getValue("basetype");
				
			// Objects with basetype "status" carry the response status, not port data, so their
			// properties are skipped.
			if(desc != null && desc.equalsIgnoreCase("status"))
				statusTag=true;
			else
				statusTag=false;
		}
		// only report property names when we are reading data
		if ((qName.equalsIgnoreCase("property")) && !statusTag)
		{
			propertyTag=true;
			propertyValue.setLength(0);
			// May be null when the attribute is absent; characters checks for that.
			propertyName=attrs.getValue("name");
		}
	}

	public void characters(char[] ch, int start, int length)	throws SAXException
	{			
		String value="";
		if(propertyTag && !statusTag)
		{
            if(propertyName != null)
	        {
		        // Whitespace-only text between elements is ignored so it cannot overwrite a value.
		        if(propertyName.trim().length() > 0)
        		{
                    propertyValue.append(ch,start,length);
                    value = propertyValue.toString();
                    if(value == null || value.trim().length() == 0)
        			{
        				return;
        			}
        
        			//assign values
        			if(propertyName.equalsIgnoreCase("durable-id"))
        			{
        				currDescriptor = value;			
        			}
        			else if(propertyName.equalsIgnoreCase("bytes-per-second-numeric"))
        			{
        				measures.bytesPerSecNumeric = value;		
        			}
        			else if(propertyName.equalsIgnoreCase("iops"))
        			{
        				measures.iops = value;		
        			}
        			else if(propertyName.equalsIgnoreCase("number-of-reads"))
        			{
        				measures.numReads = value;		
        			}
        			else if(propertyName.equalsIgnoreCase("number-of-writes"))
        			{
        				measures.numWrites = value;		
        			}
        			else if(propertyName.equalsIgnoreCase("data-read-numeric"))
        			{
        				measures.dataRead = value;		
        			}
        			else if(propertyName.equalsIgnoreCase("data-written-numeric"))
        			{
        				measures.dataWrites = value;		
        			}
        			else if(propertyName.equalsIgnoreCase("queue-depth"))
        			{
        				measures.queueDepth = value;		
        			}
        		}
            }
		}
	}

	public void endElement(String namespaceURI,String lName,String qName) 
		throws SAXException
	{
		
		// text after an element ends does not belong to a property value
		propertyTag=false;
		// end of a data object: store its measures
		if ((qName.equalsIgnoreCase("Object")) && !statusTag)
		{
			// create the table if it is missing
			if(hashMeasures == null)
			{
				hashMeasures=new Hashtable();
			}
	
			// A fresh HpP2kHostPort is created after each put, so stored entries are never changed
			// by later objects.
			if(measures != null)
			{
				// add the object data in the table
				hashMeasures.put(currDescriptor,measures);
				// start a new object for the next entry
				measures = new HpP2kHostPort();
			}
		}
	}
	public Hashtable getMeasureData()
	{
		return hashMeasures;
	}
}
