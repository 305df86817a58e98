/*
 * Writes the detail rows for one WAN link, taken from the ddHash that a CtxSDWWlinkStTest pass
 * fills, then uploads them with uploadResults. The test object passed in must be that same test
 * after computeMeasures has run.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class CtxSDWWlinkStTest_DD extends EgTest_DD {

	boolean uploadStatus = false;
	private CtxSDWWlinkStTest obj = null;

    public CtxSDWWlinkStTest_DD(String entity) {
        super(entity);
    }
    
    /**
     * info holds the instance name prefixed with "+". Without that prefix, tmpIns stays empty and
     * the lookup finds nothing, so no lines are added and no upload is done.
     */
    public void Arp_state_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost,String msmtTime, String state, EgTest objx) {
    	
        
        try {
    		// A wrong object type throws here; the catch logs it and the upload below still runs
    		// with no lines added.
    		obj = (CtxSDWWlinkStTest)objx;
    		Hashtable outHash = obj.ddHash;
    		
    		String tmpIns = "";
    		
    		if(info.startsWith("+")) tmpIns = info.substring(1,info.length());
    		
    	 	ArrayList valueList = (ArrayList)outHash.get(tmpIns);
    		// Also returns when the link name is unknown, so no upload is attempted in that case.
    		if(valueList == null || valueList.size() < 1) return;
    		for(int d = 0;d < valueList.size();d++) {
    			String tmpVal = (String)valueList.get(d);
    			addLine(tmpVal);
    		}
        } catch (Exception e) {
            logToErrorFile("Error", "CtxSDWWlinkStTest_DD" + e.toString());
            e.printStackTrace();
        } 
        try {
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info,msmtHost, msmtTime, state);
            if(uploadStatus == false) 
            	return;
        } catch (Exception e) {
            e.printStackTrace();
            logToErrorFile("Error", "Exception while uploading");
        }
    }
    

}
