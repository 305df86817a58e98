/*
 * Detailed-diagnosis handler for TPDLUNTest: healthState_dd reads the test's
 * genericSMISLUNDDHashtable under the info key with its leading "+" removed, adds each stored
 * string as a line and uploads them.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class TPDLUNTest_DD extends EgTest_DD{
	boolean	uploadStatus = false;
	Hashtable	genericSMISLUNDDHashtable	= null;
	
	public TPDLUNTest_DD(String reportingName){
		super(reportingName);
	}//end of constructor
	
    public void healthState_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test) {
		try 
		{
			genericSMISLUNDDHashtable =((TPDLUNTest )test).genericSMISLUNDDHashtable;
			String uId ="";
			// Info without "+" is looked up under the empty key.
			if(info.startsWith("+")){
				uId = info.substring(1,info.length()); //+
			}
			ArrayList LUNDDAL = (ArrayList)genericSMISLUNDDHashtable.get(uId);
			// An absent or empty entry returns without uploading.
			if(LUNDDAL == null || LUNDDAL.size()<1)
				return;
			for (int i = 0; i < LUNDDAL.size(); i++)
				addLine((String)LUNDDAL.get(i));
		}//end of try
		catch (Exception e) 
		{
			// Errors such as a test that is not a TPDLUNTest are only printed; the upload below
			// still runs.
			System.out.println("Exception in " + getClass().getName() + " healthState_dd(): " + e.toString());
			e.printStackTrace();
		}//end of catch
		try
        {
 			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(!uploadStatus)
				return;
        }//end of try
        catch (Exception e)
        {
           logToErrorFile("Error", "Exception while uploading " + getClass().getName());
        }//end of catch
    }//end of healthState_dd
    	
}//end of TPDLUNTest_DD class
