package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class OutlookAddinTest_DD extends EgTest_DD {
	
	boolean uploadStatus = false;
	
	public OutlookAddinTest_DD(String testId) {
		super(testId);
	}
	
	/**
	 * Adds one drill-down line per stored detail string for the add-in named by key, then uploads
	 * whatever lines were added.
	 */
	public void No_of_load_dd(String nodeId, String eg_port, String eg_user, String eg_pwd, String eg_cluster, String testName, String key, String drillDownType, String drillDownSubType, String customFilter, EgTest test){
		try {
			Hashtable outlookAddinHash = ((OutlookAddinTest) test).ddHash;
			String temppStr = key;
			// Measure keys can carry a leading "+" that the ddHash keys do not have.
			if(key.startsWith("+")){
				temppStr = key.substring(1,key.length());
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
		try {
			// Runs even when no lines were added.
			uploadStatus = uploadResults(nodeId, eg_port, eg_pwd, eg_cluster, testName, key, drillDownType, drillDownSubType, customFilter);
			if (uploadStatus) {
				// do nothing now
			}
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}
}
