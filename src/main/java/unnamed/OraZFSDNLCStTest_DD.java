/*
 * Turns the hit and miss rows prepared by OraZFSDNLCStTest into drill-down output. Each handler
 * casts the test object it is given, then adds every non-empty string from the matching public
 * list as one line. It then uploads the result under the given measurement details. The upload
 * runs even when no lines were added or reading the list failed.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Class OraZFSDNLCStTest_DD Test DNLC Statistics DrillDown.
 *
 */


public class OraZFSDNLCStTest_DD extends EgTest_DD {

    /**
     * Holds the result of the last upload; obj holds the test object cast by the last handler
     * call.
     */
    boolean uploadStatus = false;
    Hashtable ddHashtable = null;
    String className = getClass().getName();
    OraZFSDNLCStTest obj = null;


    public OraZFSDNLCStTest_DD(String args) {
        super( args );
    }

    //DNLC Statistics DD

    public void peakHits_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest egtest)  {
    	// This prefix tags every console and error-log message from this call with the reporting
    	// name, class, measurement time and method.
    	String logMessage_dd = " >> [ "+ reportingName+" ] : "+"[ "+className+" ] : [ "+ msmtTime +" ] : >> [ "+methodName+"_dd ] ";
    	try {
    		// If egtest is not an OraZFSDNLCStTest, the cast throws and is caught, so no lines are
    		// added, but the upload below still runs.
    		obj = (OraZFSDNLCStTest) egtest;
    		ArrayList ddArrayList = obj.zfsPeakHitsDDArrayList;
    		String ddArrayInfoString = "";
    		if (ddArrayList != null && !ddArrayList.isEmpty() && ddArrayList.size() > 0 ) {
    			int ddArrayCount = ddArrayList.size();
    			for (int index = 0; index < ddArrayCount; index++) {
    				ddArrayInfoString = (String) ddArrayList.get(index);
    				// Null and empty strings are skipped, so each line added is a non-empty row,
    				// in list order.
    				if (ddArrayInfoString != null && ddArrayInfoString.length() > 0) {
    					addLine(ddArrayInfoString);
    				}
    			}
    		} else {
    			System.out.println(logMessage_dd+":DD ArrayList empty or null ");
    		}
    	} catch (Exception e) {
    		System.out.println(logMessage_dd+":Exception :"+e.toString());
    		e.printStackTrace();
    	}
    	try {
    		// The upload sits in its own try, so it is attempted whatever happened above, and an
    		// upload failure goes only to the error file.
    		uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state );            
    	} catch (Exception e1) {
    		logToErrorFile("Error", logMessage_dd+":Exception while uploading "); 
    	}
    }


    /**
     * Same steps as peakHits_dd, but reading zfsPeakMissesDDArrayList.
     */
    public void peakMisses_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest egtest)  {
    	String logMessage_dd = " >> [ "+ reportingName+" ] : "+"[ "+className+" ] : [ "+ msmtTime +" ] : >> [ "+methodName+"_dd ] ";
    	try {
    		obj = (OraZFSDNLCStTest) egtest;
    		ArrayList ddArrayList = obj.zfsPeakMissesDDArrayList;
    		String ddArrayInfoString = "";
    		if (ddArrayList != null && !ddArrayList.isEmpty() && ddArrayList.size() > 0 ) {
    			int ddArrayCount = ddArrayList.size();
    			for (int index = 0; index < ddArrayCount; index++) {
    				ddArrayInfoString = (String) ddArrayList.get(index);
    				if (ddArrayInfoString != null && ddArrayInfoString.length() > 0) {
    					addLine(ddArrayInfoString);
    				}
    			}
    		} else {
    			System.out.println(logMessage_dd+":DD ArrayList empty or null ");
    		}
    	} catch (Exception e) {
    		System.out.println(logMessage_dd+":Exception :"+e.toString());
    		e.printStackTrace();
    	}
    	try {
    		uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state );
    	} catch (Exception e1) {
    		logToErrorFile("Error", logMessage_dd+":Exception while uploading "); 
    	}
    }

    
}
