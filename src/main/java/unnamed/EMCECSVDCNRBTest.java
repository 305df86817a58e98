package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/*
 *********************************************************************
 #     Class EMCECSVDCNRBTest is child class of EMCECSBase class
 #    It is used for display the no of node rebalancing information
 *
 *********************************************************************
 */
public class EMCECSVDCNRBTest extends EMCECSBase
{

/*
 *@discription this is constructor of the class
 *@param args command line arguments such as -target, -port_number, -username and -password
 */
		public EMCECSVDCNRBTest(String args [])
		{
			super(args);
		}
		private String logMessage = "";
    /**
     * Used to Convert EgTest keyword to as harness into java code.
     * @param argv String[]
     */
    public static void main(String[] argv)
    {
    		// Only the first "-password" is decrypted in place before the arguments reach the
    		// constructor; the value after it must exist or indexing past the end throws.
    		for(int i = 0; i < argv.length;i++){
    			if(argv[i].equalsIgnoreCase("-password")){
    				argv[i+1] = EgCrypt.decrypt(argv[i+1]);
    				break;
    			}
    		}
        EMCECSVDCNRBTest obj = new EMCECSVDCNRBTest(argv);
        // Runs the same logic as computeMeasures but with runFromMain true, so values are only
        // printed and nothing is added as a measure.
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
    			// A failure in setData is logged and ignored, so collection still goes ahead with
    			// whatever state setData left.
    			this.setData();
    		}
    		catch(Exception e)
    		{
    			e.printStackTrace();
    			printOutStackTrace(method+" Exception occured in setData()",e);
    		}
    		
    	try {
				Hashtable vdcNRBHash = getVDCAllRebalancingInfo();
				if (vdcNRBHash == null || vdcNRBHash.isEmpty() || vdcNRBHash.size() == 0) {
					logMessage = "[debugComputeMeasures] :command output null or size is zero or empty for "+targetHost+",So returning";
					printOut(logMessage);
					putWarningMessageToLogfile(logMessage);
					logMessage = "";
					// With no data, three default values are reported, one per measure built below
					// for each key (status, bytes being rebalanced, total bytes to be rebalanced).
					ArrayList defValueList = setDefaultValue(3);
					if(!runFromMain){
							  addNewMeasure(defValueList);
					}
					printOut(method +"No Data for this measure  ,Assinging default values ,Measure list :"+defValueList);
					return;
				}
				printOut(method+"Measure from node info : "+vdcNRBHash);
				printOut(method+"Measure from node info size : "+vdcNRBHash.size());
				ArrayList outDataList = null;
				String key = null;
				double rebalancingStatusDoubleValue			= 0.0;
				double bytesBeingRebalDoubleValue			= 0.0;
				double totalBytesToBeRebalDoubleValue	= 0.0;
				Enumeration en = vdcNRBHash.keys();
				// Unreachable after the emptiness check above, since a non-empty Hashtable always
				// yields at least one key.
				if (en == null || !en.hasMoreElements()) {
					return;
				}
				while (en != null && en.hasMoreElements())
				{
					key = (String) en.nextElement();
					printOut(method+"key  :"+key);
					outDataList = (ArrayList) vdcNRBHash.get(key);
					// Keys whose list is null or empty are skipped and get no measure at all, not
					// even defaults.
					if(outDataList == null || outDataList.isEmpty() || outDataList.size() <= 0)
					{
						continue;
					}
					printOut(method+"key  :"+key+" ,outData  :"+outDataList);
					// Each non-empty list is expected to hold at least three entries; a shorter
					// one throws, and the catch below abandons all remaining keys.
					String rebalancingStatus	= ""+outDataList.get(0);
					String byte_Being_Rebalanced			= ""+outDataList.get(1);
					String approx_byte_to_be_rebalanced	= ""+outDataList.get(2);
					
					rebalancingStatusDoubleValue	= getBooleanDoubleValueFromString(rebalancingStatus);
					double bytesBeingReBal	= convertToDouble(byte_Being_Rebalanced);
					// Both byte counts go through getBytesToGBConverter, so the reported values
					// are in the converter's unit, not raw bytes.
					bytesBeingRebalDoubleValue	= getBytesToGBConverter(bytesBeingReBal);
					double totalBytesToBeRebal	= convertToDouble(approx_byte_to_be_rebalanced);
					totalBytesToBeRebalDoubleValue = getBytesToGBConverter(totalBytesToBeRebal);
					
					ArrayList dataList = new ArrayList();
					
					// The order here must match the order of the three measures, the same order
					// setDefaultValue(3) covers.
					dataList.add(new Double(rebalancingStatusDoubleValue));	
					dataList.add(new Double(bytesBeingRebalDoubleValue));	
					dataList.add(new Double(totalBytesToBeRebalDoubleValue));	
					
					if(!runFromMain){
							  addNewMeasure(key,dataList);
					}
					printOut(method+"Key :"+key+", Measure list :"+dataList);
					
				}
    		}
    		catch (Exception ex)
    		{
    				ex.printStackTrace();
    				printOutStackTrace(method+" Exception occured ",ex);
    		}
    }
   

   
   
}
