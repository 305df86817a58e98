package unnamed;

import java.util.Hashtable;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that collects one HpP2kExpanderStatus per data Object element, keyed by controller,
 * enclosure, type and phy.
 */
class HpP2kExpanderHandler extends DefaultHandler
{
	//storing expander status data
	Hashtable hashMeasures=new Hashtable();	
	//storing individual measures
	HpP2kExpanderStatus measures=new HpP2kExpanderStatus();

	// flag to mark objects status tag started
	boolean statusTag=false;
	/**
	 * Key of the last stored object, built in endElement.
	 */
	String currDescriptor="";
	// flag to mark reading property element
	boolean propertyTag=false;
	String propertyName="";
	// text of the current property, gathered across characters callbacks
	StringBuffer propertyValue=new StringBuffer();

	//constructor
	public HpP2kExpanderHandler()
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
				
			// Objects with basetype "status" carry the response status, not expander data, so
			// their properties are skipped.
			if(desc != null && desc.equalsIgnoreCase("status"))
			{
				System.out.println("statusTag true part");
				statusTag=true;
			}
			else
			{
				statusTag=false;
			}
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
		        // Whitespace-only text, such as indentation between elements, is ignored so it
		        // cannot overwrite a value.
		        if(propertyName.trim().length() > 0)
        		{
                    propertyValue.append(ch,start,length);
                    value = propertyValue.toString();
                    if(value == null || value.trim().length() == 0)
        			{
        				return;
        			}
        			
        			//assign values
        			if(propertyName.equalsIgnoreCase("enclosure-id"))
        			{
        				measures.enclosureID = value;		
        			}
        			else if(propertyName.equalsIgnoreCase("controller"))
        			{
        				measures.controller = value;		
        			}
        			else if(propertyName.equalsIgnoreCase("type"))
        			{
        				measures.type = value;		
        			}
        			else if(propertyName.equalsIgnoreCase("phy"))
        			{
        				measures.phy = value;		
        			}
        			else if(propertyName.equalsIgnoreCase("status"))
        			{
        				measures.status = value;		
        			}
        			else if(propertyName.equalsIgnoreCase("elem-status"))
        			{
        				measures.elemStatus = value;		
        			}
        			else if(propertyName.equalsIgnoreCase("elem-reason-numeric"))
        			{
        				measures.elemReasonNumeric = value;		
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
	
			if(measures != null)
			{
				
				// Example: controller "A", enclosure "0", type "SAS", phy "3" gives key
				// "A_0_SAS_3". Objects with the same four values replace each other.
				currDescriptor = measures.controller+"_"+measures.enclosureID+"_"+measures.type+"_"+measures.phy;
				// add the object data in the table			
				hashMeasures.put(currDescriptor,measures);
				// start a new object for the next entry
				measures = new HpP2kExpanderStatus();
			}
		}
	}
	public Hashtable getMeasureData()
	{
		return hashMeasures;
	}
}
