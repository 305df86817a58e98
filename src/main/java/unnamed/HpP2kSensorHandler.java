package unnamed;

import java.util.Hashtable;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler mapping each sensor-name to its status text.
 */
class HpP2kSensorHandler extends DefaultHandler
{
	//storing Sensor Datas
	Hashtable hashMeasures=new Hashtable();	

	// flag to mark objects status tag started
	boolean statusTag=false;
	String currDescriptor="";
	// flag to mark reading property element
	boolean propertyTag=false;
	String propertyName="";
	// text of the current property, gathered across characters callbacks
	StringBuffer propertyValue=new StringBuffer();
	/**
	 * Cleared when a new sensor-name arrives, so a sensor without status is not stored with the
	 * previous sensor's value.
	 */
	String statusValue="";

	//constructor
	public HpP2kSensorHandler()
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
			
			// Objects with basetype "status" carry the response status, not sensor data, so they
			// are skipped.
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
		        if(propertyName.trim().length() > 0)
                {
        			propertyValue.append(ch,start,length);
        			value = propertyValue.toString();
        			// Whitespace-only text between elements is ignored so it cannot overwrite a
        			// value.
        			if(value == null || value.trim().length() == 0)
        			{
        				return;
        			}
        
        			//assign values
        			if(propertyName.equalsIgnoreCase("sensor-name"))
        			{
        				currDescriptor = value;			
						statusValue = "";
        			}
        			else if(propertyName.equalsIgnoreCase("status"))
        			{
        				statusValue = value;		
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
		// end of a data object: store the sensor status
		if ((qName.equalsIgnoreCase("Object")) && !statusTag)
		{
			// create the table if it is missing
			if(hashMeasures == null)
			{
				hashMeasures=new Hashtable();
			}
	
			// Only sensors with both a name and a status are stored; a repeated name replaces the
			// earlier entry.
			if(statusValue != null && statusValue.trim().length() > 0 && 
			   currDescriptor != null && currDescriptor.trim().length() > 0)
			{
				// add the object data in the table			
				hashMeasures.put(currDescriptor,new String(statusValue));
			}
		}
	}
	public Hashtable getMeasureData()
	{
		return hashMeasures;
	}
}
