/*
 * Gathers per-key disk counts and capacity figures and registers each key's values as a
 * fourteen-value measure. setData() prepares base state, and getVDCAllDisks() then returns a
 * Hashtable of ArrayLists. From each list, the first four entries are kept as plain counts, and
 * the remaining ten are converted from bytes to GB through the base helper. An empty or missing
 * result registers fourteen defaults instead. The exec flag separates the command-line debug run,
 * which skips registration, from computeMeasures, which registers through addNewMeasure.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * VDC disk capacity measure java class
 * Contains  measure methods call. All the method calls will return the Hashtable of the data. 
 */


public class EMCECSVDCDisTest extends EMCECSBase {

	/**
	 * Holds the warning text only while it is printed and logged, then is reset so nothing stale
	 * survives into a later call.
	 */
	private String logMessage = "";

	/**
	 Constructor for EMCECSVDCDisTest class
	 */
	

	public EMCECSVDCDisTest(String [] args) {
		
		super(args);

	}
	
	/**
	 * Command-line debug entry: the value after the first -password flag (case-insensitive) is
	 * replaced in place by EgCrypt.decrypt before the base constructor reads the arguments.
	 */
	public static void main(String[] args) {
		
		for(int i=0; i<args.length; i++) {
			
			if(args[i].equalsIgnoreCase("-password")) {
			
				args[i+1] = EgCrypt.decrypt(args[i+1]);
				break;
			}
		}
		
		EMCECSVDCDisTest vdcDisMeasure = new EMCECSVDCDisTest(args);
		// true suppresses addNewMeasure, so this run only prints what it would register.
		vdcDisMeasure.debugComputeMeasures(new Hashtable(),true);
		
	} 
	
	
	/**
	 data collection and processing
	 * @param measureGroups
	 */

	@Override
	public void computeMeasures(Hashtable measureGroups) {
		
		// Framework path: exec is false, so every key with data is registered.
		debugComputeMeasures(measureGroups, false);
	}
	
	
	
	
	/**
	 data collection and processing
	 * @param measureGroups
	 */
	public void debugComputeMeasures(Hashtable measureGroups, boolean exec) {
		
		String preStringMsg = "[debugComputeMeasures] :";
			
			// A setData() failure is logged but does not stop the fetch below.
			try {
				
				//intialize the data here 
				
				setData();
				
			} catch (Exception e1) 
			{
				e1.printStackTrace();
				printOutStackTrace(preStringMsg+" Exception occured in setData()", e1);
			}
			
			try
			{
				//Calling the VDC node info method to detect the disk capacity data 
				Hashtable nodeInfo = getVDCAllDisks();
				
				if(nodeInfo == null || nodeInfo.isEmpty() || nodeInfo.size() == 0 )
				{
					logMessage = "[debugComputeMeasures] :command output null or size is zero or empty for "+targetHost+",So returning";
					printOut(logMessage);
					putWarningMessageToLogfile(logMessage);
					logMessage = "";
					// Fourteen defaults equal a normal row: four counts plus ten sizes, keeping
					// the column count fixed when nothing came back.
					ArrayList defaultVals = setDefaultValue(14);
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
				
				// Hashtable enumeration order is unspecified, so rows are added in no fixed key
				// order.
				if(keys != null && keys.hasMoreElements())
				{
					while(keys != null && keys.hasMoreElements())
					{
						String key = (String)keys.nextElement();
						
						printOut(preStringMsg+"key  :"+key);
						
						ArrayList outData = (ArrayList)nodeInfo.get(key);
						
						// A key with a null or empty list is skipped and gets no default row.
						if(outData == null || outData.isEmpty() || outData.size() <= 0)
						{
							continue;
						}
						
						printOut(preStringMsg+"key  :"+key+" ,outData  :"+outData);
						
						
						// Each list must hold at least 14 entries in this order; a shorter one
						// throws, and the outer catch then abandons every key not yet processed.
						String strNumDisks = ""+outData.get(0);
						
						String strGoodDisks = ""+outData.get(1);
						
						String strBadDisks = ""+outData.get(2);
						
						String strMaintDisks = ""+outData.get(3);
						
						String strDiskSpaceTotal = ""+outData.get(4);
						
						String strDiskSpaceAllocated = ""+outData.get(5);
						
						String strDiskSpaceFree = ""+outData.get(6);
						
						String strDiskSpaceReserved = ""+outData.get(7);
						
						String strDiskSpaceOfflineTotal = ""+outData.get(8);
						
						String strGeoCopy = ""+outData.get(9);
						
						String strGeoCache = ""+outData.get(10);
						
						String strSystemMetaData = ""+outData.get(11);
						
						String strUserData = ""+outData.get(12);
						
						String strProtectionOverhead = ""+outData.get(13);
						
						
						
						//Converting string to double
						double numDisks  = convertToDouble(strNumDisks);
						
						double goodDisks = convertToDouble(strGoodDisks);
						
						double badDisks = convertToDouble(strBadDisks);
						
						double maintDisks = convertToDouble(strMaintDisks);
						
						//Converting bytes to GB 
						double diskSpaceTotal = getBytesToGBConverter(convertToDouble(strDiskSpaceTotal));

						double diskSpaceAllocated = getBytesToGBConverter(convertToDouble(strDiskSpaceAllocated));

						double diskSpaceFree = getBytesToGBConverter(convertToDouble(strDiskSpaceFree));

						double diskSpaceReserved = getBytesToGBConverter(convertToDouble(strDiskSpaceReserved));

						double diskSpaceOfflineTotal = getBytesToGBConverter(convertToDouble(strDiskSpaceOfflineTotal));

						double geoCopy = getBytesToGBConverter(convertToDouble(strGeoCopy));

						double geoCache = getBytesToGBConverter(convertToDouble(strGeoCache));

						// The one raw size echoed before conversion, so its unconverted form can
						// be compared with the GB value printed later.
						printOut(preStringMsg+"strSystemMetaData  :"+strSystemMetaData);

						double systemMetaData = getBytesToGBConverter(convertToDouble(strSystemMetaData));

						double userData = getBytesToGBConverter(convertToDouble(strUserData));

						double protectionOverhead = getBytesToGBConverter(convertToDouble(strProtectionOverhead));

						ArrayList measureList = new ArrayList();
						
						
						// The order of these adds fixes the measure's column order: four counts,
						// then ten sizes in the order they were read.
						measureList.add(new Double(numDisks));
						printOut(preStringMsg+"numDisks  :"+numDisks);
						

						measureList.add(new Double(goodDisks));
						printOut(preStringMsg+"goodDisks  :"+goodDisks);


						measureList.add(new Double(badDisks));
						printOut(preStringMsg+"badDisks  :"+badDisks);


						measureList.add(new Double(maintDisks));
						printOut(preStringMsg+"maintenanceDisks  :"+maintDisks);


						measureList.add(new Double(diskSpaceTotal));
						printOut(preStringMsg+"diskSpaceTotal  :"+diskSpaceTotal);

						measureList.add(new Double(diskSpaceAllocated));
						printOut(preStringMsg+"diskSpaceAllocated  :"+diskSpaceAllocated);

						measureList.add(new Double(diskSpaceFree));
						printOut(preStringMsg+"diskSpaceFree  :"+diskSpaceFree);

						measureList.add(new Double(diskSpaceReserved));
						printOut(preStringMsg+"diskSpaceReserved  :"+diskSpaceReserved);

						measureList.add(new Double(diskSpaceOfflineTotal));
						printOut(preStringMsg+"diskSpaceOfflineTotal  :"+diskSpaceOfflineTotal);

						measureList.add(new Double(geoCopy));
						printOut(preStringMsg+"geoCopy  :"+geoCopy);

						measureList.add(new Double(geoCache));
						printOut(preStringMsg+"geoCache  :"+geoCache);

						measureList.add(new Double(systemMetaData));
						printOut(preStringMsg+"systemMetaData  :"+systemMetaData);

						measureList.add(new Double(userData));
						printOut(preStringMsg+"userData  :"+userData);

						measureList.add(new Double(protectionOverhead));
						printOut(preStringMsg+"protectionOverhead  :"+protectionOverhead);

						
						// In debug mode the list is built and printed but never registered.
						if(!exec) {
							
							addNewMeasure(key,measureList);
						}
						
						printOut(preStringMsg+"Key :"+key+", Measure list :"+measureList);
						
					}
				}
				
			}
			catch (Exception e) {
				
				// An exception here ends the loop; rows already registered for earlier keys
				// remain.
				e.printStackTrace();
				printOutStackTrace(preStringMsg+" Exception occured ", e);
				
			}
		
	}
	
	
}
