/*
 * Builds detailed diagnosis for the RAM cache measure: for the reported device it looks up the
 * collection name that PVSRamCacheTest stored in ddHash, adds it as a line, then uploads the
 * results.
 */
package unnamed;

import java.util.Hashtable;

public class PVSRamCacheTest_DD  extends EgTest_DD {

	
	boolean uploadStatus = false;
	private PVSRamCacheTest obj = null;
	
	public PVSRamCacheTest_DD(String iagentdir) {
		super(iagentdir);		
	}
	
	/**
	 * Add the collection name of the device and upload the results
	 * */	
	public void Ram_cache_used_pct_dd (String methodName, String measureName, String targetHost, String reportingName, String portNo, String  siteName, String info, String msmtHost, String msmtTime, String state, EgTest egTest) {
		try {
			obj = (PVSRamCacheTest) egTest;
			Hashtable x = obj.ddHash;
			if (x == null) {
				x = new Hashtable();
			}

			String deviceId = info;
			// A leading "+" is stripped before the lookup, so "+dev1" and "dev1" find the same
			// entry.
			if (info.startsWith("+")) {
				deviceId = info.substring(1, info.length());
			}

			String name = (String) x.get(deviceId);
			if ((name != null) && (name.length() > 0)) {			
				addLine(name);
			}
		} catch (Exception e) {
			logToErrorFile("Error" , " PVSRamCacheTest_DD " + e.toString());
			e.printStackTrace();
		}

		// The upload runs even when the lookup failed or found no name.
		try{
			uploadStatus= uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
		}catch(Exception e){
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}
	
	
}
