package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/*
 *********************************************************************
 #     Class EMCECSVDCRecTest is child class of EMCECSBase class
 #    It is used for display the RPORecoveryEstimatedTime and RPOMostRecentRecovery information
 *
 *********************************************************************
 */

public class EMCECSVDCRecTest extends EMCECSBase
{
	/*
	 *@discription this is constructor of the class
	 *@param args command line arguments such as -target, -port_number, -username and -password
 	*/		
		public EMCECSVDCRecTest(String args [])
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
        EMCECSVDCRecTest obj = new EMCECSVDCRecTest(argv);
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
    			this.setData();
    		}
    		catch(Exception e)
    		{
    			e.printStackTrace();
    			printOutStackTrace(method+" Exception occured in setData()",e);
    		}
    		
    	try {
				Hashtable vdcRecoveryHash = getVDCAllRecoveryInfo();
				if (vdcRecoveryHash == null || vdcRecoveryHash.isEmpty() || vdcRecoveryHash.size() == 0) {
					logMessage = "[debugComputeMeasures] :command output null or size is zero or empty for "+targetHost+",So returning";
					printOut(logMessage);
					putWarningMessageToLogfile(logMessage);
					logMessage = "";
					// Two defaults, one for each of the two values added to dataList below.
					ArrayList defValueList = setDefaultValue(2);
					if(!runFromMain){
							 addNewMeasure(defValueList);
					}
					printOut(method +"No Data for this measure  ,Assinging default values ,Measure list :"+defValueList);
					return;
				}
				printOut(method+"Measure from node info : "+vdcRecoveryHash);
				printOut(method+"Measure from node info size : "+vdcRecoveryHash.size());
				ArrayList outDataList = null;
				String key = null;
				double rpoRecoveryDoubleValue					= 0.0;
				double rpoRecoveryDoubleValueInPercentage					= 0.0;
			
				Enumeration en = vdcRecoveryHash.keys();
				// Unreachable after the emptiness check above, since a non-empty Hashtable always
				// yields at least one key.
				if (en == null || !en.hasMoreElements()) {
					return;
				}
				while (en != null && en.hasMoreElements())
				{
					key = (String) en.nextElement();
					printOut(method+"key  :"+key);
					outDataList = (ArrayList) vdcRecoveryHash.get(key);
					if(outDataList == null || outDataList.isEmpty() || outDataList.size() <= 0)
					{
						continue;
					}
					printOut(method+"key  :"+key+" ,outData  :"+outDataList);
					// Each non-empty list must hold at least two entries or get(1) throws and the
					// catch abandons every remaining key.
					String rporecoveryEstimatedTime			= ""+outDataList.get(0);
					String rpoMostRecentRecovery			= ""+outDataList.get(1); 
					
					double rpoRecoveryDoubleValueInByte	= convertToDouble(rporecoveryEstimatedTime);
					// The first value goes through getBytesToGBConverter and the second only
					// through roundDouble, so the two measures have different scaling.
					rpoRecoveryDoubleValue	= getBytesToGBConverter(rpoRecoveryDoubleValueInByte);
					rpoRecoveryDoubleValueInPercentage	= roundDouble(convertToDouble(rpoMostRecentRecovery));	
					
					ArrayList dataList = new ArrayList();
					dataList.add(new Double(rpoRecoveryDoubleValue));
					dataList.add(new Double(rpoRecoveryDoubleValueInPercentage));
				
					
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
