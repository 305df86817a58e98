package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class FCCluNetwrkTest_DD extends EgTest_DD {
	boolean uploadStatus = false;
	
	public FCCluNetwrkTest_DD(String nodeID){
		super(nodeID);
	}
	/**
	 * Writes every stored interface line for the measure named by info and then uploads them.
	 * Nothing is uploaded when the map is empty or the key has no lines.
	 */
	public void State_dd(String methodName, String measureName, String targetHost,
			String reportingName, String portNo, String siteName, String info,
			String msmtHost, String msmtTime, String state, EgTest test) {
		FCCluNetwrkTest that = (FCCluNetwrkTest)test;
		// Drops the first character of info to get the name that computeMeasures used as the map
		// key.
		String lookupKey = info.substring(1);
		Hashtable table = that.ddHash;
		if(table!=null && table.size()!=0){
			ArrayList details = (ArrayList)table.get(lookupKey);
			if(details==null || details.size() == 0) return;
			int eCount = details.size();
			for(int n =0;n<eCount;n++){
				String query = (String)details.get(n);
				addLine(query);
			}
		}else return;
		try{
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime,state);
		}catch(Exception ex){
        	ex.printStackTrace();
        	this.logToErrorFile("Error", "Exception while uploading [FCCluNetwrkTest_DD]");
        }
	}
}
