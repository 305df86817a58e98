/*
 * Reads per-key node statistics from getVDCAllNodes and, where present, per-key status rows from
 * getVDCData, then turns each key's 14 string fields into 14 numeric measures. Each key's measures
 * go to addNewMeasure unless the run started from main. For each key that has status data, a
 * status line is also saved in isInactiveStateHashtable, which EMCECSVDCNodTest_DD reads through
 * the public field. setData runs before any fetch, and freeTest swaps the status table for a new
 * one.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/*
 *********************************************************************
 #     Class EMCECSVDCNodTest is child class of EMCECSBase class
 #    It is used for display the no of node information
 *
 *********************************************************************
 */
public class EMCECSVDCNodTest extends EMCECSBase
{
	
	/*
	 *@discription this is constructor of the class
	 *@param args command line arguments such as -target, -port_number, -username and -password
 	*/
		public EMCECSVDCNodTest(String args [])
		{
			super(args);
		}
		/**
		 * Scratch text for the warning path; it is reset to "" right after each use.
		 */
		private String logMessage = "";
		/**
		 * Keys match the keys of vdcNodHash, and each value is a one-element ArrayList holding a
		 * status line. Entries persist across runs until freeTest replaces the table.
		 */
		public Hashtable isInactiveStateHashtable	= new Hashtable();
		
		/*
			*to free a instace variable
			*/
		@Override
		public void freeTest(){
			// The field gets a new instance instead of being cleared, so any holder of the old
			// reference still sees the old entries.
			isInactiveStateHashtable =	new Hashtable();
		}
    /**
     * Used to Convert EgTest keyword to as harness into java code.
     * @param argv String[]
     */
    public static void main(String[] argv)
    {
    		// Only the first -password token is handled; the token after it is replaced with its
    		// decrypted form before the constructor reads argv.
    		for(int i = 0; i < argv.length;i++){
    			if(argv[i].equalsIgnoreCase("-password")){
    				argv[i+1] = EgCrypt.decrypt(argv[i+1]);
    				break;
    			}
    		}
        EMCECSVDCNodTest obj = new EMCECSVDCNodTest(argv);
        // With runFromMain true, everything is computed and printed but addNewMeasure is never
        // called.
        obj.debugComputeMeasures(new Hashtable(), true);
    }

    /**
     * Computes the Measures to be uploaded.
     * @param mesMap MeasureList of Measures to be Uploaded.
     */

    @Override
    public void computeMeasures(Hashtable mesMap)
    {
        debugComputeMeasures(mesMap, false);
    }

    /**
     * Function main logic goes here of computing measures.
     * @param mesMap Hashtable
     * @param runFromMain boolean
     */

    public void debugComputeMeasures(Hashtable mesMap, boolean runFromMain)
    {
    		String method = "[debugComputeMeasures] :";
    		try
    		{
    			// A failure here is only logged; the data fetch below still runs.
    			this.setData();
    		}
    		catch(Exception e)
    		{
    			e.printStackTrace();
    			printOutStackTrace(method+" Exception occured in setData()",e);
    		}

    		try {
				// On null or empty output, 14 default values (the same count as each keyed row)
				// are reported as one measure without a key, and the method ends.
				Hashtable vdcNodHash = getVDCAllNodes();
				if (vdcNodHash == null || vdcNodHash.isEmpty() || vdcNodHash.size() == 0) {
					logMessage = "[debugComputeMeasures] :command output null or size is zero or empty for "+targetHost+",So returning";
					printOut(logMessage);
					putWarningMessageToLogfile(logMessage);
					logMessage = "";
					ArrayList defValueList = setDefaultValue(14);
					if(!runFromMain){
							   addNewMeasure(defValueList);
					}
					printOut(method +"No Data for this measure  ,Assinging default values ,Measure list :"+defValueList);
					return;
				}
				printOut(method+"Measure from node info : "+vdcNodHash);
				printOut(method+"Measure from node info size : "+vdcNodHash.size());
				
				// Missing status data is only a warning; the loop still runs, and every key then
				// keeps the inactive default of -5.
				Hashtable vdcDataHash = getVDCData();
				if (vdcDataHash == null || vdcDataHash.isEmpty() || vdcDataHash.size() == 0) {
					logMessage = "[debugComputeMeasures] :command output null or size is zero or empty for "+targetHost+",So returning for getVDCData";
					printOut(logMessage);
					putWarningMessageToLogfile(logMessage);
					logMessage = "";
				}
				String key = null;
				// These are declared outside the loop, but every one is reassigned for each key,
				// so no value carries over from one key to the next.
				double numNodesDoubleValue					= 0.0;
				double goodNodesDoubleValue					= 0.0;
				double badNodesDoubleValue					= 0.0;
				double maintenanceNodesDoubleValue			= 0.0;
				double avgCPUUsageDoubleValue				= 0.0;
				double avgRelativeMemoryPCTDoubleValue		= 0.0;
				double avgMemoryUsageDoubleValue			= 0.0;
				double avgNICTransBWRDoubleValue			= 0.0;
				double avgNICReceivedBWDoubleValue			= 0.0;
				double avgNICTransUtilPCTDoubleValue		= 0.0;
				double avgNICReceivedUtilPCTDoubleValue		= 0.0;
				double avgNICBWDoubleValue					= 0.0;
				double avgNICUtilPCTDoubleValue				= 0.0;

				ArrayList outDataList = null;
				Enumeration en = vdcNodHash.keys();
				// Hashtable enumeration has no defined order, so keys are processed and reported
				// in no fixed sequence.
				while (en != null && en.hasMoreElements())
				{
					key = (String) en.nextElement();
					printOut(method+"key  :"+key);
					outDataList = (ArrayList) vdcNodHash.get(key);
					// A null or empty list for a key yields no measure. A list with fewer than 14
					// elements throws on get, and the outer catch ends the loop for all remaining
					// keys.
					if(outDataList == null || outDataList.isEmpty() || outDataList.size() <= 0)
					{
						continue;
					}
					printOut(method+"key  :"+key+" ,outData  :"+outDataList);
					// The ""+ concatenation turns a null element into the text "null" instead of
					// throwing.
					String nodeID					= ""+outDataList.get(0);
					String numNodes					= ""+outDataList.get(1);
					String goodNodes				= ""+outDataList.get(2);
					String badNodes					= ""+outDataList.get(3);
					String maintenanceNodes			= ""+outDataList.get(4);
					String avgCPUUsage				= ""+outDataList.get(5);
					String avgRelativeMemoryPCT		= ""+outDataList.get(6);
					String avgMemoryUsage			= ""+outDataList.get(7);
					String defaultNodeInfo1			= ""+outDataList.get(8);
					String avgNICTransBW			= ""+outDataList.get(9);
					String avgNICReceivedBW			= ""+outDataList.get(10);
					String avgNICTransUtilPCT		= ""+outDataList.get(11);
					String avgNICReceivedUtilPCT	= ""+outDataList.get(12);
					String defaultNodeInfo2			= ""+outDataList.get(13);
					
					numNodesDoubleValue	= convertToDouble(numNodes);
					goodNodesDoubleValue	= convertToDouble(goodNodes);
					badNodesDoubleValue	= convertToDouble(badNodes);
					maintenanceNodesDoubleValue	= convertToDouble(maintenanceNodes);
					avgCPUUsageDoubleValue	= roundDouble(convertToDouble(avgCPUUsage));
					avgRelativeMemoryPCTDoubleValue	= roundDouble(convertToDouble(avgRelativeMemoryPCT));
					// Memory goes through getBytesToGBConverter, while the averages around it go
					// through roundDouble.
					avgMemoryUsageDoubleValue	= getBytesToGBConverter(convertToDouble(avgMemoryUsage));
					avgNICTransBWRDoubleValue	= roundDouble(convertToDouble(avgNICTransBW));
					avgNICReceivedBWDoubleValue	= roundDouble(convertToDouble(avgNICReceivedBW));
					// The combined figure adds the two values that were already rounded, then
					// rounds the sum; for example, 1.5 transmit plus 2.25 received gives
					// roundDouble(3.75).
					avgNICBWDoubleValue	= roundDouble(avgNICTransBWRDoubleValue+avgNICReceivedBWDoubleValue);
					avgNICTransUtilPCTDoubleValue	= roundDouble(convertToDouble(avgNICTransUtilPCT));
					avgNICReceivedUtilPCTDoubleValue	= roundDouble(convertToDouble(avgNICReceivedUtilPCT));
					avgNICUtilPCTDoubleValue	= roundDouble(avgNICTransUtilPCTDoubleValue+avgNICReceivedUtilPCTDoubleValue);
					
					String interVdcEndPoints = null;
					String permanentlyFailed= null;
					String vdcID =null;
					String inactive =null;
					// default value when no status data is found for this key
					double isInactiveStateDoubleValue			= -5;
					
					// The status row is read by position 0 to 3, and each element is cast to
					// String, so a row that is shorter or not made of text throws into the outer
					// catch.
					if (vdcDataHash != null && vdcDataHash.containsKey(key)) {
						ArrayList getVDCData_OutData = (ArrayList) vdcDataHash.get(key);
					      vdcID = (String) getVDCData_OutData.get(0);
					      inactive = (String) getVDCData_OutData.get(1);
					      isInactiveStateDoubleValue = getDoubleFromBooleanString(inactive);
					      interVdcEndPoints = (String) getVDCData_OutData.get(2);
					      
					      permanentlyFailed = (String) getVDCData_OutData.get(3);
					      // The inactive flag is not part of the saved line; the line joins only
					      // vdcID, interVdcEndPoints and permanentlyFailed, separated by fieldSep.
					      String statusLine	= vdcID+fieldSep+interVdcEndPoints+fieldSep+permanentlyFailed;
					      printOut(	method+"Key :"+key+",Data from measureStatusDataHash : vdcID :"+vdcID+" ,inactive :"+inactive+",isInactiveState :"+isInactiveStateDoubleValue+", interVdcEndPoints :"+interVdcEndPoints+", permanentlyFailed :"+permanentlyFailed);
					      ArrayList statusLineList	= new ArrayList();
					      statusLineList.add(statusLine);
					      // put replaces any earlier line for the same key. Keys with no status
					      // data are never written, so an entry from an earlier run survives until
					      // freeTest.
					      isInactiveStateHashtable.put(key,statusLineList);
					}
					else
					{
						  printOut(method+"Key :"+key+",there is no informations found for status ,interVdcEndPoints ,permanentlyFailed");
					}
					
					ArrayList dataList = new ArrayList();
					printOut(method+"isInactiveState :"+isInactiveStateDoubleValue);
					printOut(method+"numNodes :"+numNodesDoubleValue);
					printOut(method+"goodNodes :"+goodNodesDoubleValue);
					printOut(method+"badNodes :"+badNodesDoubleValue);
					printOut(method+"maintenanceNodes :"+maintenanceNodesDoubleValue);
					printOut(method+"avgCPUUsage :"+avgCPUUsageDoubleValue);
					printOut(method+"avgRelativeMemoryPCT :"+avgRelativeMemoryPCTDoubleValue);
					printOut(method+"avgMemoryUsage :"+avgMemoryUsageDoubleValue);
					printOut(method+"avgNICTransBW :"+avgNICTransBWRDoubleValue);
					printOut(method+"avgNICReceivedBW :"+avgNICReceivedBWDoubleValue);
					printOut(method+"avgNICBW :"+avgNICBWDoubleValue);
					printOut(method+"avgNICTransUtilPCT :"+avgNICTransUtilPCTDoubleValue);
					printOut(method+"avgNICReceivedUtilPCT :"+avgNICReceivedUtilPCTDoubleValue);
					printOut(method+"avgNICUtilPCT :"+avgNICUtilPCTDoubleValue);
					
					
					// The order of this list sets which measure each value feeds: inactive state
					// first, then the 13 node values in fixed order.
					dataList.add(new Double(isInactiveStateDoubleValue));	
					dataList.add(new Double(numNodesDoubleValue));
					dataList.add(new Double(goodNodesDoubleValue));
					dataList.add(new Double(badNodesDoubleValue));
					dataList.add(new Double(maintenanceNodesDoubleValue));
					dataList.add(new Double(avgCPUUsageDoubleValue));
					dataList.add(new Double(avgRelativeMemoryPCTDoubleValue));
					dataList.add(new Double(avgMemoryUsageDoubleValue));
					dataList.add(new Double(avgNICTransBWRDoubleValue));
					dataList.add(new Double(avgNICReceivedBWDoubleValue));
					dataList.add(new Double(avgNICBWDoubleValue));
					dataList.add(new Double(avgNICTransUtilPCTDoubleValue));
					dataList.add(new Double(avgNICReceivedUtilPCTDoubleValue));
					dataList.add(new Double(avgNICUtilPCTDoubleValue));
					if(!runFromMain){
							  addNewMeasure(key,dataList);
					}
					printOut(method+"Key :"+key+", Measure list :"+dataList);
					
				}
				// Prints the whole accumulated table, including entries from earlier runs.
				printOut(method+"isInactiveStateHashtable  :"+isInactiveStateHashtable	);
    		}
    		catch (Exception ex)
    		{
    				ex.printStackTrace();
    				printOutStackTrace(method+" Exception occured ",ex);
    		}
    }
   
}
