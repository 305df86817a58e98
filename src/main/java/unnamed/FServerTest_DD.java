/*
 * Serves the drill-down lines for three FServerTest measures. Each handler reads one of the test
 * object's tables, adds the lines stored for the form named in info, and then calls uploadResults.
 * noOfFrmsRunning_dd reads runningFormDDHT, noOfFrmsClosed_dd reads closedFormDDHT and
 * dbResTime_dd reads sqlStatementDDHT; all three follow the same steps.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class FServerTest_DD extends EgTest_DD {
    
    /**
     * Holds the result of the last uploadResults call.
     */
    boolean uploadStatus=false;
	ArrayList ddAList=null;
    /**
     * Runtime class name, used in log messages.
     */
    String className = this.getClass().getName();
    
    public FServerTest_DD(String testName) {
        super(testName);
        System.out.println(className+" constructor");
    } 
    
    public void noOfFrmsRunning_dd(String methodName, String measureName, String targetHost,
			String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state,
			EgTest testObject) {
		try {
			Hashtable formDDHT = ((FServerTest) testObject).runningFormDDHT;
			String key ="";
			// info carries the form name after a leading "+"; without the "+", the key stays
			// empty.
			if(info.startsWith("+")) key = info.substring(1,info.length());
			
			ArrayList vals = (ArrayList) formDDHT.get(key);
			// Returning here also skips the upload, so nothing is sent when the form has no stored
			// lines.
			if (vals == null || vals.size() < 1) return;
			for(int i=0; i < vals.size(); i++)
				addLine((String) vals.get(i));
		} catch (Exception e) {
			System.out.println("Exception in " + className + ".noOfFrmsRunning_dd():"
					+ e.toString());
        	e.printStackTrace();
		}

		// Also reached after a failure in the first block, so a bad cast or lookup still leads to
		// an upload of whatever lines were already added.
		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, 
					info, msmtHost, msmtTime, state);
			if(uploadStatus) return;
		} catch (Exception e) {
			logToErrorFile("Error", "Exception while uploading "							
							+ className);
			e.printStackTrace();
		}
	}

	public void noOfFrmsClosed_dd(String methodName, String measureName, String targetHost,
			String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state,
			EgTest testObject) {
		try {
			Hashtable formDDHT = ((FServerTest) testObject).closedFormDDHT;
			String key ="";
			// Same key rule as in noOfFrmsRunning_dd.
			if(info.startsWith("+")) key = info.substring(1,info.length());
			
			ArrayList vals = (ArrayList) formDDHT.get(key);
			if (vals == null || vals.size() < 1) return;
			for(int i=0; i < vals.size(); i++)
				addLine((String) vals.get(i));
		} catch (Exception e) {
			System.out.println("Exception in " + className + ".noOfFrmsClosed_dd():"
					+ e.toString());
        	e.printStackTrace();
		}

		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, 
					info, msmtHost, msmtTime, state);
			if(uploadStatus) return;
		} catch (Exception e) {
			logToErrorFile("Error", "Exception while uploading "							
							+ className);
			e.printStackTrace();
		}
	}
	
	public void dbResTime_dd(String methodName, String measureName, String targetHost,
	        String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state,
			EgTest testObject) {
	try {
		// These lines are the sorted SQL details that getFormsTestMeasures stored for forms with a
		// positive average SQL time.
		Hashtable sqlStmtDDHT = ((FServerTest) testObject).sqlStatementDDHT;
		String key ="";
		if(info.startsWith("+")) key = info.substring(1,info.length());
		
		ArrayList vals = (ArrayList) sqlStmtDDHT.get(key);
		if (vals == null || vals.size() < 1) return;
		for(int i=0; i < vals.size(); i++)
			addLine((String) vals.get(i));
	} catch (Exception e) {
		System.out.println("Exception in " + className + ".noOfFrmsClosed_dd():"
				+ e.toString());
    	e.printStackTrace();
	}

	try {
		uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, 
				info, msmtHost, msmtTime, state);
		if(uploadStatus) return;
	} catch (Exception e) {
		logToErrorFile("Error", "Exception while uploading "							
						+ className);
		e.printStackTrace();
	}
	}
}
