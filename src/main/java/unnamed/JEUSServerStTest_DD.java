/*
 * Adds to the output the detail line that JEUSServerStTest stored for one server, then uploads it
 * with the measure fields passed in. isRunning_dd reads the test's JeusServerStateHashDD directly,
 * using info without its leading "+" as the key.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class JEUSServerStTest_DD extends EgTest_DD {

	boolean uploadStatus =false;
	Hashtable ddHashtable = null;  
	String className = getClass().getName();

	public JEUSServerStTest_DD(String s) {
		super(s);
		System.out.println(className + " constructor");
	}

	public void isRunning_dd(String methodName, String measureName,
			String targetHost, String reportingName, String portNo, String siteName, String info,
			String msmtHost, String msmtTime, String state, EgTest source) {
		try {
			// source must be a JEUSServerStTest; otherwise the cast throws and no lines are added.
			ddHashtable = ((JEUSServerStTest)source).JeusServerStateHashDD;
			
			ArrayList Server_Data =new ArrayList();
			
			String tempServer="";
			if(info.startsWith("+")){
				tempServer = info.substring(1, info.length());
			}
			Server_Data = (ArrayList) ddHashtable.get(tempServer);
			
			// If this server has no entry, the method returns without uploading anything.
			if(Server_Data == null || Server_Data.size() < 1)
				return;
																	
			for(int k=0;k<Server_Data.size();k++){
						String eachDetailLine = (String)Server_Data.get(k);
						addLine(eachDetailLine);
			}
			
		} catch (Exception e) {
			System.out.println("Exception in " + className
					+ ".isRunning_dd():" + e.toString());
			e.printStackTrace();
		}	

		// The upload still runs even when the block above threw.
		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if (!uploadStatus) {
			}
		} catch (Exception e) {
			logToErrorFile("Error",	"Exception while uploading " + className);
			e.printStackTrace();
		}
	}
	
}
