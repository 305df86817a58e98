/*
 * SAX handler that collects per-drive attributes from disk statistics XML. A diskStatsColl element
 * sets the node prefix from its id and the block size from sizeUnits. Each later mdsk element
 * stores the attributes listed in IBMV7000Base.driveKeyArrayList under a key built from that
 * prefix and its idx. An mdsk is therefore labelled with the most recent diskStatsColl before it.
 * Callers read the results through getDriveDataHashtable and getSizeInUnits after parsing.
 */
package unnamed;

import java.util.Hashtable;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

class IBMV7000DriveHandler extends DefaultHandler {

  // variable declarations
  Hashtable driveLevelHashtable = new Hashtable();

   private String hashKey ="";
   private String nodeName  ="";
	private String strSize="";
	/**
	 * Block size in bytes; stays 1 when sizeUnits is absent and is reset to 1 when it is not an
	 * integer.
	 */
	private int sizeInUnits = 1;

  public IBMV7000DriveHandler()
  {
    System.out.println("IBMV7000DriveHandler  xml file parsing");
  }

 //===========================================================
 // SAX DocumentHandler methods
 //===========================================================
  public void startElement(
                    String namespaceURI,
                    String lName, // local name
                    String qName, // qualified name
                    Attributes attrs)
                    throws SAXParseException,SAXException
  {
    int numberOfAttributes = attrs.getLength();
    String attrName="";
    String attrValue="";
    Hashtable nodeSubChild=new Hashtable();

	if(qName.equalsIgnoreCase("diskStatsColl"))
	{
		for (int i = 0; i<numberOfAttributes;i++){
			attrName = (attrs.getQName(i)).trim();
			attrValue = (attrs.getValue(i)).trim();
			if(attrName.equalsIgnoreCase("id")){
				nodeName = attrValue+"_";
			}

			if(attrName.equalsIgnoreCase("sizeUnits")){
				strSize = attrValue;
				// Example: "512B" is cut to "512" and parsed as 512. A value with no "B" makes
				// substring throw outside the try, so the exception leaves startElement.
				strSize = strSize.substring(0,strSize.indexOf("B"));
				try{
				sizeInUnits = Integer.parseInt(strSize);
				}catch (Exception e){
					sizeInUnits = 1;
				}
			}
		}
	}

    if(qName.equalsIgnoreCase("mdsk"))
    {
       for (int i=0;i<numberOfAttributes;i++)
      {
       attrName = (attrs.getQName(i)).trim();
	   attrValue= (attrs.getValue(i)).trim();
	   
       // Only attributes named in the shared key list are kept; the others are ignored.
       if(IBMV7000Base.driveKeyArrayList.contains(attrName))
       {
          nodeSubChild.put(attrName , attrValue);
       }

	   if(attrName.equalsIgnoreCase("idx")){
           // Example: id "node1" and idx "3" give the key "node1_Drive 3".
           hashKey = nodeName+"Drive "+attrValue;
	   }
       }
     // An mdsk without idx is not stored. The key is cleared after each store, so every element
     // must supply its own idx.
     if(! hashKey.equalsIgnoreCase(""))
     {
        driveLevelHashtable.put(hashKey,nodeSubChild);
		hashKey = "";
     }   
      
    }
  }

  protected Hashtable getDriveDataHashtable(){
    return driveLevelHashtable;
  }

  protected int getSizeInUnits(){
    return sizeInUnits;
  }  
}
