/*
 * Supplies detail text for the server state measure of CtxNsGslbVsTest. Server_state_dd casts the
 * given test to that class, looks up the text stored in its ddHash for the measured server, adds
 * it as a line and then uploads the results.
 */
package unnamed;

import java.util.Hashtable;

public class CtxNsGslbVsTest_DD extends EgTest_DD {

	boolean uploadStatus = false;
	private CtxNsGslbVsTest obj = null;


    public CtxNsGslbVsTest_DD(String foldername) {
        super(foldername);
    }

	public void Server_state_dd(
		String methodName,
        String measureName,
        String targetHost,
        String reportingName,
        String portNo,
        String siteName,
		String info,
        String msmtHost,
        String msmtTime,
        String state,
		EgTest etest) {

		try {

			obj = (CtxNsGslbVsTest)etest;

			// Look up the detailed diagnosis line for this server 
			Hashtable ddValueHash = obj.ddHash;

			// Returning here also skips the upload below, so nothing is sent when no detail text
			// exists.
			if((ddValueHash == null) || (ddValueHash.size() == 0)) {

				return;
			}

			String modObjName = info;

			// A leading "+" on info is dropped so that it matches the ddHash key; for example,
			// "+srv1" looks up "srv1".
			if(modObjName.startsWith("+")) {
	
				modObjName = modObjName.substring(1, modObjName.length());
			}
		
			String tmpStr = (String)ddValueHash.get(modObjName);

			if((tmpStr != null) && (tmpStr.trim().length() > 0)) {
 
				addLine(tmpStr);
			}
		}catch (Exception e) {

			logToErrorFile("Error", " CtxNsGslbVsTest_DD " + e.toString());
			e.printStackTrace();
		}

		// upload the results
		try {

			// This runs even when the lookup threw or the key had no text.
			uploadStatus = uploadResults(
				methodName,
				measureName,
				reportingName,
				portNo,
				siteName,
				info,
				msmtHost,
				msmtTime,
				state);

			if(uploadStatus == true) {

				// Do nothing
			}
		} catch(Exception e) {

			e.printStackTrace();
  			logToErrorFile("Error", "Exception while uploading");
		}
	}
}
