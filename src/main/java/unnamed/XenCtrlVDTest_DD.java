/*
 * Builds the detailed-diagnosis output for the user-connected measure: it looks up the instance in
 * the XenCtrlVDTest object's hashTableDD, adds the session user as one line, and then uploads the
 * results.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class XenCtrlVDTest_DD extends EgTest_DD{
	boolean uploadStatus=false;
	public XenCtrlVDTest_DD(String argv) {
		super(argv);
	}
	public void Is_user_connected_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,
			 							String siteName, String instanceName,String msmtHost, String msmtTime,String state,
			 							EgTest testObj){
		try{
			XenCtrlVDTest agent = (XenCtrlVDTest) testObj;
			
			// A leading "+" is dropped so the name matches the keys computeMeasures stored.
			String instance = instanceName.startsWith("+")? instanceName.substring(1, instanceName.length()) : instanceName;
			Hashtable table = agent.hashTableDD;
			if(table !=null && table.containsKey(instance)){
				ArrayList list = (ArrayList)table.get(instance);
				if(list != null && list.size() >= 2){
					// Index 0 holds the user name, which is "N/A" when the session line had fewer
					// than three fields.
					String sessionUserNames = (String) list.get(0);
					addLine(sessionUserNames);
				}
			}
		}catch(Exception ex){
			
		}
		
		// Upload runs even when the lookup failed or added no line.
		try {
			uploadStatus=uploadResults(methodName,measureName,reportingName,portNo,siteName,instanceName,
					msmtHost, msmtTime,state);
			if(uploadStatus){
			}
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
		}
	}
}
