package unnamed;

import java.util.Hashtable;

public class FCCluNwConnTest_DD extends EgTest_DD {
	boolean uploadStatus = false;
	public FCCluNwConnTest_DD(String nodeID){
		super(nodeID);
	}
	/**
	 * Uploads the single stored line for the key, with the first character of key dropped. An
	 * empty map returns with no upload, but a missing key still calls upload with no lines added.
	 */
	public void State_dd(String ddName, String ddType, String ddKind,
			String source, String target, String scope, String key,
			String filter, String option, String extra, EgTest test) {
		FCCluNwConnTest that = (FCCluNwConnTest)test;
		String lookupKey = key.substring(1);
		Hashtable table = that.ddHash;
		if(table!=null && table.size()!=0){
			if(table.containsKey(lookupKey)){
				String query = (String)table.get(lookupKey);
				addLine(query);
			}
		}else return;
		try{
			uploadStatus = uploadResults(ddName, ddType, source, target, scope, key, filter, option,extra);
		}catch(Exception ex){
        	ex.printStackTrace();
        	this.logToErrorFile("Error", "Exception while uploading [FCCluNwConnTest_DD]");
        }
	}
}
