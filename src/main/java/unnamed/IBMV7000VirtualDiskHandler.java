/*
 * Collects per-vdisk attributes from a statistics XML document during a SAX parse. A diskStatsColl
 * element sets the node prefix and the block size. Each later vdsk element is stored under prefix
 * plus id in two tables: one holds the attributes named in vDiskKeysArrayList and the other those
 * in vDiskCacheKeysArrayList. The getters return the tables and the size once parsing ends.
 */
package unnamed;

import java.util.Hashtable;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

class IBMV7000VirtualDiskHandler extends DefaultHandler	{
	
	
	Hashtable vDiskLevelHashtable = new Hashtable();
	Hashtable vDiskCacheLevelHashtable = new Hashtable();

	private String nodeName = "";
	private String hashKey = "";
	private String strSize = "";
	private int sizeInUnits = 1;
	
	public IBMV7000VirtualDiskHandler () {
		System.out.println("IBMV7000VirtualDiskHandler  xml file parsing ");
	}
	
	
    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXParseException, SAXException	{
    	
    	int arrlen = attributes.getLength();
		Hashtable vDiskAttr = new Hashtable();
        Hashtable vDiskCacheAttr = new Hashtable();
        
    	if((qName.equalsIgnoreCase("diskStatsColl"))) {
    		
    		for(int i = 0; i < arrlen; i++) {
    			String attrName = attributes.getQName(i).trim();
    			String attrValue = attributes.getValue(i).trim();
    			
    			if( attrName.equalsIgnoreCase("id") ) { nodeName = attrValue + "_"; }
    			
    			if( attrName.equalsIgnoreCase("sizeUnits") ) {
    				
    				strSize = attrValue;
    				// Keeps the text before the first B and parses it, so 512B gives 512. A
    				// non-numeric prefix falls back to 1.
    				strSize = strSize.substring(0, strSize.indexOf("B"));
    				
    				try{ sizeInUnits = Integer.parseInt(strSize); }
    				catch(Exception e) { sizeInUnits = 1; }
    				
    			}
    			
    		}
    	}
    	
    	if((qName.equalsIgnoreCase("vdsk"))) {
    			 
    		
    		for(int i = 0; i < arrlen; i++)	{
    			
    			String attrName = attributes.getQName(i).trim();
    			String attrValue = attributes.getValue(i).trim();
				
    			
    			// Attribute names are matched case-sensitively against the key lists and stored as
    			// trimmed strings, while id is matched ignoring case.
    			if( ( IBMV7000Base.vDiskKeysArrayList.contains(attrName)  ) ) {
    				vDiskAttr.put( attrName, attrValue );
    			}
    			
    			if( ( IBMV7000Base.vDiskCacheKeysArrayList.contains(attrName)  ) ) {
    				vDiskCacheAttr.put( attrName, attrValue );
    			}
    			//key is the node name prefix plus the vdisk id
    			if(  attrName.equalsIgnoreCase("id") ){    				
    			     hashKey = nodeName + attrValue; 		
    			}    				
    		}

    		// A vdsk without id is not stored, and a repeated key replaces the earlier entry. The
    		// prefix comes from the latest diskStatsColl, so id 3 after a collection with id 1 is
    		// stored as 1_3.
    		if( !hashKey.equalsIgnoreCase("") )	{
    			vDiskLevelHashtable.put(hashKey, vDiskAttr);
    			vDiskCacheLevelHashtable.put(hashKey, vDiskCacheAttr);
    			hashKey = "";
    		}
    	}   		
	}
    
    
	 protected Hashtable getVDiskDataHashtable() 
	 { 
			return vDiskLevelHashtable; 
	 }
	 
	 protected Hashtable getVDiskCacheDataHashtable() 
	 { 
			return vDiskCacheLevelHashtable; 
	 }
	 
	 protected int getSizeInUnits() {
	 		return sizeInUnits;
	 	}

}
