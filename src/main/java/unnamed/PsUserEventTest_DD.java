/*
 * Supplies the detail lines for one PsUserEventTest measure and then uploads the result.
 * Element_type_dd reads the test's ddHash, looks up the list stored under the row key taken from
 * info and passes each line to addLine. It then calls uploadResults, which runs even when the
 * lookup finds nothing or throws.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class PsUserEventTest_DD extends EgTest_DD {

	boolean uploadStatus = false;
    private PsUserEventTest obj= null;
	public PsUserEventTest_DD(String flag) {
		super(flag);
	}

	public void Element_type_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest egTest) {
		try {
		// The passed test must be a PsUserEventTest. Any other type throws ClassCastException,
		// which is logged, and the upload below still runs.
		obj = (PsUserEventTest)egTest;
		 Hashtable tempHash = obj.ddHash;	    
		   
		String key="";
		// The row key comes from info minus a leading "+"; without the "+" the key stays empty
		// and no lines are found.
		if(info.startsWith("+")){
			key=info.substring(1,info.length());
		}
		      
		   if ((tempHash != null) && (tempHash.size() > 0)) {     
			ArrayList list =null;                             
			list = (ArrayList)tempHash.get(key);	
	if ((list != null) && (list.size() > 0)) {     
		
	    for (int i = 0; i < list.size(); i++) {         
		       addLine((String)list.get(i)); 

		}                        
	}          
	 }                                          
                                                
	 } catch (Exception e) {
		logToErrorFile("Error","RogueInfo_ex_DD" + e.toString());
		e.printStackTrace();
		}//end of catch                                                      
			try {
				uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
				if (uploadStatus) {
				
				} else {
				
				}
			} catch (Exception e) {
				e.printStackTrace();
				logToErrorFile("Error","Exception while uploading");				
			}
	}
}
