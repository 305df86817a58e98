/*
 * A SAX handler that gathers the property values of each Object element whose basetype is not
 * "status" into an HpP2kController. When such an Object closes, the filled record is stored keyed
 * by its durable-id value and a fresh one is started. After parsing, getMeasureData returns the
 * table.
 */
package unnamed;

import java.util.Hashtable;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

class HpP2kControllerHandler extends DefaultHandler{
	Hashtable hashMeasures=new Hashtable();
	HpP2kController measures=new HpP2kController();
	
	/**
	 * True while inside an Object whose basetype is status; its properties are ignored and its end
	 * stores nothing.
	 */
	boolean statusTag=false;
	String currDescriptor="";
	
	boolean propertyTag=false;
	String propertyName="";
	StringBuffer propText=new StringBuffer();
	
	public void startElement( String uri, String name, String qName, Attributes atts ) throws SAXException{		   	   
		// Cleared on every start tag, so text is collected only right after a property start tag.
		propertyTag=false;
		String cpu_load="";
		   if (qName.equalsIgnoreCase("Object")) {
			   String base =atts.getValue("basetype"); 
				  if(base != null && base.equalsIgnoreCase("status")){
					  statusTag=true;
				  }else{
					  statusTag=false;
				  }
		   }
			   
		   if (qName.equalsIgnoreCase("property") && !statusTag) {   	           
	           propertyTag=true;
	           propertyName=atts.getValue("name");
	           // Resets the buffer so one property's text never carries into the next.
	           propText.setLength(0);
			  }
	}


	public void characters (char[] chars, int start, int length) throws SAXException{
		String propVal="";
		   // characters may arrive in several chunks for one value; non-blank chunks
		   // are joined so the whole value is kept.
		   if (propertyTag && !statusTag && propertyName != null && propertyName.trim().length() > 0) { 
			   // A value may arrive in several chunks. Each non-blank chunk is appended, and the
			   // field is reassigned the full text so far, so it ends up holding the whole value.
			   String tmp=new String(chars,start,length);
			   if(tmp==null || tmp.trim().length()==0 ){
				   return ;
			   }
			   propText.append(tmp);
			   tmp=propText.toString();

					// Property names are compared ignoring case; names not listed here leave the
					// record unchanged.
					if(propertyName.equalsIgnoreCase("durable-id")){
						currDescriptor=tmp;
					}
					else if(propertyName.equalsIgnoreCase("cpu-load")){
						measures.cpuLoad=tmp;
					}
					else if(propertyName.equalsIgnoreCase("bytes-per-second-numeric")){
						measures.bytesPerSecNumeric=tmp;
					}
					else if(propertyName.equalsIgnoreCase("iops")){
						measures.iops=tmp;
					}
					else if(propertyName.equalsIgnoreCase("number-of-reads")){
						measures.numReads=tmp;
					}
					else if(propertyName.equalsIgnoreCase("read-cache-hits")){
						measures.readCacheHits=tmp;
					}
					else if(propertyName.equalsIgnoreCase("read-cache-misses")){
						measures.readCacheMisses=tmp;
					}
					else if(propertyName.equalsIgnoreCase("number-of-writes")){
						measures.numWrites=tmp;
					}
					else if(propertyName.equalsIgnoreCase("write-cache-hits")){
						measures.writeCacheHits=tmp;
					}
					else if(propertyName.equalsIgnoreCase("write-cache-misses")){
						measures.writeCacheMisses=tmp;
					}
					else if(propertyName.equalsIgnoreCase("data-read-numeric")){
						measures.dataRead=tmp;
					}
					else if(propertyName.equalsIgnoreCase("data-written-numeric")){
						measures.dataWrites=tmp;
					}
			   	}
			}

	public void endElement( String uri, String name, String qName ) throws SAXException{
		  // Only non-status objects are stored. A repeated durable-id replaces the earlier record.
		  if(qName.equalsIgnoreCase("Object") && !statusTag ){
			  	if(hashMeasures == null){
						hashMeasures = new Hashtable();
					}
						
					if(measures != null){
						hashMeasures.put(currDescriptor,measures);
						// A new record is needed because the stored one stays referenced from the
						// table.
						measures = new HpP2kController();
					}
		  }
	}
	
	public Hashtable getMeasureData(){
		return hashMeasures;
	}

}
