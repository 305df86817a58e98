/*
 * Supplies two detail handlers that copy prebuilt rows from an AWSAmazonECSTest instance into the
 * output with addLine and then upload them. Container_Ins_dd reads ht_ddContainer and
 * Active_Services_dd reads ht_ddService, so both rely on computeMeasures having run first.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

class AWSAmazonECSTest_DD extends EgTest_DD {
   /**
    * Holds the return value of the most recent uploadResults call from either handler.
    */
   boolean uploadStatus = false;

   public AWSAmazonECSTest_DD(String nodeID) {
      super(nodeID);
   }
	
	/**
	 * The key drops the first character of info; for example "Xus-east-1:web" looks up
	 * "us-east-1:web". Upload runs whenever the table is non-empty, even if this key has no rows.
	 */
	public void Container_Ins_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest metrTest) {
      Hashtable horizons = ((AWSAmazonECSTest)metrTest).ht_ddContainer;
		// lookup key is the dashboard key without its first character
		String key = info.substring(1).trim();
		if(horizons != null && horizons.size() != 0) {
			ArrayList line = (ArrayList)horizons.get(key);
			if(line != null && line.size() > 0) {
				for(int i = 0; i < line.size(); i++) {
					String v = (String)line.get(i);
						if( v != null) {
							addLine(v);
						} 
				}
			}

			try {
				uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			} catch(Exception e) {
				e.printStackTrace();
				logToErrorFile("Error", "Exception while uploading");
			}
		}
   }
	
	/**
	 * Same lookup and upload as the container handler, but over the service rows; metrTest must be
	 * an AWSAmazonECSTest or the cast throws.
	 */
	public void Active_Services_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest metrTest) {
      Hashtable horizons = ((AWSAmazonECSTest)metrTest).ht_ddService;
		// lookup key is the dashboard key without its first character
		String key = info.substring(1).trim();
		if(horizons != null && horizons.size() != 0) {
			ArrayList line = (ArrayList)horizons.get(key);
			if(line != null && line.size() > 0) {
				for(int i = 0; i < line.size(); i++) {
					String v = (String)line.get(i);
						if( v != null) {
							addLine(v);
						} 
				}
			}

			try {
				uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			} catch(Exception e) {
				e.printStackTrace();
				logToErrorFile("Error", "Exception while uploading");
			}
		}
   }

}
