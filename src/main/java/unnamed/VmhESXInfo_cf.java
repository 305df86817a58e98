/*
 * Builds a single twelve-column summary row for the host from getHostEsx(). Only the first key
 * that the table's enumeration yields is read. Its list holds "attribute:value" strings, which are
 * split at the first colon, set to "-" when the value is empty, and routed by prefix into named
 * fields, some of them reformatted on the way. The raw table is printed to standard output before
 * parsing. The row is passed to addNewMeasure once, and nothing is added when data was not
 * collected or the table is null or empty.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/*
* VmhESXInfo_cf.
*
* This class used to collects the Host System Summary General Information details.
*/

public class VmhESXInfo_cf extends VmEsxConfigBase {

	public VmhESXInfo_cf(String[] argList ) {

		super(argList);
		setMeasureCount(12);
		setConfigInfoTestFlag(false);		

	}//end : public VmhESXInfo_cf(String[] argList ) {


	public void computeMeasures( Hashtable h_hash ) {

		// These defaults are shown for any attribute absent from the list.
		String esxName     = "-" ; 
		String esxVersion   = "-" ; 
		String noOfProcessors = "-" ; 
		String processorSpeed = "-" ; 
		String memorySize     = "-" ; 
		String noOfRegisteredvm = "-" ; 
		String noOfTemplates    = "-" ; 
		String hostSystemConnectionState = "-" ; 
		String dataStore = "-" ; 
		String maintenanceMode = "-" ;
		String vmotionEnabled  = "-" ;
		String vendor          = "-" ;
		String cpuModel        = "-" ;
		String logicalProcessor= "-" ;

		ArrayList row = null ; 


		if( isDataCollected() ) {

			Hashtable  hostESXVal = getHostEsx();
			System.out.println(reportingName + "VmhESXInfo_cf  - " + hostESXVal); 	

			if( hostESXVal != null && hostESXVal.size() > 0){

				// Get the key set
				Enumeration enum1 = hostESXVal.keys();
				String key = "" ;

				// This is an if, not a loop: when the table has several keys only one is used, and
				// which one depends on Hashtable enumeration order.
				if( enum1.hasMoreElements() ) {

					key = (String) enum1.nextElement();
					ArrayList alist = (ArrayList) hostESXVal.get( key );

					for( int i = 0 ; i < alist.size();i++) {
			
						String data = (String) alist.get(i);
						String attr  ="" ;
                        			String value ="" ;
			
						int index = data.indexOf(":");
						if (index > 0) {
                						attr = data.substring(0, index);
				                		value = data.substring(index + 1, data.length());
						}
						
						// A string with no colon, or with nothing after it, becomes "-", so every
						// matched field is non-empty.
						if(value == null || value.length() == 0)
       						value = "-";
						
						
						if( data.startsWith("EsxName"))
							esxName = value ;
						else if(data.startsWith("EsxVersion"))
							esxVersion = value ;
						else if( data.startsWith("No.of Processors"))
							noOfProcessors = value ;
						else if( data.startsWith("Processor speed"))
							processorSpeed = value + " Ghz";
						else if ( data.startsWith("memory size")) {
							// The value is treated as bytes and scaled to megabytes: 8589934592 /
							// 1048576 = 8192.0, which EgConfigUtil.round takes to one decimal
							// before " MB" is appended. An empty value has already become "-", and
							// Double.parseDouble("-") throws NumberFormatException out of
							// computeMeasures.
							double sizeMb = Double.parseDouble(value) / (1024 * 1024);
					  		memorySize = EgConfigUtil.round(sizeMb, 1)+ " MB" ;
						}else if ( data.startsWith("No.of.Registeredvms")) 
							noOfRegisteredvm = value ;
						else if ( data.startsWith("No.of.Templates"))
							noOfTemplates = value ;
						else if(data.startsWith("HostSystemConnectionState"))
							hostSystemConnectionState = value ;
						else if( data.startsWith("DataStore"))
							dataStore = value ;
						else if( data.startsWith("MaintenanceMode"))
							maintenanceMode = value ;
						else if( data.startsWith("vmotionEnabled")){
							vmotionEnabled = value ;
							// The comparison includes the leading space left after the colon, so
							// only "vmotionEnabled: true" and "vmotionEnabled: false" map to Yes
							// and No. Any other text passes through unchanged.
							if( vmotionEnabled.equals(" true"))
								vmotionEnabled = "Yes" ;
							else if( vmotionEnabled.equals(" false"))
								vmotionEnabled = "No" ;
						}
						else if( data.startsWith("Vendor"))
							vendor = value ;
						else if( data.startsWith("cpu model")) 
							cpuModel = value ;
						else if(data.startsWith("logical processor"))
							logicalProcessor = value ;
					}//end : 	for( int i = 0 ; i < alist.size();i++) {


					if(esxName == null )
       					esxName = "-";	
					if(esxVersion == null )
       					esxVersion = "-";
					if(processorSpeed == null )
       					processorSpeed = "-";	
					if(logicalProcessor == null )
       					logicalProcessor = "-";
					if(memorySize == null )
       					memorySize = "-";
					if(noOfRegisteredvm == null )
       					noOfRegisteredvm = "-";
					if(noOfTemplates == null )
       					noOfTemplates = "-";
					if(hostSystemConnectionState == null )
       					hostSystemConnectionState = "-";
					if(maintenanceMode == null )
       					maintenanceMode = "-";
					if(vmotionEnabled == null )
       					vmotionEnabled = "-";
					if(vendor == null )
       					vendor = "-";
					if(cpuModel == null )
       					cpuModel = "-";
									

				// There are twelve columns, matching setMeasureCount(12), in the order fixed here.
				ArrayList row1 = new ArrayList();
				row1.add(esxName);
     				row1.add(esxVersion);
    				row1.add(processorSpeed);
     				row1.add(logicalProcessor);
    				row1.add(memorySize);
     				row1.add(noOfRegisteredvm);
     				row1.add(noOfTemplates);
    				row1.add(hostSystemConnectionState);
     				row1.add(maintenanceMode);
    				row1.add(vmotionEnabled);
    				row1.add(vendor);
    				row1.add(cpuModel);
				
				addNewMeasure(row1);

				}

			}// end :   	if( hostESXVal != null && hostESXVal.size() > 0)
		}//end :	if( isDataCollected() ) 

	}//end : public void computeMeasures( Hashtable h_hash ) 

	public static void main( String[] argList )
	{
		Hashtable ih_hash = new Hashtable();
		VmhESXInfo_cf obj = new VmhESXInfo_cf( argList);
		obj.computeMeasures(ih_hash);
	}
}
