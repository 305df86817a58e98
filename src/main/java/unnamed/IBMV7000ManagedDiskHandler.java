/*
 * SAX handler that collects managed-disk attributes from a statistics XML document into
 * managedDiskLevelHashtable, keyed by the collection id plus each disk id. A diskStatsColl element
 * sets the key prefix and the block size that later mdsk elements use, so it has to come before
 * them in the document.
 */
package unnamed;

import java.util.Hashtable;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

class IBMV7000ManagedDiskHandler extends DefaultHandler
{
	Hashtable managedDiskLevelHashtable		=	new Hashtable();
	
	private String hashKey	=	"";
	private String nodeName	=	"";
	
	private String strSize	=	"";
	private int sizeInUnits	=	1;
	
	public IBMV7000ManagedDiskHandler(){
		System.out.println("IBMV7000ManagedDiskHandler   xml file parsing");
	}
	
	//===========================================================
	// SAX ContentHandler methods
	//===========================================================
	public void startElement(String namespaceURI,
							 String lName, // local name
							 String qName, // qualified name
							 Attributes attrs)
		throws SAXParseException, SAXException
	{
		int count				=	attrs.getLength();
		Hashtable keyHashtable	=	new Hashtable();
		
		if (qName.equalsIgnoreCase("diskStatsColl"))
		{
			for(int i=0; i<count; i++)
			{
				String attr		=	attrs.getQName(i).trim();
				String val		=	attrs.getValue(i).trim();

				if(attr.equalsIgnoreCase("id"))
					nodeName	=	val+"_";
				if(attr.equalsIgnoreCase("sizeUnits"))
				{
					strSize	=	val;
					// Keeps the text before the first B and parses it, so 512B gives 512; a
					// non-numeric prefix falls back to 1.
					strSize	=	strSize.substring(0,strSize.indexOf("B"));
					try{
						sizeInUnits	=	Integer.parseInt(strSize);
					}catch(Exception e)
					{
						sizeInUnits	= 1;
					}
				}
			}
		}
		
		if(qName.equalsIgnoreCase("mdsk"))
		{
			for(int i=0; i<count; i++)
			{
				String attr		=	attrs.getQName(i).trim();
				String val		=	attrs.getValue(i).trim();
				
				// Only names found in managedDiskKeyArrayList are kept, stored as raw trimmed
				// strings.
				if(IBMV7000Base.managedDiskKeyArrayList.contains(attr))
					keyHashtable.put(attr,val);
				
				if(attr.equalsIgnoreCase("id"))
					hashKey	=	nodeName + val;
			}
			// An mdsk with no id is dropped; with prefix N1_ and id 5 the key is N1_5.
			if(!hashKey.equalsIgnoreCase(""))
			{
				managedDiskLevelHashtable.put(hashKey, keyHashtable);
				hashKey	=	"";
			}

		}
		
		
	}

	protected Hashtable getMDiskDataHashtable()
	{
		return managedDiskLevelHashtable;
	}
	
	protected int getSizeInUnits()
	{
		return sizeInUnits;
	}
}
