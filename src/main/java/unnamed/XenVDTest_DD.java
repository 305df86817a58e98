package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/*
 This class is responsible for building DD lines for XenVD 
 */
public class XenVDTest_DD extends EgTest_DD {
	boolean uploadStatus = false;

	/*
	 * CONSTRUCTOR which calls super() 
	 */
	public XenVDTest_DD(String name) {
		super(name);
	}

	/*
	 *  Adds the application of the session connected to the virtual desktop
	 *  as a DD line and uploads the results.
	 */
	public void Is_user_connected_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo,
			String siteName, String info, String msmtHost, String msmtTime, String state, EgTest inputData) {
		Hashtable hashTable =null;
		try{
			XenVDTest obj = (XenVDTest) inputData;
			// A leading "+" on the descriptor is dropped to match the keys stored by the test.
			String key = info;
			if(info.startsWith("+"))
				key = info.substring(1,info.length());
			hashTable = obj.hashTableDD;
			if(hashTable != null && hashTable.containsKey(key)) {
				ArrayList values = (ArrayList) hashTable.get(key);
				// Only the application name, the first of the two session values, goes in the DD
				// line.
				if (values!= null && values.size() >= 2){
						String appName = (String)values.get(0);
						addLine(appName);
				}
			}
		}catch(Exception e){}

		try{
			// Uploaded even when the desktop had no session entry.
			this.uploadStatus = uploadResults(methodName,measureName,reportingName, portNo, siteName, info,
					msmtHost, msmtTime, state);
			if(uploadStatus){
			}
		}catch(Exception e){
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");

		}
	}
}
