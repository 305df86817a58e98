package unnamed;

import java.util.Hashtable;

public class FCCluNwConnTest_DD extends EgTest_DD {
	boolean uploadStatus = false;
	public FCCluNwConnTest_DD(String nodeID){
		super(nodeID);
	}
	/**
	 * Uploads the single stored line for the key, with the first character of info dropped. An
	 * empty map returns with no upload, but a missing key still calls upload with no lines added.
	 */
	public void State_dd(String methodName, String measureName, String targetHost,
			String reportingName, String portNo, String siteName, String info,
			String msmtHost, String msmtTime, String state, EgTest test) {
		FCCluNwConnTest that = (FCCluNwConnTest)test;
		String lookupKey = info.substring(1);
		Hashtable table = that.ddHash;
		if(table!=null && table.size()!=0){
			if(table.containsKey(lookupKey)){
				String query = (String)table.get(lookupKey);
				addLine(query);
			}
		}else return;
		try{
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime,state);
		}catch(Exception ex){
        	ex.printStackTrace();
        	this.logToErrorFile("Error", "Exception while uploading [FCCluNwConnTest_DD]");
        }
	}
}
