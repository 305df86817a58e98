/*
 * Builds the drill-down for one add-in from the detail strings the test object gathered in ddHash,
 * then uploads it; the test passed in must be an OutlookAddinTest.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class OutlookAddinTest_DD extends EgTest_DD {
	
	boolean uploadStatus = false;
	
	public OutlookAddinTest_DD(String testId) {
		super(testId);
	}
	
	/**
	 * Adds one drill-down line per stored detail string for the add-in named by info, then uploads
	 * whatever lines were added.
	 */
	public void No_of_load_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test){
		try {
			Hashtable outlookAddinHash = ((OutlookAddinTest) test).ddHash;
			String temppStr = info;
			// A leading "+" is dropped before the lookup, so "+Foo" matches key "Foo".
			if(info.startsWith("+")){
				temppStr = info.substring(1,info.length());
			}
			if((outlookAddinHash != null || outlookAddinHash.size() > 0) && outlookAddinHash.containsKey(temppStr)){
				ArrayList addinList = (ArrayList)outlookAddinHash.get(temppStr);
				if(addinList == null || addinList.size() == 0){
					return;
				}
				int addinList_size= addinList.size();
				for(int n=0; n<addinList_size; ++n){
					String addin = (String)addinList.get(n);
					if(addin == null || addin.trim().length() == 0){
						continue;
					}
					addLine(addin);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The upload sits in its own try, so it runs even when no line was added or the lookup
		// failed.
		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if (uploadStatus) {
				// do nothing now
			}
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}
}
