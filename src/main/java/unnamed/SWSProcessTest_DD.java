/*
 * Writes one detail line holding the process start time for the measure computed by
 * SWSProcessTest, then uploads it. Process_ID_dd reads the processInfo table left on the test by
 * computeMeasures and writes nothing when it is null or empty.
 */
package unnamed;

import java.util.Hashtable;

public class SWSProcessTest_DD extends EgTest_DD {

	private boolean uploadStatus = false;
	
	
	public SWSProcessTest_DD(String EgConfigFile) {
		super(EgConfigFile);
		
	}

	public void Process_ID_dd( String methodName,
	           String measureName,
	           String targetHost,
	           String reportingName,
	           String portNo,
	           String siteName,
	           String info,
	           String msmtHost,
	           String msmtTime,
	           String state,
	           EgTest test)
	{

		// Throws ClassCastException unless the test is an SWSProcessTest.
		Hashtable processInfo = ((SWSProcessTest)test).processInfo;
		if (processInfo == null || processInfo.size() == 0) {
			return;
		}
		String lineToWrite = "";
		
		// timeStarted
		String timeStarted=processInfo.get("process.1.timeStarted").toString();

		// The start time is written as the raw string from the table, with no date formatting.
		lineToWrite += timeStarted;
		System.out.println("SWSProcessTest_DD = "+lineToWrite);
		addLine (lineToWrite);
		
		
        try {
        	// If the upload throws, the failure is printed and uploadStatus keeps its earlier
        	// value.
        	uploadStatus=uploadResults (methodName, measureName, reportingName,portNo,siteName,info,msmtHost, msmtTime,state);
        } catch (Exception e) {
            e.printStackTrace ();
        }
		
	}
	
}
