package unnamed;

import java.util.Hashtable;

public class AsAbapRfcDnTest_DD extends EgTest_DD {

	boolean uploadStatus = false;
	private AsAbapRfcDnTest obj = null;
	
	public AsAbapRfcDnTest_DD(String args) {
		
		super(args);
		
		System.out.println("AsAbapRfcDnTest_DD initialized");
	}
	
	/**
	 * Adds the detail line of the destination named in info, if one is stored, and then
	 * uploads the results.
	 */
	public void isReachable_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo,String siteName, String info, String msmtHost, String msmtTime, String state, EgTest objReference) {
				
		try {
			
			String destinationName = null;

			obj = (AsAbapRfcDnTest) objReference;
			
			Hashtable unreachableDestDDTbl = obj.getUnreachableDestDDTbl();

			// Without unreachable destinations nothing is uploaded
			if (unreachableDestDDTbl == null
					|| unreachableDestDDTbl.isEmpty() 
					|| unreachableDestDDTbl.size() == 0) {
				
				return;
			}
				
			destinationName = info;

			// A leading "+" in info is dropped before it is used as the lookup key.
			if (destinationName.startsWith("+")) {
				
				destinationName = destinationName.substring(1, destinationName.length());
			} 

			String ddLine = (String)unreachableDestDDTbl.get(destinationName);
			
			if (ddLine != null && ddLine.length() > 0) {
				
				System.out.println("DEBUG : Adding DD line "+ddLine);
				
				addLine(ddLine);
			}

		} catch (Exception e) {
			
			logToErrorFile("Error", "AsAbapRfcDnTest_DD :  " + e.toString());
			
			e.printStackTrace();
		}
		
		// The upload runs even when the lookup above failed or returned early with no table.
		try {
			
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);

			System.out.println("AsAbapRfcDnTest_DD.isReachable_dd ->\tuploadStatus : " + uploadStatus);

		} catch (Exception e) {
			
			e.printStackTrace();
			
			logToErrorFile("Error", "Exception while uploading");

		}
	}
}
