package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Drill-down handlers that read the detail tables of the FServerTest passed in.
 */
public class FServerTest_DD extends EgTest_DD {
    
    boolean uploadStatus=false;
	ArrayList ddAList=null;
    String className = this.getClass().getName();
    
    public FServerTest_DD(String testName) {
        super(testName);
        System.out.println(className+" constructor");
    } 
    
    public void noOfFrmsRunning_dd(String testName, String hostName, String targetApp,
			String portNo, String msName, String dfCnt, String formName, String topNValue, String sortType, String filter,
			EgTest testObject) {
		try {
			Hashtable formDDHT = ((FServerTest) testObject).runningFormDDHT;
			String key ="";
			// Only a name starting with "+" gives a key; any other name looks up the empty key and
			// usually finds nothing.
			if(formName.startsWith("+")) key = formName.substring(1,formName.length());
			
			ArrayList vals = (ArrayList) formDDHT.get(key);
			// With no details the method returns before uploading.
			if (vals == null || vals.size() < 1) return;
			for(int i=0; i < vals.size(); i++)
				addLine((String) vals.get(i));
		} catch (Exception e) {
			System.out.println("Exception in " + className + ".noOfFrmsRunning_dd():"
					+ e.toString());
        	e.printStackTrace();
		}

		try {
			// Upload runs even when reading details threw, so the lines added before the failure
			// are still sent.
			uploadStatus = uploadResults(testName, hostName, portNo, msName, dfCnt, 
					formName, topNValue, sortType, filter);
			if(uploadStatus) return;
		} catch (Exception e) {
			logToErrorFile("Error", "Exception while uploading "							
							+ className);
			e.printStackTrace();
		}
	}

	public void noOfFrmsClosed_dd(String testName, String hostName, String targetApp,
			String portNo, String msName, String dfCnt, String formName, String topNValue, String sortType, String filter,
			EgTest testObject) {
		try {
			Hashtable formDDHT = ((FServerTest) testObject).closedFormDDHT;
			String key ="";
			if(formName.startsWith("+")) key = formName.substring(1,formName.length());
			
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
			uploadStatus = uploadResults(testName, hostName, portNo, msName, dfCnt, 
					formName, topNValue, sortType, filter);
			if(uploadStatus) return;
		} catch (Exception e) {
			logToErrorFile("Error", "Exception while uploading "							
							+ className);
			e.printStackTrace();
		}
	}
	
	/**
	 * Sends the sorted SQL details kept for the form.
	 */
	public void dbResTime_dd(String testName, String hostName, String targetApp,
	        String portNo, String msName, String dfCnt, String formName, String topNValue, String sortType, String filter,
			EgTest testObject) {
	try {
		Hashtable sqlStmtDDHT = ((FServerTest) testObject).sqlStatementDDHT;
		String key ="";
		if(formName.startsWith("+")) key = formName.substring(1,formName.length());
		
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
		uploadStatus = uploadResults(testName, hostName, portNo, msName, dfCnt, 
				formName, topNValue, sortType, filter);
		if(uploadStatus) return;
	} catch (Exception e) {
		logToErrorFile("Error", "Exception while uploading "							
						+ className);
		e.printStackTrace();
	}
	}
}
