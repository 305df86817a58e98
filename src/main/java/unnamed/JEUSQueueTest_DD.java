/*
 * Adds detail lines for a JEUS queue measure and then uploads the result. productionSuspended_dd
 * strips the leading "+" from info to get the queue name and looks that name up in the
 * JeusQueueHashDD table of the JEUSQueueTest passed as testCase. It adds each stored string with
 * addLine before calling uploadResults.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class JEUSQueueTest_DD extends EgTest_DD {
	boolean uploadStatus = false;
	Hashtable ddHashtable = null;
	String className = getClass().getName();
	public JEUSQueueTest_DD (String testName) {
		super (testName);
		System.out.println (className + " constructor");
	}
	
	public void productionSuspended_dd (String methodName,  String measureName,  String targetHost,
			String reportingName,  String portNo,          String siteName, String info,
			String msmtHost,       String msmtTime,  String state,  EgTest testCase) {

		try {
			ddHashtable = ((JEUSQueueTest) testCase).JeusQueueHashDD;
			String k = "";
			if (info.startsWith("+")){
				k = info.substring (1, info.length());
			}
			
			ArrayList valuesList = (ArrayList) ddHashtable.get(k);
			// If no entry is stored for the name, the method returns here, so uploadResults is
			// never called.
			if (valuesList == null || valuesList.size() < 1){
				return;
			}
			for(int i=0;i<valuesList.size();i++)
			{
				addLine((String)valuesList.get(i));
			}
		} catch (Exception ex) {
			System.out.println ("Exception in " + className +
					".productionSuspended_dd():" + ex.toString());
			ex.printStackTrace();
		}

		try {
			uploadStatus = uploadResults(methodName, measureName,
					reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus)
			{
				return;
			}
		} catch (Exception ex) {
			logToErrorFile("Error", "Exception while uploading " + className);
			ex.printStackTrace();
		}
	}
}
