package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class OraRacUnTbsTest_DD extends EgTest_DD {

	boolean uploadStatus = false;
    private OraRacUnTbsTest conn = null;
    
    public OraRacUnTbsTest_DD (String name){
        super(name);
    }

    /**Called from the agent-less environment to upload the detailed undo transaction rows
     * collected by the given OraRacUnTbsTest for one instance.
     * @param info instance key; any part up to and including a '+' is ignored for the lookup
     * @param test the OraRacUnTbsTest that collected the data */
    public void Number_of_session_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test) {
    	try {
    		conn = (OraRacUnTbsTest)test;
    		// For a key in the form "prefix+DB0n", only the part after the first '+' is used to
    		// look up the rows in ddHash.
    		String ddKey = info;
    		if(info != null && info.indexOf("+")>-1){
    			ddKey = info.substring(info.indexOf("+")+1,info.length());
    		}
    		java.util.Hashtable ddHash = conn.ddHash;
    		if(ddHash == null){
    			return;
    		}
    		ArrayList addLineValue =  (ArrayList)ddHash.get(ddKey);
    		System.out.println("[OraRacUnTbsTest_DD].Number_of_session_dd() addLine value ==> "+ addLineValue);
    		if(addLineValue != null && addLineValue.size()>0){
	    		for(int o=0;o<addLineValue.size();o++){
	    			// Each stored row goes out as one line; a missing or empty list still leads to
	    			// an upload with no lines.
	    			String tempData = ((String)(addLineValue.get(o))).trim();
	    			if(tempData != null){
			        addLine(tempData);
	    			}
				}
    		}
            // Results are uploaded even when the instance has no rows, so the discovery data for
            // it is replaced with an empty set.
            uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
            if(uploadStatus){
            	return;
            }
    	}catch (Exception e) {
            logToErrorFile("[OraRacUnTbsTest_DD].Number_of_session_dd()", "Exception while uploading "+e.toString());
        }
    }
}
