/*
 * Serves the connected-state drill-down: it looks up the detail lines the test stored for one
 * descriptor, adds them and uploads the result. The data comes from the test's connStateDDHash,
 * which computeMeasures fills.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public final class MsSqlAlsRplStTest_DD extends EgTest_DD {
	
	boolean uploadStatus = false;
	private MsSqlAlsRplStTest obj = null; 

	public MsSqlAlsRplStTest_DD(String sampleName) {
		super(sampleName);
	}

	public void Connected_state_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test) {
		
		try{
			// The passed test must be a MsSqlAlsRplStTest; a leading "+" is stripped from info to
			// get the key the test stored.
			obj = (MsSqlAlsRplStTest) test;
			Hashtable connStateDDHash = obj.connStateDDHash;
			String desc ="";
			if(info.startsWith("+")){
				desc = info.substring(1, info.length());				
			}
            ArrayList ddLst = (ArrayList)connStateDDHash.get(desc);
            // With no stored lines the method returns here and nothing is uploaded; an exception
            // in this block still leads to the upload below.
            if(ddLst == null || ddLst.size()<1){
                return;
            }else{
                for (int i=0; i<ddLst.size();i++){
                	String data = (String)ddLst.get(i);
                	addLine(data); 
                }            
            }
		}catch(Exception e){
			logToErrorFile("Error", "MsSqlAlsRplStTest_DD class Connected_state_dd method " + e.toString());
			e.printStackTrace();
		}		
		try {
			// targetHost is not passed on to uploadResults.
			uploadStatus = uploadResults(methodName, measureName, reportingName , portNo , siteName, info, msmtHost, msmtTime, state);
			System.out.println("Upload status :: "+uploadStatus);
		} catch (Exception e) {
			e.printStackTrace();	
			logToErrorFile("Error", "Exception while uploading");
		}
	}
		
}
