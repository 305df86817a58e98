package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * VDC GC measure java class
 * Contains  measure methods call. All the method calls will return the Hashtable of the data. 
 */


public class EMCECSVDCGCTest extends EMCECSBase {

	private String logMessage = "";

	/**
	 Constructor for EMCECSVDCGCTest class
	 */
	
	public EMCECSVDCGCTest(String [] args) {
		
		
		super(args);

	}
	
	/**
	 * Command-line entry point. The first "-password" value is decrypted via EgCrypt before the
	 * base class gets the arguments.
	 */
	public static void main(String[] args) {
		
		for(int i=0; i<args.length; i++) {
			
			if(args[i].equalsIgnoreCase("-password")) {
			
				args[i+1] = EgCrypt.decrypt(args[i+1]);
				break;
			}
		}
		
		EMCECSVDCGCTest vdcGCMeasure = new EMCECSVDCGCTest(args);
		// Debug run: values are printed and not registered.
		vdcGCMeasure.debugComputeMeasures(new Hashtable(),true);
	
	} 
	
	/**
	 data collection and processing
	 * @param measureGroups
	 */

	@Override
	public void computeMeasures(Hashtable measureGroups) {
		
		// The framework path, which registers the measures.
		debugComputeMeasures(measureGroups, false);
	}
	
	
	/**
	 data collection and processing
	 * @param measureGroups
	 */
	public void debugComputeMeasures(Hashtable measureGroups, boolean exec) {
		
		// Reads garbage-collection figures per key. Each row yields 8 measures.
		String preStringMsg = "[debugComputeMeasures] :";
			
			// An exception in setData is logged, and the method continues anyway.
			try 
			{
				//intialize the data here 	
				setData();
				
			} catch (Exception e1) 
			{
				e1.printStackTrace();
				printOutStackTrace(preStringMsg+" Exception occured in setData()", e1);
			}
			
			try 
			{
				//Calling the VDC node info method to detect the GC data 
				Hashtable nodeInfo = getVDCAllGarbageInfo();

				// With no data, 8 defaults are reported to match the 8 values per row, and the
				// method returns early.
				if(nodeInfo == null || nodeInfo.isEmpty() || nodeInfo.size() == 0 )
				{
					logMessage = "[debugComputeMeasures] :command output null or size is zero or empty for "+targetHost+",So returning";
					printOut(logMessage);
					putWarningMessageToLogfile(logMessage);
					logMessage = "";
					ArrayList defaultVals = setDefaultValue(8);
					if(!exec) {
						
						addNewMeasure(defaultVals);
					}
					printOut(preStringMsg+"No Data for this measure  ,Assinging default values ,Measure list :"+defaultVals);
					return;
				}
				
				printOut(preStringMsg+"Measure from node info : "+nodeInfo);
			
				printOut(preStringMsg+"Measure from node info size : "+nodeInfo.size());
	
	
			/*
			Getting the data and putting into the ArrayList and Mapping to Hashtable for each key
			adding new measure and setting values 
			
			*/
			Enumeration keys = nodeInfo.keys();
			
			if(keys != null && keys.hasMoreElements())
			{
				while(keys != null && keys.hasMoreElements())
				{
					
					// A non-String key throws, and the outer catch then stops all remaining keys.
					String key = (String)keys.nextElement();
					
					printOut(preStringMsg+"key  :"+key);
					
					ArrayList outData = (ArrayList)nodeInfo.get(key);
					
					// Empty rows are skipped and add no measure.
					if(outData == null || outData.isEmpty() || outData.size() <= 0)
					{
						continue;
					}
					
					printOut(preStringMsg+"key  :"+key+" ,outData  :"+outData);
					
					
					// A row needs at least 8 entries in this order. Indexes 0-1 are status flags
					// and 2-7 are numeric. Fewer entries throw.
					String strGcProgressStatus = ""+outData.get(0);
					
					String strGcDiskJobStatus = ""+outData.get(1);
					
					String strGcCopyChunksTotal = ""+outData.get(2);
					
					String strGcCopyChunksSuccess = ""+outData.get(3);
					
					String strGCReclaimData = ""+outData.get(4);
					
					String strGCReclaimMetaData = ""+outData.get(5);
					
					String strGCScanTime = ""+outData.get(6);
					
					String strGCReclaimTime = ""+outData.get(7);
					
					//converting boolean into double for format
					double GcProgressStatus = getBooleanDoubleValueFromString(strGcProgressStatus);

					double GcDiskJobStatus = getBooleanDoubleValueFromString(strGcDiskJobStatus);

					//converting size values from bytes to GB
					double GcCopyChunksTotal = getBytesToGBConverter(convertToDouble(strGcCopyChunksTotal));

					double GcCopyChunksSuccess = getBytesToGBConverter(convertToDouble(strGcCopyChunksSuccess));

					double GCReclaimData = getBytesToGBConverter(convertToDouble(strGCReclaimData));

					double GCReclaimMetaData = getBytesToGBConverter(convertToDouble(strGCReclaimMetaData));

					double GCScanTime = convertToDouble(strGCScanTime);

					double GCReclaimTime = convertToDouble(strGCReclaimTime);

					// The list order matches the read order, giving exactly 8 values.
					ArrayList measureList = new ArrayList();

					measureList.add(new Double(GcProgressStatus));

					measureList.add(new Double(GcDiskJobStatus));

					measureList.add(new Double(GcCopyChunksTotal));

					measureList.add(new Double(GcCopyChunksSuccess));

					measureList.add(new Double(GCReclaimData));

					measureList.add(new Double(GCReclaimMetaData));

					measureList.add(new Double(GCScanTime));

					measureList.add(new Double(GCReclaimTime));

					if(!exec) {
						
						// One measure row is registered per key, and only when exec is false.
						addNewMeasure(key,measureList);
					}
					printOut(preStringMsg+"Key :"+key+", Measure list :"+measureList); 

				} //end of while loop
			} //end of if	
			

			} //end of try
			
			catch(Exception e) 
			{
				e.printStackTrace();
				printOutStackTrace(preStringMsg+" Exception occured ", e);
			}
		
	}
}
